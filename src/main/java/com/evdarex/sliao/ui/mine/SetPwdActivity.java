/*
 * Lets the user set a new password by typing it twice, with an eye icon beside each field that
 * shows or masks its text on its own. Text watchers on both fields keep the confirm button enabled
 * only while both hold non-blank text. Clicks reach onThrottleClick and are routed by view id. A
 * confirm click runs check() and then setPwd(), which sends the trimmed first field to
 * SelfRepository and closes the screen only when the reply is true.
 */
package com.evdarex.sliao.ui.mine;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.blankj.utilcode.util.StringUtils;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.IToast;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.widget.CustomActionBar;
import com.evdarex.sliao.util.ValidUtil;
import com.evdarex.uikit.activity.BaseActivity;
import com.evdarex.uikit.util.ImageUtil;
import com.evdarex.uikit.util.ThrottleClickListener;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class SetPwdActivity extends BaseActivity implements ThrottleClickListener {

    private CustomActionBar mActionbar;
    private EditText mEtSetPwd;
    private ImageView mIvSetPwd;
    private EditText mEtConfirmPwd;
    private ImageView mIvConfirmPwd;
    private Button mBtnConfirm;

    /**
     * Eye state of the new-password field, where true means plain text. It starts false, so the
     * first tap on its icon reveals the text.
     */
    private boolean isSetPwd;
    /**
     * Eye state of the confirmation field, flipped apart from the new-password field so each field
     * keeps its own visibility.
     */
    private boolean isConfirmPwd;

    @Override
    protected void onViewCreated(@Nullable Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        mActionbar = findViewById(R.id.actionbar);
        mEtSetPwd = findViewById(R.id.et_set_pwd);
        mIvSetPwd = findViewById(R.id.iv_set_pwd);
        mEtConfirmPwd = findViewById(R.id.et_confirm_pwd);
        mIvConfirmPwd = findViewById(R.id.iv_confirm_pwd);
        mBtnConfirm = findViewById(R.id.btn_confirm);

        // All three views share this activity as their listener. Their clicks arrive in
        // onThrottleClick and are told apart by view id.
        mIvSetPwd.setOnClickListener(this);
        mIvConfirmPwd.setOnClickListener(this);
        mBtnConfirm.setOnClickListener(this);

        mActionbar.setStyle(getString(R.string.app_mine_set_pwd_title));

        // Both watchers recompute the button state after every edit, so the button always reflects
        // both fields no matter which one changed.
        mEtSetPwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateLoginBTNState();
            }
        });
        mEtConfirmPwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateLoginBTNState();
            }
        });
    }

    @Override
    public void onThrottleClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_set_pwd) {
            // The flag is flipped before it is applied, so each tap switches between shown and
            // masked.
            isSetPwd = !isSetPwd;
            pwdEditTextVisibility(isSetPwd, mEtSetPwd, mIvSetPwd);
        } else if (id == R.id.iv_confirm_pwd) {
            isConfirmPwd = !isConfirmPwd;
            pwdEditTextVisibility(isConfirmPwd, mEtConfirmPwd, mIvConfirmPwd);
        } else if (id == R.id.btn_confirm) {
            // setPwd runs only after every check passes. A failed check shows one toast and leaves
            // the form as it is.
            if (check()) {
                setPwd();
            }
        }
    }

    private void updateLoginBTNState(){
        // Trimming means whitespace alone counts as empty. For example, "  " with "abc" keeps the
        // button disabled. The background is swapped together with the enabled flag so the look
        // matches the state.
        if (StringUtils.isEmpty(mEtSetPwd.getText().toString().trim())
                || StringUtils.isEmpty(mEtConfirmPwd.getText().toString().trim())) {
            mBtnConfirm.setEnabled(false);
            mBtnConfirm.setBackgroundResource(R.drawable.app_new_btn_bg_gray);
        } else {
            mBtnConfirm.setEnabled(true);
            mBtnConfirm.setBackgroundResource(R.mipmap.app_icon_btn_bg_23);
        }
    }

    private void setPwd() {
        // The text is trimmed the same way as in check(), so the value sent is exactly the one
        // that was validated and compared. Leading and trailing spaces are not kept.
        String password = mEtSetPwd.getText().toString().trim();
        // The result arrives on the main thread and is bound to this activity's lifecycle by
        // AutoDispose. A false result leaves the screen open with no message, and an error goes to
        // the toast service.
        SelfRepository.getInstance()
                .setPassword(password)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(result ->{
                    if(result){
                        finish();
                    }
                }, CentralHub.getService(IToast.class)::toastThrowable);
    }

    /**
     * Checks run in this order and stop at the first failure: empty first field, then the
     * ValidUtil format check, then equality with the confirmation. An empty confirmation with a
     * valid first field is reported as a mismatch.
     */
    private boolean check() {
        String setPwd = mEtSetPwd.getText().toString().trim();
        String confirmPwd = mEtConfirmPwd.getText().toString().trim();

        if (StringUtils.isEmpty(setPwd)) {
            CentralHub.getService(IToast.class).toastInfo(R.string.app_mine_set_pwd_input_pwd);
            return false;
        }

        if (!ValidUtil.isValidPassword(setPwd)) {
            CentralHub.getService(IToast.class).toastInfo(R.string.app_mine_modify_pwd_input_limit);
            return false;
        }

        if (!StringUtils.equals(setPwd, confirmPwd)) {
            CentralHub.getService(IToast.class).toastInfo(R.string.app_mine_modify_pwd_input_err);
            return false;
        }
        return true;
    }

    /**
     * Shows plain text when isOpenEye is true and masked text otherwise, loading the matching icon
     * each time. The final step puts the cursor at the end of the text so typing continues after
     * the existing characters.
     */
    public void pwdEditTextVisibility(boolean isOpenEye, EditText pwdEt, ImageView changeTextVisibilityIv) {
        int resId;
        if (isOpenEye) {
            resId = R.mipmap.app_modify_pwd_visible;
            pwdEt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            resId = R.mipmap.app_modify_pwd_invisible;
            pwdEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        ImageUtil.getInstance().loadImageLocal(this, resId, changeTextVisibilityIv, null);
        pwdEt.setSelection(pwdEt.getText().toString().length());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_activity_set_pwd;
    }

    @Override
    protected int getStatusBarId() {
        return R.id.vw_status;
    }
}
