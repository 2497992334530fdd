/*
 * Shows the screen where the user types the SMS code sent to a phone number and logs in with it.
 * The phone number comes from the extras built by createBundle and survives recreation through the
 * saved-state bundle. When the code field is complete, the phone and code go to LoginManager.
 * Tapping the countdown view resends the code through sendCode. If the server asks for a captcha,
 * one is fetched and shown in a LoginCodeDialog, and that dialog's success callback restarts the
 * countdown.
 */
package com.evdarex.sliao.ui.verify;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;

import com.blankj.utilcode.util.KeyboardUtils;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.ILoading;
import com.evdarex.centralhub.services.IToast;
import com.evdarex.core.utils.I18nUtil;
import com.evdarex.datacenter.http.HttpResponseBaseBean;
import com.evdarex.datacenter.http.exceptions.ApiException;
import com.evdarex.datacenter.http.modules.base.base.common.beans.CaptchaBean;
import com.evdarex.datacenter.repository.CommonRepository;
import com.evdarex.sliao.R;
import com.evdarex.sliao.manager.LoginManager;
import com.evdarex.sliao.ui.widget.LoginCodeDialog;
import com.evdarex.uikit.activity.BaseActivity;
import com.evdarex.uikit.util.ThrottleClickListener;
import com.evdarex.uikit.view.CountdownTextView;
import com.evdarex.uikit.view.VerificationAction;
import com.evdarex.uikit.view.VerificationCodeEditText;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class LoginCodeActivity extends BaseActivity implements LoginCodeDialog.LoginCodeDialogListener {
    private static final String NAME = "com.evdarex.sliao.ui.verify.LoginCodeActivity";
    /**
     * The same key serves the launch bundle and the saved-state bundle, so initBeforeView can read
     * either one the same way.
     */
    private static final String EXT_PHONE = LoginCodeActivity.class.getName() + ".phone";

    private static final String FRAGMENT_TAG_PREFIX = LoginCodeActivity.class.getName() + "_";
    private static final String FRAGMENT_TAG_CAPTCHA = FRAGMENT_TAG_PREFIX + "captcha";

    private ImageView returnIV;
    private VerificationCodeEditText vetCode;
    private CountdownTextView ctvTip;
    private TextView sendTipTV;

    private String mPhone;

    public static Bundle createBundle(@NonNull String phone) {
        Bundle bundle = new Bundle();
        bundle.putString(EXT_PHONE, phone);
        return bundle;
    }

    @Override
    protected void initBeforeView(Bundle savedInstanceState) {
        super.initBeforeView(savedInstanceState);

        // After recreation the saved state takes priority over the launch extras, and
        // onSaveInstanceState writes the same key so mPhone survives. On first launch the extras
        // must be present, or getString is called on null.
        Bundle bundle = savedInstanceState == null ? getIntent().getExtras() : savedInstanceState;

        mPhone = bundle.getString(EXT_PHONE);
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putString(EXT_PHONE, mPhone);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_activity_login_code;
    }

    @Override
    protected int getStatusBarId() {
        return R.id.vw_status;
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);

        returnIV = findViewById(R.id.iv_return);
        vetCode = findViewById(R.id.vet_code);
        ctvTip = findViewById(R.id.ctv_tip);
        sendTipTV = findViewById(R.id.tv_send_tip);

        returnIV.setOnClickListener(v -> finish());
        vetCode.setOnVerificationCodeChangedListener(new VerificationAction.OnVerificationCodeChangedListener() {
            @Override
            public void onVerCodeChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void onInputCompleted(CharSequence s) {
                // Runs once the field reports a full code: the keyboard is hidden, then login
                // starts with the stored phone and the typed code.
                KeyboardUtils.hideSoftInput(LoginCodeActivity.this);
                LoginManager.getInstance()
                        .loginByPhoneCode(LoginCodeActivity.this, mPhone, s.toString());
            }
        });
        // The label is the view's recorded text plus the seconds left, so a record text T with 42
        // seconds left reads "T (42s)".
        ctvTip.setCountdownTextGenerator(view -> view.getRecordText()
                + " (" + view.getCurrentSecond() + "s)");
        ctvTip.setOnClickListener((ThrottleClickListener) v -> sendCode());
        // The countdown starts as soon as the screen opens, and from then on a code is requested
        // only by tapping this view.
        ctvTip.start();

        // Masks the middle of the number, so 13812345678 yields "138" and "5678". The phone must
        // have at least seven characters, or substring throws.
        sendTipTV.setText(I18nUtil.formatString(getString(R.string.app_login_code_send_tip),
                mPhone.substring(0, 3), mPhone.substring(7)));
    }

    /**
     * Requests a new code for mPhone while a loading indicator is shown, and doFinally hides it
     * whether the request succeeds or fails. AutoDispose disposes this request and the nested
     * captcha request at ON_DESTROY.
     */
    private void sendCode() {
        CentralHub.getService(ILoading.class)
                .showLoading();
        CommonRepository.getInstance()
                .getVerify(mPhone, null, null)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> CentralHub.getService(ILoading.class).hideLoading())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this,
                        Lifecycle.Event.ON_DESTROY)))
                .subscribe(bean -> {
                    // The countdown restarts only after the server accepts the request.
                    ctvTip.start();
                    CentralHub.getService(IToast.class)
                            .toastInfo(getString(R.string.app_login_code_send_success));
                }, throwable -> {
                    // error code 6: a captcha has to be solved first
                    if (throwable instanceof ApiException
                            && ((ApiException) throwable).getCode() == HttpResponseBaseBean.RESPONSE_CODE_NEED_CAPTCHA) {
                        // Fetches a captcha and opens it in the dialog, and a failure of this
                        // fetch is toasted.
                        CentralHub.getService(ILoading.class)
                                .showLoading();
                        CommonRepository.getInstance()
                                .getCaptcha()
                                .observeOn(AndroidSchedulers.mainThread())
                                .doFinally(() -> CentralHub.getService(ILoading.class).hideLoading())
                                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this,
                                        Lifecycle.Event.ON_DESTROY)))
                                .subscribe(
                                        bean -> showCaptchaDialog(mPhone, bean),
                                        CentralHub.getService(IToast.class)::toastThrowable
                                );
                    } else {
                        // Any other failure, including errors that are not ApiException, is only
                        // toasted, and the countdown is not restarted.
                        CentralHub.getService(IToast.class)
                                .toastThrowable(throwable);
                    }
                });
    }

    private void showCaptchaDialog(@NonNull String phone, @NonNull CaptchaBean captcha) {
        // The tag check stops a second captcha dialog from opening while one is attached. showNow
        // commits at once, so a later lookup finds it.
        if (getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_CAPTCHA) == null) {
            LoginCodeDialog.newInstance(phone, captcha)
                    .showNow(getSupportFragmentManager(), FRAGMENT_TAG_CAPTCHA);
        }
    }

    /**
     * Called by LoginCodeDialog through its listener interface on success. It shows the same toast
     * as a direct send and restarts the countdown.
     */
    @Override
    public void loginCodeDialogSuccess(@NonNull LoginCodeDialog dialog) {
        CentralHub.getService(IToast.class)
                .toastInfo(getString(R.string.app_login_code_send_success));
        ctvTip.start();
    }
}
