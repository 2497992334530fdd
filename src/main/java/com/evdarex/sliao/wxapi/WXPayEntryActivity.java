/*
 * Receives WeChat's payment callback, forwards the result to the pay listener held by Third, then
 * closes. It passes its intent to the WeChat API object both on creation and on every new intent,
 * and the SDK calls back onReq or onResp. Only responses of type 5 are reported: success, user
 * cancel with ERROR_CODE_PAY_CANCEL, and every other code as a failure with ERROR_CODE_FAILED.
 */
package com.evdarex.sliao.wxapi;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.evdarex.third.Constants;
import com.evdarex.third.R;
import com.evdarex.third.Third;
import com.evdarex.uikit.activity.BaseActivity;

public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler {

    /**
     * 支付回调类型
     */
    private static final int RETURN_MSG_TYPE_PAY = 5;

    @Override
    protected void onViewCreated(@Nullable Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        Third.getInstance().getWeChatApi().handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        finish();
    }

    @Override
    public void onResp(BaseResp baseResp) {
        // Responses of any other type finish the activity without notifying the listener.
        switch (baseResp.getType()) {
            case RETURN_MSG_TYPE_PAY:
                switch (baseResp.errCode) {
                    case BaseResp.ErrCode.ERR_OK:
                        onPaySuccess();
                        break;
                    case BaseResp.ErrCode.ERR_USER_CANCEL:
                        onPayCanceled(getString(R.string.third_pay_cancel));
                        break;
                    // Every code other than OK and user cancel, including codes this switch does
                    // not name, counts as a payment failure.
                    default:
                        onPayFailed(getString(R.string.third_pay_failed));
                        break;
                }
                break;
        }
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        Third.getInstance().getWeChatApi().handleIntent(intent, this);
    }

    private void onPaySuccess() {
        Third.WeChatPayListener listener = Third.getInstance().getWeChatPayListener();
        // With no pay listener registered, the result is dropped.
        if (listener == null)
            return;
        listener.onSuccess();
    }

    private void onPayFailed(@NonNull String msg) {
        Third.WeChatPayListener listener = Third.getInstance().getWeChatPayListener();
        if (listener == null)
            return;
        listener.onFailed(Constants.ERROR_CODE_FAILED, msg);
    }

    private void onPayCanceled(@NonNull String msg) {
        Third.WeChatPayListener listener = Third.getInstance().getWeChatPayListener();
        if (listener == null)
            return;
        // A cancel also goes through onFailed, but with its own code, so callers can tell a user
        // exit apart from a real failure.
        listener.onFailed(Constants.ERROR_CODE_PAY_CANCEL, msg);
    }
}
