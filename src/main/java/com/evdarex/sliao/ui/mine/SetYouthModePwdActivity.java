/*
 * Collects a youth-mode code in one of two steps, chosen by the type extra. Type 0 is the entry
 * step: Next hands the entered code to the router's confirm-password route. Any other type is the
 * confirm step, where input is masked and must equal the password extra before
 * CommonRepository.openTeen is called. After success the router opens the teen-close route. Type
 * and password are kept across recreation by onSaveInstanceState and read back in initBeforeView.
 */
package com.evdarex.sliao.ui.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.IToast;
import com.evdarex.datacenter.repository.CommonRepository;
import com.evdarex.sliao.R;
import com.evdarex.sliao.services.RouterImpl;
import com.evdarex.sliao.ui.widget.CustomActionBar;
import com.evdarex.uikit.activity.BaseActivity;
import com.evdarex.uikit.util.ThrottleClickListener;
import com.evdarex.uikit.view.VerificationAction;
import com.evdarex.uikit.view.VerificationCodeEditText;

import java.util.Objects;

public class SetYouthModePwdActivity extends BaseActivity {
    private static final String NAME = SetYouthModePwdActivity.class.getName();
    /**
     * The keys are prefixed with the class name so they do not clash with other extras in the same
     * bundle.
     */
    private static final String EXT_TYPE = NAME + ".type";
    private static final String EXT_PASSWORD = NAME + ".password";

    private CustomActionBar mActionbar;
    private Button mBtnNext;
    private VerificationCodeEditText mVetCode;
    private TextView mTvConfirmContent;

    private int mType;
    private String mPassword;

    /**
     * Builds the extras that initBeforeView reads. Type 0 selects the entry step, and any other
     * value selects the confirm step, which compares input against password.
     */
    public static Bundle createBundle(int type, String password) {
        Bundle bundle = new Bundle();
        bundle.putInt(EXT_TYPE, type);
        bundle.putString(EXT_PASSWORD, password);
        return bundle;
    }

    @Override
    protected void initBeforeView(Bundle savedInstanceState) {
        super.initBeforeView(savedInstanceState);
        // On a first launch the values come from the intent extras. After recreation they come
        // from the saved state, which uses the same keys. A missing type reads as 0, which selects
        // the entry step.
        if (savedInstanceState == null) {
            savedInstanceState = getIntent().getExtras();
        }
        mType = savedInstanceState.getInt(EXT_TYPE);
        mPassword = savedInstanceState.getString(EXT_PASSWORD);
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Both values are saved so that a recreated screen returns to the same step with the same
        // code to compare.
        outState.putInt(EXT_TYPE, mType);
        outState.putString(EXT_PASSWORD, mPassword);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_activity_set_youth_mode_pwd;
    }

    @Override
    protected void onViewCreated(@Nullable Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);

        mActionbar = findViewById(R.id.actionbar);
        mVetCode = findViewById(R.id.vet_code);
        mBtnNext = findViewById(R.id.btn_next);
        mTvConfirmContent = findViewById(R.id.tv_confirm_content);

        // The step decides the button text, the title, whether the confirm hint is visible and
        // whether input is masked. The entry step keeps the hint INVISIBLE rather than GONE, so
        // the layout keeps the same spacing in both steps.
        if (mType == 0) {
            mBtnNext.setText(R.string.app_mine_setting_youth_mode_next);
            mTvConfirmContent.setVisibility(View.INVISIBLE); //占位
            mActionbar.setStyle(getString(R.string.app_teen_pwd_title));
        } else {
            mBtnNext.setText(R.string.app_mine_setting_youth_mode_open);
            mVetCode.setPassWord(true);
            mTvConfirmContent.setVisibility(View.VISIBLE);
            mActionbar.setStyle(getString(R.string.app_teen_confirm_pwd));
        }
        mVetCode.setOnVerificationCodeChangedListener(new VerificationAction.OnVerificationCodeChangedListener() {
            @Override
            public void onVerCodeChanged(CharSequence s, int start, int before, int count) {
                // Any length below four disables Next. Enabling happens only when the widget
                // reports the input complete through onInputCompleted.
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
        mBtnNext.setOnClickListener((ThrottleClickListener) v -> {
            if (mType == 0) {
                RouterImpl.getInstance().toTeenConfirmPassword(this, Objects.requireNonNull(mVetCode.getText()).toString());
            } else {
                // The strings must match exactly. On a mismatch a toast is shown and the entered
                // code stays in place for another try.
                if (mPassword.equals(Objects.requireNonNull(mVetCode.getText()).toString())) {
                    // openTeen returns its boolean directly rather than through a stream, so the
                    // result is handled inline in this click.
                    boolean result = CommonRepository.getInstance().openTeen(mPassword);
                    if (!result) {
                        CentralHub.getService(IToast.class).toastInfo(R.string.app_teen_open_failed);
                    } else {
                        RouterImpl.getInstance().toTeenClose(this);
                    }
                } else {
                    CentralHub.getService(IToast.class).toastInfo(R.string.app_teen_password_confirm_failed);
                }
            }
        });
    }

    @Override
    protected int getStatusBarId() {
        return R.id.vw_status;
    }
}
