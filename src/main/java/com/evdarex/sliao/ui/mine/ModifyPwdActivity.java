/*
 * A password-change form has three fields: old, new and confirm. Every edit to any field runs
 * checkEt, which sets the confirm button's look and clickability from ValidUtil.isValidPassword on
 * all three values. All clicks go through onThrottleClick. The eye icons flip a per-field flag and
 * swap the field between masked and plain text. The confirm button runs check, which shows a toast
 * for the first failed rule; when every rule passes, updatePassword sends the old and new password
 * and closes the screen if the server reports success.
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

//修改密码
public class ModifyPwdActivity extends BaseActivity implements ThrottleClickListener {
    private CustomActionBar mActionbar;
    private EditText mEtOldpwd;
    private EditText mEtNewpwd;
    private EditText mEtConfirmNewpwd;
    private ImageView mIvOldpwd;
    /**
     * The old-password flag starts true and the others start false. The first tap on the
     * old-password icon therefore masks that field, while the first tap on either other icon
     * reveals its field.
     */
    private boolean isShowOldPwd = true;
    private boolean isShowNewPwd;
    private boolean isShowConfirmNewPwd;
    private ImageView mIvNewpwd;
    private ImageView mIvConfirmNewpwd;
    private Button mBtnConfirm;

    @Override
    protected int getLayoutId() {
        return R.layout.app_activity_modify_pwd;
    }

    @Override
    protected int getStatusBarId() {
        return R.id.vw_status;
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        mActionbar = findViewById(R.id.actionbar);
        mEtOldpwd = findViewById(R.id.et_oldpwd);
        mEtNewpwd = findViewById(R.id.et_newpwd);
        mEtConfirmNewpwd = findViewById(R.id.et_confirm_newpwd);
        mIvOldpwd = findViewById(R.id.iv_oldpwd);
        mIvNewpwd = findViewById(R.id.iv_newpwd);
        mIvConfirmNewpwd = findViewById(R.id.iv_confirm_newpwd);
        mBtnConfirm = findViewById(R.id.btn_confirm);
        // setOnClickListener also makes a view clickable, so the confirm button accepts taps
        // before the first edit runs checkEt. check() still guards the submit.
        mIvOldpwd.setOnClickListener(this);
        mIvNewpwd.setOnClickListener(this);
        mIvConfirmNewpwd.setOnClickListener(this);
        mBtnConfirm.setOnClickListener(this);
        mActionbar.setStyle(getString(R.string.app_mine_modify_pwd_title));
        // The three watchers are identical. Each re-evaluates all fields, because a change to one
        // field can enable or disable the button for the whole form.
        mEtOldpwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                checkEt();
            }
        });
        mEtNewpwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                checkEt();
            }
        });
        mEtConfirmNewpwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                checkEt();
            }
        });
    }

    /**
     * Unlike check(), this also applies the password format rule to the old password. It does not
     * compare the new and confirm values, so the button can be enabled while check() still rejects
     * a mismatch.
     */
    private void checkEt() {
        if (ValidUtil.isValidPassword(mEtOldpwd.getText().toString().trim()) &&
                ValidUtil.isValidPassword(mEtNewpwd.getText().toString().trim()) &&
                ValidUtil.isValidPassword(mEtConfirmNewpwd.getText().toString().trim())) {
            mBtnConfirm.setBackgroundResource(R.mipmap.app_icon_btn_bg_23);
            mBtnConfirm.setClickable(true);
        } else {
            mBtnConfirm.setBackgroundResource(R.drawable.app_new_btn_bg_gray);
            mBtnConfirm.setClickable(false);
        }
    }

    @Override
    public void onThrottleClick(View v) {
        // Only the four views registered in onViewCreated reach this method; any other id is
        // ignored.
        if (v.getId() == R.id.iv_oldpwd) {
            isShowOldPwd = !isShowOldPwd;
            pwdEditTextVisibility(isShowOldPwd, mEtOldpwd, mIvOldpwd);

        } else if (v.getId() == R.id.iv_newpwd) {
            isShowNewPwd = !isShowNewPwd;
            pwdEditTextVisibility(isShowNewPwd, mEtNewpwd, mIvNewpwd);
        } else if (v.getId() == R.id.iv_confirm_newpwd) {
            isShowConfirmNewPwd = !isShowConfirmNewPwd;
            pwdEditTextVisibility(isShowConfirmNewPwd, mEtConfirmNewpwd, mIvConfirmNewpwd);
        } else if (v.getId() == R.id.btn_confirm) {
            if (check()) {
                updatePassword();
            }
        }
    }

    private void updatePassword() {
        String oldpwd = mEtOldpwd.getText().toString().trim();
        // The confirm value is sent as the new password. check() has already required it to equal
        // the new-password field.
        String confirmnewpwd = mEtConfirmNewpwd.getText().toString().trim();

        SelfRepository.getInstance()
                .updatePassword(oldpwd, confirmnewpwd)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(success -> {
                    // A false result shows nothing and keeps the screen open; only errors produce
                    // a toast.
                    if (success) {
                        CentralHub.getService(IToast.class).toastInfo(R.string.app_mine_modify_pwd_success);
                        finish();
                    }
                }, CentralHub.getService(IToast.class)::toastThrowable);
    }

    /**
     * Rules run in a fixed order and stop at the first failure. With an old password filled in, a
     * valid new one and a different confirm value, the first three checks pass and the mismatch
     * toast is shown. The old password's format is not checked here.
     */
    private boolean check() {
        String oldpwd = mEtOldpwd.getText().toString().trim();
        String newpwd = mEtNewpwd.getText().toString().trim();
        String confirmnewpwd = mEtConfirmNewpwd.getText().toString().trim();
        if (StringUtils.isEmpty(oldpwd)) {
            CentralHub.getService(IToast.class).toastInfo(R.string.app_mine_modify_pwd_input_oldpwd);
            return false;
        }
        if (StringUtils.isEmpty(newpwd)) {
            CentralHub.getService(IToast.class).toastInfo(R.string.app_mine_modify_pwd_input_newpwd);
            return false;
        }
        //新密码正则
        if(!ValidUtil.isValidPassword(newpwd)){
            CentralHub.getService(IToast.class).toastInfo(R.string.app_mine_modify_pwd_input_limit);
            return false;
        }
        if (!StringUtils.equals(newpwd, confirmnewpwd)) {
            CentralHub.getService(IToast.class).toastInfo(R.string.app_mine_modify_pwd_input_err);
            return false;
        }
        return true;
    }

    // 设置密码是否可见
    public void pwdEditTextVisibility(boolean isShow, EditText editText, ImageView ivPwd) {
        if (isShow) {
            ImageUtil.getInstance().loadImageLocal(this, R.mipmap.app_modify_pwd_visible, ivPwd, null);
            // HideReturnsTransformationMethod shows the characters as typed, while
            // PasswordTransformationMethod masks them.
            editText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            ImageUtil.getInstance().loadImageLocal(this, R.mipmap.app_modify_pwd_invisible, ivPwd, null);
            editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        // Puts the cursor at the end of the current text after the transformation method is
        // swapped, so typing continues from the end.
        editText.setSelection(editText.getText().toString().length());

    }
}
