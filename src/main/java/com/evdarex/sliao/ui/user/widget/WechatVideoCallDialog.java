/*
 * Asks the user to confirm a video call. It shows the call count against the configured limit, a
 * line of text with that limit, and the price. The texts are built in onViewCreated from the
 * constructor values plus the locally cached config. The confirm tap goes to the caller's
 * listener, which also decides whether to dismiss.
 */
package com.evdarex.sliao.ui.user.widget;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evdarex.core.utils.I18nUtil;
import com.evdarex.datacenter.http.modules.business.moliao.hall.common.beans.ConfigBean;
import com.evdarex.datacenter.repository.MoLiaoRepository;
import com.evdarex.sliao.R;
import com.evdarex.uikit.dialog.BaseDialog;
import com.evdarex.uikit.util.ThrottleClickListener;

public class WechatVideoCallDialog extends BaseDialog {
    private final int videoCallTime;
    private final long price;
    private Listener mListener;
    private TextView titleTV;
    private TextView contentTV;
    private TextView priceTV;
    private LinearLayout confirmLL;

    public WechatVideoCallDialog(@NonNull Activity activity, int videoCallTime, long price) {
        super(activity);

        this.videoCallTime = videoCallTime;
        this.price = price;
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);

        titleTV = findViewById(R.id.tv_title);
        contentTV = findViewById(R.id.tv_content);
        priceTV = findViewById(R.id.tv_price);
        confirmLL = findViewById(R.id.ll_confirm);

        // The config is read from the local cache each time the view is created, so the limit
        // reflects whatever was last stored.
        ConfigBean configBean = MoLiaoRepository.getInstance().getConfigFromLocal();
        // Formats as count/limit. For example, videoCallTime 2 with a limit of 5 gives 2/5.
        titleTV.setText(I18nUtil.formatString("%d/%d", videoCallTime, configBean.getWechatVideoTimeLimit()));
        contentTV.setText(I18nUtil.formatString(getContext().getString(R.string.app_dialog_wechat_video_call_content), configBean.getWechatVideoTimeLimit()));
        // price is a long, so the price string's placeholder must accept an integer argument.
        priceTV.setText(I18nUtil.formatString(getContext().getString(R.string.app_dialog_wechat_video_call_price), price));

        confirmLL.setOnClickListener((ThrottleClickListener) v -> {
            if (mListener != null)
                mListener.onConfirm(WechatVideoCallDialog.this);
        });
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_dialog_wechat_video_call;
    }

    public interface Listener {
        void onConfirm(WechatVideoCallDialog dialog);
    }
}
