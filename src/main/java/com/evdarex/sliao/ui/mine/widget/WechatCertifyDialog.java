/*
 * Dialog whose text is filled with the WeChat video time limit from the config. It offers two
 * certification steps, real-person and real-name, plus a confirm button. Each start refreshes the
 * text from getConfigFromLocal and the two step buttons from getSelfUserInfoFromLocal, disabling
 * any step already completed. All three buttons only forward to the listener, passing the dialog,
 * so the caller decides whether to close it.
 */
package com.evdarex.sliao.ui.mine.widget;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evdarex.core.utils.I18nUtil;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.http.modules.business.moliao.hall.common.beans.ConfigBean;
import com.evdarex.datacenter.repository.MoLiaoRepository;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.sliao.R;
import com.evdarex.uikit.dialog.BaseDialog;
import com.evdarex.uikit.util.ThrottleClickListener;

public class WechatCertifyDialog extends BaseDialog {
    private TextView contentTV;
    private Button realPersonBTN;
    private Button realNameBTN;
    private Button confirmBTN;

    /**
     * Optional; with no listener set, the buttons do nothing.
     */
    private Listener mListener;

    public WechatCertifyDialog(@NonNull Activity activity) {
        super(activity);
    }

    @Override
    protected void onViewCreated(@Nullable Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);

        contentTV = findViewById(R.id.tv_content);
        realPersonBTN = findViewById(R.id.btn_real_person);
        realNameBTN = findViewById(R.id.btn_real_name);
        confirmBTN = findViewById(R.id.btn_confirm);

        realPersonBTN.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onThrottleClick(View v) {
                if (null != mListener) {
                    mListener.onRealPerson(WechatCertifyDialog.this);
                }
            }
        });
        realNameBTN.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onThrottleClick(View v) {
                if (null != mListener) {
                    mListener.onRealName(WechatCertifyDialog.this);
                }
            }
        });
        confirmBTN.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onThrottleClick(View v) {
                if (null != mListener) {
                    mListener.onConfirm(WechatCertifyDialog.this);
                }
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();

        // A null config returns early and also skips the button states below, leaving the views as
        // the layout or the previous start set them.
        ConfigBean config = MoLiaoRepository.getInstance().getConfigFromLocal();
        if (config == null) {
            return;
        }
        // The string resource is a format pattern that takes the time limit as its argument.
        contentTV.setText(I18nUtil.formatString(getContext().getString(R.string.app_dialog_wechat_certify_content), config.getWechatVideoTimeLimit()));

        TUser user = SelfRepository.getInstance().getSelfUserInfoFromLocal();
        if (user == null) {
            return;
        }
        // Each step is shown either as done (disabled, completed text, black) or as to do
        // (enabled, go-certify text, white). Both branches set all three properties, so a reused
        // dialog does not keep an old look. The check runs again on every start, so a step
        // finished elsewhere shows as completed the next time the dialog starts.
        if (user.getIsRealPerson()) {
            realPersonBTN.setEnabled(false);
            realPersonBTN.setText(R.string.app_common_completed);
            realPersonBTN.setTextColor(Color.BLACK);
        } else {
            realPersonBTN.setEnabled(true);
            realPersonBTN.setText(R.string.app_common_go_certify);
            realPersonBTN.setTextColor(Color.WHITE);
        }
        if (user.getIsCertified()) {
            realNameBTN.setEnabled(false);
            realNameBTN.setText(R.string.app_common_completed);
            realNameBTN.setTextColor(Color.BLACK);
        } else {
            realNameBTN.setEnabled(true);
            realNameBTN.setText(R.string.app_common_go_certify);
            realNameBTN.setTextColor(Color.WHITE);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_dialog_wechat_certify;
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    public interface Listener {
        void onRealPerson(WechatCertifyDialog dialog);

        void onRealName(WechatCertifyDialog dialog);

        void onConfirm(WechatCertifyDialog dialog);
    }
}
