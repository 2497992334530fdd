/*
 * Shares the content described by the launching intent's extras to QQ and turns the SDK callbacks
 * into calls on Third's share listener. The share starts once the view is created, and results
 * returned to the activity are passed to the SDK. Each callback notifies the listener if one is
 * set and then finishes the activity.
 */
package com.evdarex.sliao.qqapi;

import android.content.Intent;
import android.os.Bundle;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.evdarex.third.R;
import com.evdarex.third.Third;
import com.evdarex.uikit.activity.BaseActivity;

public class QQShareActivity extends BaseActivity {
    private final IUiListener mListener = new IUiListener() {
        @Override
        public void onComplete(Object o) {
            Third.ShareListener listener = Third.getInstance().getQQShareListener();
            if (listener != null) {
                listener.onSuccess();
            }
            finish();
        }

        @Override
        public void onError(UiError uiError) {
            Third.ShareListener listener = Third.getInstance().getQQShareListener();
            if (listener != null) {
                // Error and cancel both report code 1; only the message differs.
                listener.onFailed(1, uiError.errorMessage);
            }
            finish();
        }

        @Override
        public void onCancel() {
            Third.ShareListener listener = Third.getInstance().getQQShareListener();
            if (listener != null) {
                listener.onFailed(1, getString(R.string.third_share_cancel));
            }
            finish();
        }
    };

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        Third.getInstance().getQQApi().shareToQQ(this, getIntent().getExtras(), mListener);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passing the result to the SDK is what triggers mListener's callbacks.
        Tencent.onActivityResultData(requestCode, resultCode, data, mListener);
    }
}
