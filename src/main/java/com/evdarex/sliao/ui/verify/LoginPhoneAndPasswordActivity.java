/*
 * Login screen that offers two modes, password login and SMS code login, each in its own panel of
 * one layout. A flag from the saved state or the intent extras picks the starting mode, and
 * setState swaps the panels and the title. Text watchers keep each submit button enabled only
 * while its phone field, and for password mode a non-empty password, pass the checks. Every login
 * or code request first needs the isAgree flag; when it is unset, a licence dialog asks for
 * consent and then runs the deferred action. Sending a code may fail with a captcha-required
 * error, which fetches a captcha and hands off to LoginCodeDialog.
 */
package com.evdarex.sliao.ui.verify;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;

import com.blankj.utilcode.util.ActivityUtils;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.ILoading;
import com.evdarex.centralhub.services.IToast;
import com.evdarex.centralhub.services.config.IConfigProvider;
import com.evdarex.centralhub.services.config.beans.ServerConfigBean;
import com.evdarex.core.utils.CommonUtil;
import com.evdarex.datacenter.http.HttpResponseBaseBean;
import com.evdarex.datacenter.http.exceptions.ApiException;
import com.evdarex.datacenter.http.modules.base.base.common.beans.CaptchaBean;
import com.evdarex.datacenter.http.modules.business.moliao.base.common.beans.VerifyBean;
import com.evdarex.datacenter.repository.CommonRepository;
import com.evdarex.sliao.R;
import com.evdarex.sliao.manager.LoginManager;
import com.evdarex.sliao.services.RouterImpl;
import com.evdarex.sliao.ui.widget.CommonWhiteDialog;
import com.evdarex.sliao.ui.widget.LoginCodeDialog;
import com.evdarex.sliao.util.ValidUtil;
import com.evdarex.uikit.activity.BaseActivity;
import com.evdarex.uikit.util.ImageUtil;
import com.evdarex.uikit.util.ThrottleClickListener;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

/**
 * Implements LoginCodeDialog.LoginCodeDialogListener so the captcha dialog can report back through
 * loginCodeDialogSuccess once it has sent a code.
 */
