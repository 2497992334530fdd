/*
 * Follows the same flow as the QQ share activity but posts to QZone through shareToQzone, reading
 * the content from the launching intent's extras. Results returned to the activity are fed to the
 * SDK, which calls the listener below. Success, error and cancel all go to the same share listener
 * that QQ shares use, and then the activity closes.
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

public class QQShareQZoneActivity extends BaseActivity {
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
                listener.onFailed(1, uiError.errorMessage);
            }
            finish();
        }

        @Override
        public void onCancel() {
            Third.ShareListener listener = Third.getInstance().getQQShareListener();
            if (listener != null) {
                // Cancel reports code 1 with the localized cancel text, the same code an SDK error
                // uses.
                listener.onFailed(1, getString(R.string.third_share_cancel));
            }
            finish();
        }
    };

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        Third.getInstance().getQQApi().shareToQzone(this, getIntent().getExtras(), mListener);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without this forwarding the SDK does not invoke mListener's callbacks.
        Tencent.onActivityResultData(requestCode, resultCode, data, mListener);
    }
}
