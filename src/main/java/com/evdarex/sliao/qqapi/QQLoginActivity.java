/*
 * Runs the QQ login flow inside a short-lived activity and reports the outcome through the
 * listener held by Third. After the view is created it asks the QQ API to log in, and it routes
 * returned activity results back to the SDK. On success it saves the open id and token before
 * trying to fetch a union id. Every path ends in onLoginSuccess or onLoginFailed, and each of
 * these notifies the listener if one is set and finishes the activity.
 */
package com.evdarex.sliao.qqapi;

import android.content.Intent;
import android.os.Bundle;

import com.google.gson.Gson;
import com.tencent.connect.UnionInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.evdarex.third.R;
import com.evdarex.third.Third;
import com.evdarex.third.beans.QQTokenBean;
import com.evdarex.uikit.activity.BaseActivity;

import org.json.JSONObject;

public class QQLoginActivity extends BaseActivity {
    private final IUiListener mListener = new IUiListener() {
        @Override
        public void onComplete(Object o) {
            if (o != null) {
                Gson gson = new Gson();
                // The SDK response is parsed from its string form into QQTokenBean; the expiry
                // goes to setAccessToken together with the token.
                QQTokenBean bean = gson.fromJson(o.toString(), QQTokenBean.class);
                Third.getInstance().getQQApi().setOpenId(bean.getOpenid());
                Third.getInstance().getQQApi().setAccessToken(bean.getAccessToken(), bean.getExpiresIn());
                // Open id and token are set first because getUnionId checks the session and reads
                // the QQ token from the same API object.
                getUnionId(bean);
            } else {
                onLoginFailed(getString(R.string.third_login_failed));
            }
        }

        @Override
        public void onError(UiError uiError) {
            onLoginFailed(uiError.errorMessage);
        }

        @Override
        public void onCancel() {
            onLoginFailed(getString(R.string.third_login_cancel));
        }
    };

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        Third.getInstance().getQQApi().login(this, "get_simple_userinfo", mListener);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handing the result to the SDK is what triggers mListener's callbacks.
        Tencent.onActivityResultData(requestCode, resultCode, data, mListener);
    }

    private void getUnionId(QQTokenBean bean) {
        Tencent qqApi = Third.getInstance().getQQApi();
        // Without an API object or a valid session the union id is skipped, and login still
        // succeeds with the token data alone.
        if (qqApi == null || !qqApi.isSessionValid()) {
            onLoginSuccess(bean);
        } else {
            IUiListener listener = new IUiListener() {
                @Override
                public void onComplete(Object o) {
                    if (o != null) {
                        try {
                            JSONObject json = (JSONObject) o;
                            bean.setUnionid(json.getString("unionid"));
                        } catch (Exception e) {
                            // the union id is optional; log in without it
                        }
                    }
                    onLoginSuccess(bean);
                }

                @Override
                public void onError(UiError uiError) {
                    // Errors and cancels in the union id lookup do not fail the login; the bean is
                    // reported without a union id.
                    onLoginSuccess(bean);
                }

                @Override
                public void onCancel() {
                    onLoginSuccess(bean);
                }
            };
            UnionInfo unionInfo = new UnionInfo(this, qqApi.getQQToken());
            unionInfo.getUnionId(listener);
        }
    }

    private void onLoginFailed(String msg) {
        Third.QQLoginListener listener = Third.getInstance().getQQLoginListener();
        if (listener != null) {
            // Code 1 covers every failure here: a null response, an SDK error and a cancel.
            listener.onFailed(1, msg);
        }
        finish();
    }

    private  void onLoginSuccess(QQTokenBean bean) {
        Third.QQLoginListener listener = Third.getInstance().getQQLoginListener();
        if (listener != null) {
            listener.onSuccess(bean);
        }
        finish();
    }
}
