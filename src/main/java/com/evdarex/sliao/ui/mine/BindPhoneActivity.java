/*
 * Lets the user bind, verify or replace a phone number with an SMS code, driven by an integer mode
 * read from saved state or the launch extras. Mode 0 binds the typed number. Mode 1 shows the
 * already-bound number read-only and, once verified, reopens this screen in mode 2 with the token
 * the server returned, then finishes. Mode 2 submits the new number together with that token. When
 * a code request fails with the need-captcha response, a LoginCodeDialog is shown, and its success
 * callback restarts the countdown.
 */
package com.evdarex.sliao.ui.mine;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.lifecycle.Lifecycle;

import com.blankj.utilcode.util.StringUtils;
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
import com.evdarex.sliao.services.RouterImpl;
import com.evdarex.sliao.ui.widget.CustomActionBar;
import com.evdarex.sliao.ui.widget.LoginCodeDialog;
import com.evdarex.sliao.util.ValidUtil;
import com.evdarex.uikit.activity.BaseActivity;
import com.evdarex.uikit.util.ThrottleClickListener;
import com.evdarex.uikit.view.CountdownTextView;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class BindPhoneActivity extends BaseActivity implements ThrottleClickListener, LoginCodeDialog.LoginCodeDialogListener{

    private static final String NAME = BindPhoneActivity.class.getName();

    /**
     * Extra keys are prefixed with the class name so they cannot clash with other entries in the
     * same bundle.
     */
    private static final String EXT_TYPE = NAME + ".Type";
    private static final String EXT_PHONE = NAME + ".Phone";
    private static final String EXT_TOKEN = NAME + ".token";


    /**
     * Tag used to find an already-showing captcha dialog, so a second one is not added on top.
     */
    private static final String FRAGMENT_TAG_PREFIX = BindPhoneActivity.class.getName() + "_";
    private static final String FRAGMENT_TAG_CAPTCHA = FRAGMENT_TAG_PREFIX + "captcha";

    private CustomActionBar mActionbar;
    private EditText mEtPhone;
    private EditText mEtCode;
    private CountdownTextView mCtvCode;
    private Button mBtnConfirm;

    /**
     * Mode: 0 binds, 1 verifies the current number and 2 changes to a new number; any other value
     * only sets the title, and confirm then submits nothing.
     */
    private int type;
    private String extPhone;//已绑定的手机号码
    /**
     * Only mode 2 sends this token; it comes from the mode-1 verification result.
     */
    private String token;//修改手机号时调token


    /**
     * Builds the extras that initBeforeView reads; the number is shown only in mode 1 and the
     * token is used only in mode 2.
     */
    public static Bundle createBundle(int type, String extPhone, String token){
        Bundle bundle = new Bundle();
        bundle.putInt(EXT_TYPE, type);
        bundle.putString(EXT_PHONE, extPhone);
        bundle.putString(EXT_TOKEN, token);
        return bundle;
    }


    @Override
    protected void initBeforeView(Bundle savedInstanceState) {
        super.initBeforeView(savedInstanceState);
        // Saved state takes priority over the launch intent so the mode and token survive
        // recreation; the intent must carry extras, since the reads below dereference this bundle.
        if(savedInstanceState == null){
            savedInstanceState = getIntent().getExtras();
        }
        type = savedInstanceState.getInt(EXT_TYPE);
        extPhone = savedInstanceState.getString(EXT_PHONE);
        token = savedInstanceState.getString(EXT_TOKEN);
    }

    /**
     * Writes the same keys initBeforeView reads, so a recreated activity restores the mode, number
     * and token.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(EXT_TYPE, type);
        outState.putString(EXT_PHONE, extPhone);
        outState.putString(EXT_TOKEN, token);
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        mActionbar = findViewById(R.id.actionbar);
        mEtPhone = findViewById(R.id.et_phone);
        mEtCode = findViewById(R.id.et_code);
        mCtvCode = findViewById(R.id.ctv_code);
        mBtnConfirm = findViewById(R.id.btn_confirm);

        mCtvCode.setOnClickListener(this);
        mBtnConfirm.setOnClickListener(this);

        // While running, the label shows the remaining seconds, for example "(42s)".
        mCtvCode.setCountdownTextGenerator(view -> "(" + view.getCurrentSecond() + "s)");

        if(type == 0){
            mActionbar.setStyle(getString(R.string.app_bind_phone_title));
        }else if(type == 1){
            mActionbar.setStyle(getString(R.string.app_mine_modify_bind_phone_title));
            mBtnConfirm.setText(R.string.app_mine_modify_bind_phone_next);
            // In mode 1 the bound number is prefilled and locked, so the code is requested for and
            // verified against that number.
            mEtPhone.setText(extPhone);
            mEtPhone.setEnabled(false);
        }else{
            mActionbar.setStyle(getString(R.string.app_mine_modify_bind_phone_title));
        }

        initEt();
    }

    private void initEt(){
        mEtCode.addTextChangedListener(new TextWatcher() {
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

        mEtPhone.addTextChangedListener(new TextWatcher() {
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
     * Confirm looks active and is clickable only when both trimmed fields are non-empty; for
     * example, a phone of "  " keeps it gray whatever the code holds.
     */
    private  void checkEt(){
        if (StringUtils.isEmpty(mEtPhone.getText().toString().trim()) ||
                StringUtils.isEmpty(mEtCode.getText().toString().trim())) {
            mBtnConfirm.setBackgroundResource(R.drawable.app_new_btn_bg_gray);
            mBtnConfirm.setClickable(false);
        } else {
            mBtnConfirm.setBackgroundResource(R.mipmap.app_icon_btn_bg_23);
            mBtnConfirm.setClickable(true);
        }
    }

    /**
     * Confirm still runs check(), because the clickable state reflects only non-empty fields, not
     * a valid number.
     */
    @Override
    public void onThrottleClick(View v) {
        int id = v.getId();
        if(id == R.id.ctv_code){
            getCode();
        }else if(id == R.id.btn_confirm){
            if(check()){
                bindPhone(type);
            }
        }
    }

    private void getCode(){
        String phone = mEtPhone.getText().toString().trim();
        if (!ValidUtil.isValidMobile(phone)) {
            CentralHub.getService(IToast.class).toastInfo(R.string.app_bind_phone_input_correct_phone);
            return;
        }
        // The countdown starts before the request so repeated taps are blocked; both failure paths
        // stop it, the captcha path only after the captcha fetch ends.
        mCtvCode.start();
        CommonRepository.getInstance().getVerify(phone, null, null)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(bean -> {
                    CentralHub.getService(IToast.class).toastInfo(getString(R.string.app_login_code_send_success));
                }, e -> {
                    // A need-captcha ApiException is not toasted; instead a captcha is fetched and
                    // shown for the same number, and any other error is toasted.
                    if (e instanceof ApiException && ((ApiException) e).getCode() == HttpResponseBaseBean.RESPONSE_CODE_NEED_CAPTCHA) {
                        CommonRepository.getInstance().getCaptcha()
                                .observeOn(AndroidSchedulers.mainThread())
                                .doFinally(() -> mCtvCode.stop())
                                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                                .subscribe(bean -> showCaptchaDialog(phone, bean), CentralHub.getService(IToast.class)::toastThrowable);
                    } else {
                        mCtvCode.stop();
                        CentralHub.getService(IToast.class).toastThrowable(e);
                    }
                });
    }

    /**
     * Mode 0 and mode 2 finish only when the server returns true; a false result leaves the screen
     * open with no message.
     */
    private void bindPhone(int type){
        String phone = mEtPhone.getText().toString().trim();
        String code = mEtCode.getText().toString().trim();

        if(type == 0){
            SelfRepository.getInstance().bindPhone(phone, code)
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(BindPhoneActivity.this)))
                    .subscribe(b -> {
                        if(b){
                            CentralHub.getService(IToast.class).toastInfo(R.string.app_bind_phone_bind_success);
                            finish();
                        }
                    }, CentralHub.getService(IToast.class)::toastThrowable);
        }else if(type == 1){
            SelfRepository.getInstance().verifyPhone(phone, code)
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(BindPhoneActivity.this)))
                    .subscribe(bean -> {
                        // The token goes to a new mode-2 screen with no preset number, so the user
                        // types the new number there.
                        RouterImpl.getInstance().toBindPhone(BindPhoneActivity.this, 2, null, bean.getToken());
                        finish();
                    }, CentralHub.getService(IToast.class)::toastThrowable);
        }else if(type == 2){
            SelfRepository.getInstance().changePhone(phone, code, token)
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(BindPhoneActivity.this)))
                    .subscribe(b -> {
                        if(b){
                            CentralHub.getService(IToast.class).toastInfo(R.string.app_bind_phone_change_success);
                            finish();
                        }
                    }, CentralHub.getService(IToast.class)::toastThrowable);
        }
    }

    /**
     * The first failing rule toasts and returns false: the number must pass
     * ValidUtil.isValidMobile, then the trimmed code must be non-empty.
     */
    private boolean check(){
        String phone = mEtPhone.getText().toString().trim();
        String code = mEtCode.getText().toString().trim();
        if (!ValidUtil.isValidMobile(phone)) {
            CentralHub.getService(IToast.class).toastInfo(R.string.app_bind_phone_input_correct_phone);
            return false;
        }
        if (StringUtils.isEmpty(code)) {
            CentralHub.getService(IToast.class).toastInfo(R.string.app_bind_phone_input_code);
            return false;
        }
        return true;
    }

    private void showCaptchaDialog(String phone, CaptchaBean bean) {
        // The tag lookup stops captcha dialogs from stacking when another request hits the captcha
        // case; showNow commits at once, so the next lookup already sees the dialog.
        if (getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_CAPTCHA) == null) {
            LoginCodeDialog.newInstance(phone, bean)
                    .showNow(getSupportFragmentManager(), FRAGMENT_TAG_CAPTCHA);
        }
    }

    /**
     * Called once the dialog reports the code as sent; restarts the countdown that was stopped
     * after the captcha fetch.
     */
    @Override
    public void loginCodeDialogSuccess(LoginCodeDialog dialog) {
        CentralHub.getService(IToast.class).toastInfo(getString(R.string.app_login_code_send_success));
        mCtvCode.start();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_activity_bind_phone;
    }

    @Override
    protected int getStatusBarId() {
        return R.id.vw_status;
    }
}
