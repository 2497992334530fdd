package com.tencent.mm.opensdk.openapi;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ActivityUtils;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;

import java.util.UUID;

/**
 * Part of the WeChat open SDK stand-in: the IWXAPI that WXAPIFactory gives (what it does is said
 * there). It shows the authorization page over the top screen.
 */
final class WXAPIStandIn implements IWXAPI {
    private static final String EXTRA_TYPE = "wx_stand_in_type";
    private static final String EXTRA_ERR_CODE = "wx_stand_in_err_code";
    private static final String EXTRA_CODE = "wx_stand_in_code";
    private static final String EXTRA_STATE = "wx_stand_in_state";
    private static final String EXTRA_TRANSACTION = "wx_stand_in_transaction";

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final Context mContext;

    WXAPIStandIn(Context context) {
        mContext = context.getApplicationContext();
    }

    @Override
    public boolean registerApp(String appId) {
        // Always true and registers nothing, where the public SDK registers the app id with WeChat
        // and can report failure.
        return true;
    }

    @Override
    public boolean isWXAppInstalled() {
        // Always true, where the public SDK checks whether WeChat is installed on the device.
        return true;
    }

    @Override
    public boolean openWXApp() {
        // Opens nothing and reports success, where the public SDK launches the WeChat app.
        return true;
    }

    @Override
    public boolean sendReq(BaseReq req) {
        if (req instanceof SendAuth.Req) {
            return showAuthPage((SendAuth.Req) req);
        }
        if (req instanceof PayReq) {
            answer("WXPayEntryActivity", req, BaseResp.ErrCode.ERR_USER_CANCEL, null, null);
            return true;
        }
        if (req instanceof SendMessageToWX.Req) {
            answer("WXEntryActivity", req, BaseResp.ErrCode.ERR_OK, null, null);
            return true;
        }
        return false;
    }

    @Override
    public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
        // Reads only the extras that answer() writes and passes results only to onResp, where the
        // public SDK parses WeChat's own extras and also passes requests from WeChat to onReq.
        int type = intent == null ? 0 : intent.getIntExtra(EXTRA_TYPE, 0);
        BaseResp resp;
        if (type == SendAuth.TYPE) {
            SendAuth.Resp auth = new SendAuth.Resp();
            auth.code = intent.getStringExtra(EXTRA_CODE);
            auth.state = intent.getStringExtra(EXTRA_STATE);
            resp = auth;
        } else if (type == SendMessageToWX.TYPE) {
            resp = new SendMessageToWX.Resp();
        } else if (type == PayReq.TYPE) {
            resp = new PayResp();
        } else {
            return false;
        }
        resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_COMM);
        resp.transaction = intent.getStringExtra(EXTRA_TRANSACTION);
        handler.onResp(resp);
        return true;
    }

    /** The authorization page over the top screen: 同意 answers a code, 取消 or back a cancel. */
    private boolean showAuthPage(SendAuth.Req req) {
        Activity top = ActivityUtils.getTopActivity();
        if (top == null) {
            return false;
        }
        Dialog page = new Dialog(top);
        TextView ask = new TextView(top);
        ask.setText("微信授权登录：" + mContext.getApplicationInfo().loadLabel(mContext.getPackageManager())
                + " 申请获得你的公开信息（昵称、头像、性别）");
        Button agree = new Button(top);
        agree.setText("同意");
        agree.setOnClickListener(v -> {
            page.setOnCancelListener(null);
            page.dismiss();
            answer("WXEntryActivity", req, BaseResp.ErrCode.ERR_OK, installUserId() + "." + randomHex().substring(0, 16), req.state);
        });
        Button cancel = new Button(top);
        cancel.setText("取消");
        cancel.setOnClickListener(v -> page.cancel());
        page.setOnCancelListener(d -> answer("WXEntryActivity", req, BaseResp.ErrCode.ERR_USER_CANCEL, null, req.state));
        LinearLayout root = new LinearLayout(top);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(ask);
        root.addView(agree);
        root.addView(cancel);
        page.setContentView(root);
        page.show();
        return true;
    }

    /** Starts the app's entry screen with the answer, as WeChat does. */
    private void answer(String entry, BaseReq req, int errCode, String code, String state) {
        Intent intent = new Intent()
                .setClassName(mContext.getPackageName(), mContext.getPackageName() + ".wxapi." + entry)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra(EXTRA_TYPE, req.getType())
                .putExtra(EXTRA_ERR_CODE, errCode)
                .putExtra(EXTRA_CODE, code)
                .putExtra(EXTRA_STATE, state)
                .putExtra(EXTRA_TRANSACTION, req.transaction);
        mMainHandler.post(() -> mContext.startActivity(intent));
    }

    private String installUserId() {
        SharedPreferences preferences = mContext.getSharedPreferences("wechat_stand_in", Context.MODE_PRIVATE);
        String id = preferences.getString("user_id", null);
        if (id == null) {
            id = randomHex();
            preferences.edit().putString("user_id", id).apply();
        }
        return id;
    }

    private static String randomHex() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
