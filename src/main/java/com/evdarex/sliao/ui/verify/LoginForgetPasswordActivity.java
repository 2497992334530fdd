/*
 * Lets the user reset a forgotten password with a phone number, an SMS code and a new password.
 * Every edit in any of the three fields runs updateConfirmButton, so confirm is enabled only while
 * all three pass validation. Tapping the countdown view checks the phone, asks for a code and
 * starts the countdown at once, and the failure paths stop it again. A need-captcha error shows a
 * fetched captcha in LoginCodeDialog, whose success callback restarts the countdown. Confirm sends
 * the reset request and closes the screen on success.
 */
package com.evdarex.sliao.ui.verify;

import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;

import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.IToast;
import com.evdarex.datacenter.http.HttpResponseBaseBean;
import com.evdarex.datacenter.http.exceptions.ApiException;
import com.evdarex.datacenter.http.modules.base.base.common.beans.CaptchaBean;
import com.evdarex.datacenter.repository.CommonRepository;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.widget.LoginCodeDialog;
import com.evdarex.sliao.util.ValidUtil;
import com.evdarex.uikit.activity.BaseActivity;
import com.evdarex.uikit.view.CountdownTextView;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class LoginForgetPasswordActivity extends BaseActivity implements LoginCodeDialog.LoginCodeDialogListener {

    /**
     * The tag is built from the class name, which makes it specific to this screen's captcha
     * dialog in the fragment manager.
     */
    private static final String FRAGMENT_TAG_PREFIX = LoginForgetPasswordActivity.class.getName()
            + "_";
    private static final String FRAGMENT_TAG_CAPTCHA = FRAGMENT_TAG_PREFIX + "captcha";
    private ImageView returnIV;
    private EditText phoneET, codeET, newPasswordET;
    private CountdownTextView codeCTV;
    private ImageButton passwordVisibleIBTN;
    private Button confirmBTN;

    /**
     * Tracks whether the toggle last switched the password to plain text, and stays false until
     * the first tap.
     */
    private boolean isShowPassword = false;

    @Override
    protected int getLayoutId() {
        return R.layout.app_activity_login_forget_password;
    }

    @Override
    protected int getStatusBarId() {
        return R.id.vw_status;
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);

        returnIV = findViewById(R.id.iv_return);
        phoneET = findViewById(R.id.et_phone);
        codeCTV = findViewById(R.id.ctv_code);
        codeET = findViewById(R.id.et_code);
        newPasswordET = findViewById(R.id.et_new_password);
        passwordVisibleIBTN = findViewById(R.id.ibtn_new_password_visible);
        confirmBTN = findViewById(R.id.btn_confirm);

        returnIV.setOnClickListener(v -> finish());
        codeCTV.setOnClickListener(v -> {
            String phone = phoneET.getText()
                    .toString()
                    .trim();
            // An invalid number only shows a toast: no request is sent and the countdown does not
            // start.
            if (ValidUtil.isValidMobile(phone)) {
                sendCode(phone);
                // The countdown begins before the server answers. The error path and the captcha
                // path in sendCode stop it again.
                codeCTV.start();
            } else {
                CentralHub.getService(IToast.class)
                        .toastInfo(R.string.app_login_mobile_wrong);
            }
        });
        // While counting, only the seconds left are shown, for example "(42s)".
        codeCTV.setCountdownTextGenerator(view -> "(" + view.getCurrentSecond() + "s)");
        // The three watchers differ only in the field they watch. Each edit re-checks all fields
        // together, so clearing any one of them disables confirm again.
        phoneET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateConfirmButton();
            }
        });
        codeET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateConfirmButton();
            }
        });
        newPasswordET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateConfirmButton();
            }
        });
        passwordVisibleIBTN.setOnClickListener(v -> {
            // The flag still holds the state from before this click. When it is false the password
            // is currently hidden, so this branch shows it.
            if (!isShowPassword) {
                passwordVisibleIBTN.setImageResource(R.mipmap.app_login_ic_password_visible);
                // HideReturnsTransformationMethod shows the characters as plain text, and
                // PasswordTransformationMethod in the other branch masks them again.
                newPasswordET.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                passwordVisibleIBTN.setImageResource(R.mipmap.app_login_ic_password_invisible);
                newPasswordET.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
            isShowPassword = !isShowPassword;

            // Swapping the transformation method can move the caret, so it is placed back at the
            // end of the text.
            Spannable spannable = newPasswordET.getText();
            if (spannable != null) {
                Selection.setSelection(spannable, spannable.length());
            }
        });
        confirmBTN.setOnClickListener(v -> {
            // Phone and password are trimmed here just as in updateConfirmButton, so the values
            // sent match the values validated. The code is sent untrimmed.
            final String phone = phoneET.getText()
                    .toString()
                    .trim();
            final String code = codeET.getText()
                    .toString();
            final String password = newPasswordET.getText()
                    .toString()
                    .trim();
            editPassword(phone, code, password);
        });
    }

    /**
     * Checks phone and password with ValidUtil after trimming, and checks only that the code is
     * not empty. The enabled state and the background change together: coloured when enabled, gray
     * when disabled.
     */
    private void updateConfirmButton() {
        String phone = phoneET.getText()
                .toString()
                .trim();
        String password = newPasswordET.getText()
                .toString()
                .trim();
        boolean isPhoneValid = ValidUtil.isValidMobile(phone);
        boolean isPasswordValid = ValidUtil.isValidPassword(password);
        boolean isCodeValid = !TextUtils.isEmpty(codeET.getText());
        if (isPhoneValid && isPasswordValid && isCodeValid) {
            confirmBTN.setEnabled(true);
            confirmBTN.setBackgroundResource(R.drawable.app_new_btn_bg);
        } else {
            confirmBTN.setEnabled(false);
            confirmBTN.setBackgroundResource(R.drawable.app_new_btn_bg_gray);
        }
    }

    /**
     * Sends phone, code and new password to the reset request, and doFinally stops the countdown
     * on either outcome. On success a toast is shown and the activity finishes. On error the
     * throwable is toasted and the form stays open for another try.
     */
    private void editPassword(String phone, String code, String password) {
        SelfRepository.getInstance()
                .resetPassword(phone, code, password)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> codeCTV.stop())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this,
                        Lifecycle.Event.ON_DESTROY)))
                .subscribe(ret -> {
                    CentralHub.getService(IToast.class)
                            .toastInfo(R.string.app_login_reset_password_success);
                    codeCTV.stop();
                    finish();
                }, CentralHub.getService(IToast.class)::toastThrowable);
    }

    /**
     * Requests a code for the given phone without a loading indicator. Success only shows a toast
     * because the caller already started the countdown. The subscription is disposed at
     * ON_DESTROY.
     */
    private void sendCode(String phone) {
        CommonRepository.getInstance()
                .getVerify(phone, null, null)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this,
                        Lifecycle.Event.ON_DESTROY)))
                .subscribe(bean -> CentralHub.getService(IToast.class)
                        .toastInfo(getString(R.string.app_login_code_send_success)), throwable -> {
                    // error code 6: a captcha has to be solved first
                    if (throwable instanceof ApiException
                            && ((ApiException) throwable).getCode() == HttpResponseBaseBean.RESPONSE_CODE_NEED_CAPTCHA) {
                        // Fetches a captcha and shows it in the dialog. doFinally stops the
                        // countdown when this fetch ends, because no code has been sent yet.
                        CommonRepository.getInstance()
                                .getCaptcha()
                                .observeOn(AndroidSchedulers.mainThread())
                                .doFinally(() -> codeCTV.stop())
                                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(
                                        this, Lifecycle.Event.ON_DESTROY)))
                                .subscribe(bean -> showCaptchaDialog(phone, bean),
                                        CentralHub.getService(IToast.class)::toastThrowable);
                    } else {
                        // Any other error stops the countdown so a code can be requested again,
                        // and the error is toasted.
                        codeCTV.stop();
                        CentralHub.getService(IToast.class)
                                .toastThrowable(throwable);
                    }
                });
    }

    private void showCaptchaDialog(@NonNull String phone, @NonNull CaptchaBean captcha) {
        // Only one captcha dialog is shown at a time. showNow commits at once, so the tag lookup
        // on a later request finds it.
        if (getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_CAPTCHA) == null) {
            LoginCodeDialog.newInstance(phone, captcha)
                    .showNow(getSupportFragmentManager(), FRAGMENT_TAG_CAPTCHA);
        }
    }

    /**
     * Called by LoginCodeDialog through its listener interface on success. It restarts the
     * countdown that the captcha path had stopped.
     */
    @Override
    public void loginCodeDialogSuccess(@NonNull LoginCodeDialog dialog) {
        CentralHub.getService(IToast.class)
                .toastInfo(getString(R.string.app_login_code_send_success));
        codeCTV.start();
    }
}
