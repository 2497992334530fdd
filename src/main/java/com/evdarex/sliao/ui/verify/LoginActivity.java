/*
 * Runs the login screen. It offers phone or password entry, third-party login gated on a consent
 * checkbox, links to the user agreement and privacy policy, and a one-key phone login page driven
 * by PhoneNumberAuthHelper. initBeforeView loads mCancelable and mLoginForbiddenData from the
 * launch extras or saved state. It also creates the auth helper and UI config, which onViewCreated
 * then uses through showPhoneLogin. The isAgree flag is shared by the checkbox, the auth page
 * callbacks and the consent dialog, and it is assigned only in setAgree so the icon stays in step.
 */
package com.evdarex.sliao.ui.verify;

import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.blankj.utilcode.util.ActivityUtils;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.mobile.auth.gatewayauth.TokenResultListener;
import com.mobile.auth.gatewayauth.model.TokenRet;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.IToast;
import com.evdarex.centralhub.services.config.IConfigProvider;
import com.evdarex.centralhub.services.config.beans.ServerConfigBean;
import com.evdarex.datacenter.http.exceptions.LoginForbiddenException;
import com.evdarex.datacenter.repository.CommonRepository;
import com.evdarex.sliao.R;
import com.evdarex.sliao.manager.LoginManager;
import com.evdarex.sliao.services.RouterImpl;
import com.evdarex.sliao.ui.widget.CommonWhiteDialog;
import com.evdarex.sliao.util.onekeylogin.OneKeyLoginHelper;
import com.evdarex.sliao.util.onekeylogin.config.BaseUIConfig;
import com.evdarex.uikit.activity.BaseActivity;
import com.evdarex.uikit.util.ImageUtil;
import com.evdarex.uikit.util.ThrottleClickListener;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity {
    private static final String NAME = LoginActivity.class.getName();
    /**
     * Extra keys are prefixed with the class name so they do not collide with other extras in the
     * same Bundle.
     */
    private static final String EXT_CANCELABLE = NAME + ".cancelable";
    private static final String EXT_LOGIN_FORBIDDEN_DATA = NAME + ".login_forbidden_data";

    private boolean mCancelable;
    /**
     * Non-null only when the launcher passed forbidden data through createBundle or it was
     * restored from saved state. When set, onViewCreated shows the forbidden dialog.
     */
    private LoginForbiddenException.Data mLoginForbiddenData;

    /**
     * Builds the launch extras that initBeforeView reads. A null loginForbiddenData is stored as a
     * null parcelable, and then no forbidden dialog is shown.
     */
    public static Bundle createBundle(boolean cancelable, @Nullable LoginForbiddenException.Data loginForbiddenData) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(EXT_CANCELABLE, cancelable);
        bundle.putParcelable(EXT_LOGIN_FORBIDDEN_DATA, loginForbiddenData);
        return bundle;
    }

    @Override
    protected void initBeforeView(@Nullable Bundle savedInstanceState) {
        super.initBeforeView(savedInstanceState);

        // On a fresh start, the launch extras supply the same two keys that onSaveInstanceState
        // writes, so one read path serves both cases. Those extras are expected to come from
        // createBundle.
        if (savedInstanceState == null)
            savedInstanceState = getIntent().getExtras();
        mCancelable = savedInstanceState.getBoolean(EXT_CANCELABLE);
        mLoginForbiddenData = savedInstanceState.getParcelable(EXT_LOGIN_FORBIDDEN_DATA);

        // The auth helper and UI config must exist before onViewCreated, since showPhoneLogin
        // calls them straight away.
        mPhoneNumberAuthHelper = PhoneNumberAuthHelper.getInstance(this, null);
        mUIConfig = BaseUIConfig.init(1, this, mPhoneNumberAuthHelper);
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);

        // Saving both values lets a recreated activity rebuild with the same cancelable flag and
        // forbidden data.
        outState.putBoolean(EXT_CANCELABLE, mCancelable);
        outState.putParcelable(EXT_LOGIN_FORBIDDEN_DATA, mLoginForbiddenData);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_activity_login;
    }

    @Override
    protected int getStatusBarId() {
        return R.id.vw_status;
    }

    private ImageView isAgreeIV;
    private TextView loginPhoneTV;
    private TextView passwordLoginTV;
    private ImageView qqIV;
    private ImageView wxIV;
    private TextView userAgreementTV;
    private TextView userPrivacyTV;

    @Override
    protected void onViewCreated(@Nullable Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);

        isAgreeIV = findViewById(R.id.iv_is_agree);
        loginPhoneTV = findViewById(R.id.tv_login_phone);
        passwordLoginTV = findViewById(R.id.tv_password_login);
        qqIV = findViewById(R.id.iv_login_qq);
        wxIV = findViewById(R.id.iv_login_wx);
        userAgreementTV = findViewById(R.id.tv_login_user_agreement);
        userPrivacyTV = findViewById(R.id.tv_login_user_privacy);

        qqIV.setVisibility(View.GONE);
        // 配置文件中有开关控制是否显示微信登录
        boolean isWX = CentralHub.getService(IConfigProvider.class).getLocalConfig().getEnableThirdLogin();
        wxIV.setVisibility(isWX ? View.VISIBLE : View.GONE);
        
        // Both phone entries open the same screen and differ only in the boolean passed.
        loginPhoneTV.setOnClickListener((ThrottleClickListener) view -> {
            RouterImpl.getInstance().toLoginPhoneAndPasswordActivity(LoginActivity.this, false);
        });

        passwordLoginTV.setOnClickListener((ThrottleClickListener) view -> {
            RouterImpl.getInstance().toLoginPhoneAndPasswordActivity(LoginActivity.this, true);
        });

        // Third-party login requires consent. With isAgree set, it logs in at once. Otherwise the
        // consent dialog runs the same login only after its confirm button, which also sets
        // isAgree.
        qqIV.setOnClickListener((ThrottleClickListener) view -> {
            if (isAgree) {
                LoginManager.getInstance().loginByQQ(this);
            } else {
                showAgreeLicenceDialog(() -> {
                    LoginManager.getInstance().loginByQQ(this);
                });
            }
        });
        wxIV.setOnClickListener((ThrottleClickListener) view -> {
            if (isAgree) {
                LoginManager.getInstance().loginByWeChat(this);
            } else {
                showAgreeLicenceDialog(() -> {
                    LoginManager.getInstance().loginByWeChat(this);
                });
            }
        });
        userAgreementTV.setOnClickListener((ThrottleClickListener) view -> {
            // The server config is read at tap time, and an empty URL makes the tap do nothing.
            ServerConfigBean serverConfigBean = CommonRepository.getInstance().getServerConfigFromLocal();
            if (!TextUtils.isEmpty(serverConfigBean.getData().getUserAgreement())) {
                RouterImpl.getInstance().toWeb(LoginActivity.this, serverConfigBean.getData().getUserAgreement(), getString(R.string.app_about_us_user_agreement));
            }
        });
        userPrivacyTV.setOnClickListener((ThrottleClickListener) view -> {
            ServerConfigBean serverConfigBean = CommonRepository.getInstance().getServerConfigFromLocal();
            if (!TextUtils.isEmpty(serverConfigBean.getData().getPrivacyPolicy())) {
                RouterImpl.getInstance().toWeb(LoginActivity.this, serverConfigBean.getData().getPrivacyPolicy(), getString(R.string.app_about_us_privacy_policy));
            }
        });
        // Toggles consent; setAgree swaps the icon to match.
        isAgreeIV.setOnClickListener((ThrottleClickListener) view -> {
            setAgree(!isAgree);
        });

        // Consent starts unchecked on this screen. setAgree reloads the icon only when the value
        // differs from the current one.
        setAgree(false);

        // Runs after setAgree so the auth page is configured with the current consent value.
        showPhoneLogin();

        // 登录被禁用时弹出禁用弹窗
        if (mLoginForbiddenData != null) {
            LoginManager.getInstance().showLoginForbiddenDialog(mLoginForbiddenData);
        }
    }

    private PhoneNumberAuthHelper mPhoneNumberAuthHelper;
    private BaseUIConfig mUIConfig;
    /**
     * Time in ms of the last back press that showed the exit hint. It is 0 until the first one.
     */
    private long mTime = 0L;

    @Override
    public void onBackPressed() {
        long currentTime = System.currentTimeMillis();
        if (mCancelable){
            onLoginCancel();
        }else {
            // When not cancelable, a press more than 2000 ms after the last hint shows the hint
            // again, and a press within 2000 ms sends the task to the background. For example,
            // with a hint at 10000 ms, a press at 11500 ms gives 1500, so the task moves back. A
            // press at 12500 ms gives 2500 and only shows the hint again.
            if ((currentTime - mTime) > 2000){
                mTime = currentTime;
                CentralHub.getService(IToast.class).toastInfo(R.string.app_login_again_back);
            }else {
                moveTaskToBack(true);
            }
        }
    }

    private void onLoginCancel(){

    }

    private void showPhoneLogin() {
        // When one-key login is not available, the auth listener is cleared and the screen stays
        // on the manual options.
        if (OneKeyLoginHelper.getInstance().isAvailable()) {
            // The auth page's checked state starts from the current isAgree value.
            mUIConfig.configAuthPage(false, isAgree);
            mPhoneNumberAuthHelper.setUIClickListener((code, context, data) -> {
                // Both codes carry a JSON payload with an isChecked field. 700002 only warns when
                // it is false, and 700003 copies it into isAgree so this screen follows the auth
                // page's state. Malformed JSON is logged and ignored.
                if ("700002".equals(code)) {
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        boolean isChecked = jsonObject.getBoolean("isChecked");
                        if (isChecked == false) {
                            CentralHub.getService(IToast.class).toastInfo(getString(R.string.app_login_agree_license));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if ("700003".equals(code)) {
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        boolean isChecked = jsonObject.getBoolean("isChecked");
                        setAgree(isChecked);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
            mPhoneNumberAuthHelper.setAuthListener(new TokenResultListener() {
                @Override
                public void onTokenSuccess(String s) {
                    try {
                        TokenRet tokenRet = TokenRet.fromJson(s);
                        // Only result code 600000 goes on to log in. Any other code on this path
                        // is ignored and leaves the listener and page in place.
                        if ("600000".equals(tokenRet.getCode())) {
                            // The listener is detached before the page is quit, so later callbacks
                            // from the helper no longer reach this activity.
                            mPhoneNumberAuthHelper.setAuthListener(null);
                            mPhoneNumberAuthHelper.quitLoginPage();
                            LoginManager.getInstance().loginByDpns(LoginActivity.this, tokenRet.getToken());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onTokenFailed(String s) {
                    // On failure, the listener is cleared and the page is closed, leaving the
                    // manual login options on this screen.
                    mPhoneNumberAuthHelper.setAuthListener(null);
                    mPhoneNumberAuthHelper.quitLoginPage();
                }
            });
            // Starts the token request, passing 5000 as the timeout argument.
            mPhoneNumberAuthHelper.getLoginToken(this, 5000);
        } else {
            mPhoneNumberAuthHelper.setAuthListener(null);
        }
    }

    /**
     * Consent flag shared by the checkbox, the auth page callbacks and the consent dialog. Change
     * it only through setAgree.
     */
    private boolean isAgree;

    private void setAgree(boolean isAgree) {
        // The image reloads only when the value changes, so repeated calls with the same value do
        // nothing.
        if (this.isAgree != isAgree) {
            this.isAgree = isAgree;

            ImageUtil.getInstance().loadImageLocal(this, isAgree ? R.mipmap.app_login_is_agree_ok_start : R.mipmap.app_login_is_agree_no_start, isAgreeIV, null);
        }
    }

    /**
     * onAgreeLicence runs only when the user confirms, after consent is set. Cancel just
     * dismisses, so the pending login never starts.
     */
    private void showAgreeLicenceDialog(Runnable onAgreeLicence) {
        CommonWhiteDialog licenseDialog = new CommonWhiteDialog(this);
        licenseDialog.setTitle(getString(R.string.app_license_dialog_title));
        //内容
        String content = getString(R.string.app_license_dialog_content);
        SpannableString spannableString = new SpannableString(content);
        // Only the first occurrence of each title in the content becomes a link.
        if (content.contains(getString(R.string.app_about_us_user_agreement))) {
            int startIndex = content.indexOf(getString(R.string.app_about_us_user_agreement));
            // The span runs from one character before the title to one after it. A title of length
            // 4 at index 10 gives 9 to 15 exclusive, covering characters 9 through 14.
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View v) {
                    // Uses the top activity and reads the URL at click time, so a config stored
                    // after the dialog opened is still used.
                    RouterImpl.getInstance().toWeb(ActivityUtils.getTopActivity(), CommonRepository.getInstance().getServerConfigFromLocal().getData().getUserAgreement(), getString(R.string.app_about_us_user_agreement));
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    // A fixed link color with no underline, applied each time the span is drawn.
                    ds.setColor(Color.parseColor("#7D6EF3"));
                    ds.setUnderlineText(false);
                }
            }, startIndex - 1, startIndex + getString(R.string.app_about_us_user_agreement).length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (content.contains(getString(R.string.app_about_us_privacy_policy))) {
            int startIndex = content.indexOf(getString(R.string.app_about_us_privacy_policy));
            // The same one-character padding on each side as the agreement link, based on the
            // privacy title's length.
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View v) {
                    RouterImpl.getInstance().toWeb(ActivityUtils.getTopActivity(), CommonRepository.getInstance().getServerConfigFromLocal().getData().getPrivacyPolicy(), getString(R.string.app_about_us_privacy_policy));
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    ds.setColor(Color.parseColor("#7D6EF3"));
                    ds.setUnderlineText(false);
                }
            }, startIndex - 1, startIndex + getString(R.string.app_about_us_privacy_policy).length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        licenseDialog.setContent(spannableString);
        licenseDialog.setConfirm(getString(R.string.app_license_dialog_confirm));
        licenseDialog.setCancel(getString(R.string.app_license_dialog_cancel));
        licenseDialog.setListener(new CommonWhiteDialog.CommonWhiteDialogListener() {
            @Override
            public void onCancel(CommonWhiteDialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onConfirm(CommonWhiteDialog dialog) {
                dialog.dismiss();

                // Consent is set before the callback, so the login it starts sees isAgree as true
                // and the checkbox icon already updated.
                setAgree(true);
                onAgreeLicence.run();
            }
        });
        licenseDialog.show();
    }
}