public class LoginPhoneAndPasswordActivity extends BaseActivity implements
        LoginCodeDialog.LoginCodeDialogListener {
    private static final String NAME = LoginPhoneAndPasswordActivity.class.getName();
    /**
     * Despite its name, this key stores the password-mode flag: createBundle, initBeforeView and
     * onSaveInstanceState all read or write isPasswordLogin under it.
     */
    private static final String EXT_CANCELABLE = NAME + ".cancelable";
    private static final String FRAGMENT_TAG_PREFIX = NAME + "_";
    /**
     * Tag of the captcha dialog fragment, used by showCaptchaDialog to detect a dialog that is
     * already showing.
     */
    private static final String FRAGMENT_TAG_CAPTCHA = FRAGMENT_TAG_PREFIX + "captcha";

    private LinearLayout loginLL;
    private Button loginBTN;
    private EditText loginPhoneET;
    private EditText loginPasswordET;
    private ImageButton loginPasswordVisibleIBTN;
    private Button forgetPasswordBTN;
    private TextView passwordLoginTV;
    private ImageView isAgreeIV;

    private LinearLayout verifyLL;
    private TextView verifyLoginTV;
    private EditText verifyPhoneET;
    private TextView titleTV;
    private Button getVerifyCodeBTN;

    private ImageView wxIV;
    private ImageView qqIV;
    private TextView userAgreementTV;
    private TextView userPrivacyTV;

    /**
     * Starts false, so the first login or code request always opens the licence dialog; only
     * setAgree changes it, from the checkbox image or from confirming the dialog.
     */
    private boolean isAgree;
    /**
     * Tracks which transformation the password field uses; the eye button reads it and then flips
     * it.
     */
    private boolean isShowPassword = false;
    /**
     * Chooses the starting panel in onViewCreated: true opens the password panel and false opens
     * the verify-code panel.
     */
    private boolean isPasswordLogin = true;

    private static final int STATE_LOGIN = 0;
    private static final int STATE_VERIFY = 1;
    /**
     * Starts as STATE_LOGIN, which matters because setState ignores a call for the state it
     * already holds.
     */
    private int mState = STATE_LOGIN;

    /**
     * Builds the extras that initBeforeView reads, so the caller decides whether the screen opens
     * in password mode.
     */
    public static Bundle createBundle(boolean isPasswordLogin) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(EXT_CANCELABLE, isPasswordLogin);
        return bundle;
    }

    /**
     * A saved-instance bundle takes precedence over the intent extras, so after recreation the
     * mode written by onSaveInstanceState wins. A missing key gives false, which opens the
     * verify-code panel.
     */
    @Override
    protected void initBeforeView(Bundle bundle) {
        super.initBeforeView(bundle);
        bundle = (bundle == null ? getIntent().getExtras() : bundle);
        isPasswordLogin = bundle.getBoolean(EXT_CANCELABLE);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_activity_login_phone_and_password;
    }

    @Override
    protected int getStatusBarId() {
        return R.id.vw_status;
    }

    /**
     * Saves the mode flag under the same key initBeforeView reads, so the chosen starting mode
     * survives recreation.
     */
    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(EXT_CANCELABLE, isPasswordLogin);
    }

    /**
     * Looks up the views, wires every listener, sets the initial button states and then picks the
     * starting panel; the listeners read fields assigned here, so the order of lookups before
     * wiring matters.
     */
    @Override
    protected void onViewCreated(@Nullable Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        loginLL = findViewById(R.id.ll_login);
        verifyLL = findViewById(R.id.ll_verify);
        isAgreeIV = findViewById(R.id.iv_is_agree);
        titleTV = findViewById(R.id.tv_title);

        /*登录页*/
        loginPhoneET = loginLL.findViewById(R.id.et_login_phone);
        loginPasswordET = loginLL.findViewById(R.id.et_login_password);
        loginPasswordVisibleIBTN = loginLL.findViewById(R.id.ibtn_login_password_visible);
        forgetPasswordBTN = loginLL.findViewById(R.id.btn_forget_password);
        loginBTN = loginLL.findViewById(R.id.btn_login);
        verifyLoginTV = loginLL.findViewById(R.id.tv_verify_login);

        /*验证码登录*/
        verifyPhoneET = verifyLL.findViewById(R.id.et_very_phone);
        getVerifyCodeBTN = verifyLL.findViewById(R.id.btn_get_verify_code);
        passwordLoginTV = verifyLL.findViewById(R.id.tv_password_login);

        qqIV = findViewById(R.id.iv_login_qq);
        wxIV = findViewById(R.id.iv_login_wx);
        userAgreementTV = findViewById(R.id.tv_login_user_agreement);
        userPrivacyTV = findViewById(R.id.tv_login_user_privacy);

        // The QQ entry is always hidden, while the WeChat entry is shown only when the local
        // config enables third-party login.
        qqIV.setVisibility(View.GONE);

        //是否显示微信登录入口
        if (CentralHub.getService(IConfigProvider.class).getLocalConfig().getEnableThirdLogin())
            wxIV.setVisibility(View.VISIBLE);
        else
            wxIV.setVisibility(View.GONE);

        // Both the phone and the password watchers run updateLoginBTNState after each edit, so the
        // button tracks the combined state of the two fields.
        loginPhoneET.addTextChangedListener(new TextWatcher() {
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

        loginPasswordET.addTextChangedListener(new TextWatcher() {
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

        // Applies the transformation opposite to the current isShowPassword, swaps the eye icon
        // and only then flips the flag.
        loginPasswordVisibleIBTN.setOnClickListener((v) -> {
            if (!isShowPassword) {
                loginPasswordVisibleIBTN.setImageResource(R.mipmap.app_login_ic_password_visible);
                loginPasswordET.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                loginPasswordVisibleIBTN.setImageResource(R.mipmap.app_login_ic_password_invisible);
                loginPasswordET.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
            isShowPassword = !isShowPassword;
            // Moving the selection to the text length keeps the cursor at the end after the
            // transformation is replaced.
            Spannable text = loginPasswordET.getText();
            if (text != null)
                Selection.setSelection(text, text.length());
        });

        forgetPasswordBTN.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onThrottleClick(View view) {
                RouterImpl.getInstance().toForgetPassword(LoginPhoneAndPasswordActivity.this);
            }
        });

        // The click rechecks both fields because the enabled state only requires a non-empty
        // password; for example, a valid phone with a password that fails isValidPassword leaves
        // the button enabled, and the click then shows the password error and stops.
        loginBTN.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onThrottleClick(View v) {
                String mobile = loginPhoneET.getText().toString().trim();
                if (!ValidUtil.isValidMobile(mobile)) {
                    CentralHub.getService(IToast.class).toastInfo(R.string.app_login_mobile_wrong);
                    return;
                }

                String password = loginPasswordET.getText().toString().trim();
                if (!ValidUtil.isValidPassword(password)) {
                    CentralHub.getService(IToast.class).toastInfo(R.string.app_login_password_wrong);
                    return;
                }

                // mobile and password are captured at click time, so if the licence dialog is
                // confirmed later, the login uses these values even when the fields have since
                // changed.
                if (!isAgree) {
                    //弹出协议弹框
                    showAgreeLicenceDialog(() -> LoginManager.getInstance().loginByPhone(LoginPhoneAndPasswordActivity.this, mobile, password));
                } else {
                    LoginManager.getInstance().loginByPhone(LoginPhoneAndPasswordActivity.this, mobile, password);
                }
            }
        });

        // These two text links switch between the panels; each panel keeps its own phone field, so
        // text typed in one panel is not copied to the other.
        verifyLoginTV.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onThrottleClick(View v) {
                setState(STATE_VERIFY);
            }
        });

        verifyPhoneET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateCodeBTNState();
            }
        });

        // Sending a code is gated the same way as login: with consent it runs at once, otherwise
        // sendCode runs only after the licence dialog is confirmed.
        getVerifyCodeBTN.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onThrottleClick(View v) {
                if (isAgree) {
                    sendCode();
                } else {
                    showAgreeLicenceDialog(() -> sendCode());
                }
            }
        });

        passwordLoginTV.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onThrottleClick(View v) {
                setState(STATE_LOGIN);
            }
        });

        // The QQ listener is wired even though the icon is hidden above; both social logins follow
        // the same consent gate as phone login.
        qqIV.setOnClickListener((ThrottleClickListener) (v) -> {
            if (isAgree) {
                LoginManager.getInstance().loginByQQ(LoginPhoneAndPasswordActivity.this);
            } else {
                showAgreeLicenceDialog(() -> LoginManager.getInstance().loginByQQ(LoginPhoneAndPasswordActivity.this));
            }
        });

        wxIV.setOnClickListener((ThrottleClickListener) (v) -> {
            if (isAgree) {
                LoginManager.getInstance().loginByWeChat(LoginPhoneAndPasswordActivity.this);
            } else {
                showAgreeLicenceDialog(() -> LoginManager.getInstance().loginByWeChat(LoginPhoneAndPasswordActivity.this));
            }
        });

        // Reads the server config cached locally at click time and opens the web page only when
        // the agreement link is non-empty; the privacy handler below does the same with the
        // privacy policy link.
        userAgreementTV.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onThrottleClick(View v) {
                ServerConfigBean serverConfigBean = CommonRepository.getInstance().getServerConfigFromLocal();
                if (!TextUtils.isEmpty(serverConfigBean.getData().getUserAgreement())) {
                    RouterImpl.getInstance().toWeb(LoginPhoneAndPasswordActivity.this,
                            serverConfigBean.getData().getUserAgreement(),
                            getString(R.string.app_about_us_user_agreement));
                }
            }
        });

        userPrivacyTV.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onThrottleClick(View v) {
                ServerConfigBean serverConfigBean = CommonRepository.getInstance().getServerConfigFromLocal();
                if (!TextUtils.isEmpty(serverConfigBean.getData().getPrivacyPolicy())) {
                    RouterImpl.getInstance().toWeb(LoginPhoneAndPasswordActivity.this,
                            serverConfigBean.getData().getPrivacyPolicy(),
                            getString(R.string.app_about_us_privacy_policy));
                }
            }
        });

        // Tapping the checkbox image toggles consent; setAgree redraws the image only when the
        // value really changes.
        isAgreeIV.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onThrottleClick(View v) {
                setAgree(!isAgree);
            }
        });

        // Running both updates once sets the button states for the fields as they are when the
        // screen opens.
        updateLoginBTNState();
        updateCodeBTNState();
        // Because mState starts at STATE_LOGIN, the password-mode call returns at once and the
        // visible panel and title come from the layout as inflated.
        if (isPasswordLogin)
            setState(STATE_LOGIN);
        else
            setState(STATE_VERIFY);
    }

    /**
     * The early return skips reloading the image when consent does not change, as when the dialog
     * confirms consent that is already set.
     */
    private void setAgree(boolean isAgree) {
        if (this.isAgree == isAgree)
            return;
        this.isAgree = isAgree;
        ImageUtil.getInstance().loadImageLocal(LoginPhoneAndPasswordActivity.this,
                (this.isAgree ? R.mipmap.app_login_is_agree_ok : R.mipmap.app_login_is_agree_no),
                isAgreeIV, null);
    }

    /**
     * Shows exactly one of the two panels and sets the matching title; a value other than the two
     * states goes to CommonUtil.debugThrow and changes no views.
     */
    private void setState(int state) {
        if (mState == state)
            return;
        mState = state;
        switch (state) {
            case STATE_LOGIN:
                loginLL.setVisibility(View.VISIBLE);
                verifyLL.setVisibility(View.GONE);
                titleTV.setText(R.string.app_login_login_password);
                break;
            case STATE_VERIFY:
                loginLL.setVisibility(View.GONE);
                verifyLL.setVisibility(View.VISIBLE);
                titleTV.setText(R.string.app_login_by_verify);
                break;
            default:
                CommonUtil.debugThrow("Wrong state: " + state);
                break;
        }
    }

    /**
     * Requests an SMS code for the trimmed phone in the verify panel. On success it shows a toast
     * and routes to the code entry screen with that phone. On failure it either escalates to a
     * captcha or shows the error.
     */
    private void sendCode() {
        CentralHub.getService(ILoading.class).showLoading();
        String mobile = verifyPhoneET.getText().toString().trim();
        // Results arrive on the main thread, and doFinally hides the loading indicator on success
        // or error. AutoDispose drops the subscription at ON_DESTROY, so no callback touches a
        // destroyed activity.
        CommonRepository.getInstance().getVerify(mobile, null, null)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> CentralHub.getService(ILoading.class).hideLoading())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new Consumer<VerifyBean>() {
                    @Override
                    public void accept(VerifyBean result) throws Exception {
                        CentralHub.getService(IToast.class).toastInfo(getString(R.string.app_login_code_send_success));
                        RouterImpl.getInstance().toLoginCode(LoginPhoneAndPasswordActivity.this, mobile);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Only an ApiException with the captcha-required code leads to a captcha
                        // fetch; any other error, including API errors with other codes, reaches
                        // the toast at the end.
                        if (throwable instanceof ApiException && ((ApiException) throwable).getCode() == HttpResponseBaseBean.RESPONSE_CODE_NEED_CAPTCHA) {
                            // The first loading indicator has already been hidden by its
                            // doFinally, so the captcha request shows its own and hides it the
                            // same way.
                            CentralHub.getService(ILoading.class).showLoading();
                            CommonRepository.getInstance().getCaptcha()
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .doFinally(() -> CentralHub.getService(ILoading.class).hideLoading())
                                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(LoginPhoneAndPasswordActivity.this, Lifecycle.Event.ON_DESTROY)))
                                    .subscribe(new Consumer<CaptchaBean>() {
                                        @Override
                                        public void accept(CaptchaBean captchaBean) throws Exception {
                                            showCaptchaDialog(mobile, captchaBean);
                                        }
                                    }, CentralHub.getService(IToast.class)::toastThrowable);
                            // Returning here keeps the captcha-required error from also being
                            // shown as a toast.
                            return;
                        }
                        CentralHub.getService(IToast.class).toastThrowable(throwable);
                    }
                });
    }

    /**
     * Enables the login button only when the phone passes isValidMobile and the trimmed password
     * is non-empty; the gray background marks the disabled state.
     */
    private void updateLoginBTNState() {
        String phone = loginPhoneET.getText().toString().trim();
        String password = loginPasswordET.getText().toString().trim();
        if (!ValidUtil.isValidMobile(phone) || password.isEmpty()) {
            loginBTN.setEnabled(false);
            loginBTN.setBackgroundResource(R.drawable.app_new_btn_bg_gray);
        } else {
            loginBTN.setEnabled(true);
            loginBTN.setBackgroundResource(R.drawable.app_new_btn_bg);
        }
    }

    /**
     * Enables the code button only when the verify-panel phone passes isValidMobile.
     */
    private void updateCodeBTNState() {
        String phone = verifyPhoneET.getText().toString().trim();
        if (!ValidUtil.isValidMobile(phone)) {
            getVerifyCodeBTN.setEnabled(false);
            getVerifyCodeBTN.setBackgroundResource(R.drawable.app_new_btn_bg_gray);
        } else {
            getVerifyCodeBTN.setEnabled(true);
            getVerifyCodeBTN.setBackgroundResource(R.drawable.app_new_btn_bg);
        }
    }

    /**
     * The tag lookup keeps a second captcha dialog from opening, and showNow adds the fragment
     * right away, so a quick repeat call already finds it.
     */
    private void showCaptchaDialog(String mobile, CaptchaBean captchaBean) {
        if (getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_CAPTCHA) == null) {
            LoginCodeDialog.newInstance(mobile, captchaBean)
                    .showNow(getSupportFragmentManager(), FRAGMENT_TAG_CAPTCHA);
        }
    }

    /**
     * Called by LoginCodeDialog once the code has been sent after the captcha; it ends like the
     * success path of sendCode, using the phone the dialog holds.
     */
    @Override
    public void loginCodeDialogSuccess(LoginCodeDialog dialog) {
        CentralHub.getService(IToast.class).toastInfo(getString(R.string.app_login_code_send_success));
        RouterImpl.getInstance().toLoginCode(this, dialog.getPhone());
    }

    //弹出协议弹框
    private void showAgreeLicenceDialog(Runnable sucRun) {
        // Builds a consent dialog whose body text turns the agreement and privacy titles into
        // links. sucRun runs only on confirm, after consent is stored.
        CommonWhiteDialog dialog = new CommonWhiteDialog(this);
        dialog.setTitle(getString(R.string.app_license_dialog_title));
        String content = getString(R.string.app_license_dialog_content);
        SpannableString spanStr = new SpannableString(content);
        String userAgreement = getString(R.string.app_about_us_user_agreement);
        // indexOf locates the agreement title inside the dialog text; when the title is absent
        // (-1), no span is added and the text stays plain.
        int index1 = content.indexOf(userAgreement);
        // The span is widened by one character on each side of the title; for a title of length 4
        // at index 10, it covers indexes 9 to 14, so the characters around the title are clickable
        // too.
        if (index1 != -1) {
            spanStr.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View view) {
                    // Opens the link from the top activity and reads the cached config at click
                    // time; unlike the screen's text links, this does not check for an empty link
                    // first.
                    RouterImpl.getInstance().toWeb(ActivityUtils.getTopActivity(),
                            CommonRepository.getInstance().getServerConfigFromLocal().getData().getUserAgreement(),
                            getString(R.string.app_about_us_user_agreement));
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    ds.setColor(Color.parseColor("#7D6EF3"));
                    ds.setUnderlineText(false);
                }
            }, index1 - 1, index1 + userAgreement.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        String privacy = getString(R.string.app_about_us_privacy_policy);
        // The privacy title gets the same treatment: found with indexOf, skipped on -1, and
        // widened by one character on each side.
        int index = content.indexOf(privacy);
        if (index != -1) {
            spanStr.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View view) {
                    RouterImpl.getInstance().toWeb(ActivityUtils.getTopActivity(),
                            CommonRepository.getInstance().getServerConfigFromLocal().getData().getPrivacyPolicy(),
                            getString(R.string.app_about_us_privacy_policy));
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    ds.setColor(Color.parseColor("#7D6EF3"));
                    ds.setUnderlineText(false);
                }
            }, index - 1, index + privacy.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // The text is set after both spans are attached, since the dialog receives this
        // SpannableString with the spans already on it.
        dialog.setContent(spanStr);
        dialog.setConfirm(getString(R.string.app_license_dialog_confirm));
        dialog.setCancel(getString(R.string.app_license_dialog_cancel));

        dialog.setListener(new CommonWhiteDialog.CommonWhiteDialogListener() {
            @Override
            public void onCancel(CommonWhiteDialog dialog) {
                // Cancelling only closes the dialog: consent stays unset and the deferred action
                // is dropped, so the user must tap again.
                dialog.dismiss();
            }

            @Override
            public void onConfirm(CommonWhiteDialog dialog) {
                dialog.dismiss();
                // Consent is stored before the action runs, so later taps in this screen skip the
                // dialog.
                setAgree(true);
                sucRun.run();
            }
        });

        // The dialog opens without blocking; the tap handler has already returned, and the action
        // runs later from onConfirm.
        dialog.show();
    }
}
