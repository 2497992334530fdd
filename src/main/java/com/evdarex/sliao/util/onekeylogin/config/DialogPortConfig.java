/*
 * Configures the one-tap login authorization page as a portrait dialog. It clears custom views
 * registered earlier, picks a screen orientation and passes it to updateScreenSize. It then builds
 * an AuthUIConfig with fixed sizes, colors and strings plus the user-agreement link, and installs
 * it on mAuthHelper, which it shares with BaseUIConfig.
 */
package com.evdarex.sliao.util.onekeylogin.config;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.view.Gravity;

import com.mobile.auth.gatewayauth.AuthUIConfig;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.evdarex.datacenter.repository.CommonRepository;
import com.evdarex.sliao.R;

public class DialogPortConfig extends BaseUIConfig {

    public DialogPortConfig(Activity activity, PhoneNumberAuthHelper authHelper) {
        super(activity, authHelper);
    }

    @Override
    public void configAuthPage(boolean checkboxHidden, boolean privacyState) {
        // Both removals run first so custom XML or views from another page config do not remain on
        // this dialog.
        mAuthHelper.removeAuthRegisterXmlConfig();
        mAuthHelper.removeAuthRegisterViewConfig();

        int screenOrientation;

        // Android 8.0 (API 26) rejects fixed-orientation requests from translucent activities. On
        // that level the orientation follows the activity behind; every other level forces sensor
        // portrait.
        if (Build.VERSION.SDK_INT == 26) {
            screenOrientation = ActivityInfo.SCREEN_ORIENTATION_BEHIND;
        } else {
            screenOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
        }

        // The orientation is handed to the base class before the builder runs.
        updateScreenSize(screenOrientation);

        // The logo is hidden with zero height, so the number sits at offset 0 at the top. Bottom
        // offsets stack the rows upward: privacy text at 20, switch-account at 80, login button at
        // 136. checkboxHidden and privacyState control the agreement checkbox. The agreement URL
        // is read from the locally cached server config, so that config and its data must already
        // be present.
        AuthUIConfig uiConfig = new AuthUIConfig.Builder()
                .setDialogWidth(340)
                .setDialogHeight(333)
                //状态栏
                .setStatusBarColor(0xff78afea)
                .setWebNavColor(0xff78afea)
                .setNavHidden(false)
                //logo
                .setLogoHidden(true)
                .setLogoHeight(0)
                .setNumFieldOffsetY(0)
                .setNumberSizeDp(28)
                .setNumberColor(0xff242a38)
                .setSloganOffsetY(50)
                .setSloganTextSizeDp(12)
                .setSloganTextColor(0xffb1b7c8)
                .setLogBtnText(mActivity.getString(R.string.app_one_key_login_login))
                .setLogBtnTextSizeDp(15)
                .setLogBtnTextColor(0xFFFFFFFF)
                .setLogBtnBackgroundPath("app_new_btn_bg")
                .setLogBtnWidth(193)
                .setLogBtnHeight(40)
                .setLogBtnOffsetY_B(136)
                .setLogBtnLayoutGravity(Gravity.CENTER_HORIZONTAL)
                .setLogBtnToastHidden(true)
                .setSwitchAccHidden(false)
                .setSwitchAccText(mActivity.getString(R.string.app_one_key_login_switch))
                .setSwitchAccTextSizeDp(13)
                .setSwitchAccTextColor(0xffb1b7c8)
                .setSwitchOffsetY_B(80)
                .setPrivacyState(privacyState)
                .setCheckboxHidden(checkboxHidden)
                .setUncheckedImgPath("app/app_dialog_login_is_agree_no.png")
                .setCheckedImgPath("app/app_dialog_login_is_agree_ok.png")
                .setPrivacyOffsetY_B(20)
                .setAppPrivacyColor(0xffb1b7c8, 0xff7d6ef3)
                .setPrivacyBefore(mActivity.getString(R.string.app_login_user_agreement_tv))
                .setAppPrivacyOne(mActivity.getString(R.string.app_about_us_user_agreement), CommonRepository.getInstance().getServerConfigFromLocal().getData().getUserAgreement())
                .create();
        mAuthHelper.setAuthUIConfig(uiConfig);
    }
}
