/*
 * Shows an about screen with a back arrow that closes it, a version label, and two buttons that
 * open the user agreement and privacy policy as web pages. The page addresses come from the
 * locally stored server config.
 */
package com.evdarex.sliao.ui.mine;

import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.AppUtils;
import com.evdarex.core.utils.I18nUtil;
import com.evdarex.datacenter.repository.CommonRepository;
import com.evdarex.sliao.R;
import com.evdarex.sliao.services.RouterImpl;
import com.evdarex.uikit.activity.BaseActivity;
import com.evdarex.uikit.util.ThrottleClickListener;

public class AboutUsActivity extends BaseActivity {
    private ImageView headerBackIV;
    private TextView appVersionTV;
    private Button userAgreementBTN, privacyPolicyBTN;

    @Override
    protected int getLayoutId() {
        return R.layout.app_activity_about_us;
    }

    @Override
    protected int getStatusBarId() {
        return R.id.vw_status;
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);

        appVersionTV = findViewById(R.id.tv_app_version);
        userAgreementBTN = findViewById(R.id.btn_user_agreement);
        privacyPolicyBTN = findViewById(R.id.btn_privacy_policy);
        headerBackIV = findViewById(R.id.iv_header_back);

        headerBackIV.setOnClickListener(v -> finish());
        // The version name and the version code are passed into the localized template in that
        // order.
        appVersionTV.setText(I18nUtil.formatString(getString(R.string.app_about_us_version), AppUtils.getAppVersionName(), AppUtils.getAppVersionCode()));

        userAgreementBTN.setOnClickListener((ThrottleClickListener) v -> {
            // The link is read from the cached server config at tap time, not when the screen is
            // created. The localized button title is passed along as the web page title.
            RouterImpl.getInstance().toWeb(this, CommonRepository.getInstance().getServerConfigFromLocal().getData().getUserAgreement(),
                    getString(R.string.app_about_us_user_agreement));
        });
        privacyPolicyBTN.setOnClickListener((ThrottleClickListener) v -> {
            RouterImpl.getInstance().toWeb(this, CommonRepository.getInstance().getServerConfigFromLocal().getData().getPrivacyPolicy(),
                    getString(R.string.app_about_us_privacy_policy));
        });
    }
}
