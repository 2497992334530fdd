package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the QQ Connect SDK (not served): the union id of the logged-in QQ account, which
 * the stand-in derives from the open id as "UID_" + open id. A session that is not valid is
 * refused. The answer comes on the main thread.
 */
public class UnionInfo {
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final QQToken mToken;

    public UnionInfo(Context context, QQToken token) {
        mToken = token;
    }

    public void getUnionId(IUiListener listener) {
        if (mToken == null || !mToken.isSessionValid()) {
            mMainHandler.post(() -> listener.onError(new UiError(-1, "session is not valid", null)));
            return;
        }
        try {
            JSONObject response = new JSONObject()
                    .put("client_id", mToken.getAppId())
                    .put("openid", mToken.getOpenId())
                    .put("unionid", "UID_" + mToken.getOpenId());
            mMainHandler.post(() -> listener.onComplete(response));
        } catch (JSONException e) {
            mMainHandler.post(() -> listener.onError(new UiError(-1, e.getMessage(), null)));
        }
    }
}
