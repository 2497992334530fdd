package com.evdarex.sliao.ui.widget;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.sliao.R;
import com.evdarex.uikit.dialog.BaseDialog;
import com.evdarex.uikit.util.ThrottleClickListener;

/**
 * Tip shown when a video call is refused; the listener decides whether to close or recall, and
 * gets the "don't show today" state.
 */
public class VideoCallRefuseTipDialog extends BaseDialog {
    private Listener mListener;
    private CheckBox todayNotShowCB;

    public VideoCallRefuseTipDialog(Activity activity) {
        super(activity);
    }

    @Override
    protected void initBeforeView(Bundle savedInstanceState) {
        super.initBeforeView(savedInstanceState);
        // Not cancelable, so back or outside taps cannot close it; only the two buttons end it
        // through the listener.
        setCancelable(false);
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        final ImageView closeIV = findViewById(R.id.iv_close);
        final LinearLayout warningLL = findViewById(R.id.ll_warning);
        todayNotShowCB = findViewById(R.id.cb_today_not_show);
        final Button confirmBTN = findViewById(R.id.btn_confirm);
        // Neither button dismisses the dialog itself; the listener must do it.
        closeIV.setOnClickListener((ThrottleClickListener) v -> {
            if (mListener != null) {
                mListener.onCancel(VideoCallRefuseTipDialog.this, todayNotShowCB.isChecked());
            }
        });
        confirmBTN.setOnClickListener((ThrottleClickListener) v -> {
            if (mListener != null) {
                mListener.onRecall(VideoCallRefuseTipDialog.this, todayNotShowCB.isChecked());
            }
        });

        TUser user = SelfRepository.getInstance().getSelfUserInfoFromLocal();
        // Gender 0 gets the warning row and the female confirm text; any other value, or no
        // locally cached user, gets the male text with the warning hidden.
        if (user != null && user.getGender() == 0) {
            warningLL.setVisibility(View.VISIBLE);
            confirmBTN.setText(R.string.app_dialog_video_call_refuse_tip_confirm_female);
        } else {
            warningLL.setVisibility(View.GONE);
            confirmBTN.setText(R.string.app_dialog_video_call_refuse_tip_confirm_male);
        }
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_dialog_video_call_refuse_tip;
    }

    public interface Listener {
        void onCancel(VideoCallRefuseTipDialog dialog, boolean todayNotShow);

        void onRecall(VideoCallRefuseTipDialog dialog, boolean todayNotShow);
    }
}
