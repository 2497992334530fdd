/*
 * Shows a passcode screen that blocks leaving youth mode until a code is entered. A password-style
 * input field enables the Next button once it reports completion and disables it again if the text
 * drops below four characters. Tapping Next asks `CommonRepository` to close teen mode with the
 * entered code. On success it routes to the main screen; on failure it shows a toast.
 */
package com.evdarex.sliao.ui.mine;

import android.os.Bundle;
import android.widget.Button;

import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.IToast;
import com.evdarex.datacenter.repository.CommonRepository;
import com.evdarex.sliao.R;
import com.evdarex.sliao.services.RouterImpl;
import com.evdarex.uikit.activity.BaseActivity;
import com.evdarex.uikit.util.ThrottleClickListener;
import com.evdarex.uikit.view.VerificationAction;
import com.evdarex.uikit.view.VerificationCodeEditText;

import java.util.Objects;

public class YouthModeActivity extends BaseActivity {

    private VerificationCodeEditText mVetCode;
    private Button mBtnNext;

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        mVetCode = findViewById(R.id.vet_code);
        mBtnNext = findViewById(R.id.btn_next);
        // Password mode masks the entered digits.
        mVetCode.setPassWord(true);
        mVetCode.setOnVerificationCodeChangedListener(new VerificationAction.OnVerificationCodeChangedListener() {
            @Override
            public void onVerCodeChanged(CharSequence s, int start, int before, int count) {
                // Only a shortening edit below four characters disables the button. Enabling is
                // left to `onInputCompleted`, so the two callbacks together drive the button
                // state.
                if (s.length() < 4) {
                    mBtnNext.setEnabled(false);
                    mBtnNext.setBackgroundResource(R.drawable.app_new_btn_bg_gray);
                }
            }

            @Override
            public void onInputCompleted(CharSequence s) {
                mBtnNext.setEnabled(true);
                mBtnNext.setBackgroundResource(R.drawable.app_new_btn_bg);
            }
        });
        mBtnNext.setOnClickListener((ThrottleClickListener) view -> {
            // `closeTeen` answers synchronously with a boolean. `requireNonNull` throws if the
            // field has no text object, rather than passing null on.
            if (CommonRepository.getInstance().closeTeen(Objects.requireNonNull(mVetCode.getText()).toString())) {
                // On success the user is sent to the main screen.
                RouterImpl.getInstance().toMain(YouthModeActivity.this, false);
            }else {
                CentralHub.getService(IToast.class).toastInfo(R.string.app_teen_close_failed);
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_activity_youth_mode;
    }

    @Override
    protected int getStatusBarId() {
        return R.id.vw_status;
    }

    @Override
    public void onBackPressed() {
        //禁用返回键
    }
}
