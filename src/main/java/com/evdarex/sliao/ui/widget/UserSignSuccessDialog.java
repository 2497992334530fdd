package com.evdarex.sliao.ui.widget;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdarex.sliao.R;
import com.evdarex.uikit.dialog.BaseDialog;
import com.evdarex.uikit.util.ThrottleClickListener;

/**
 * Dialog shown after a successful sign-in, displaying the reward text and offering a "more" action
 * to the listener.
 */
public class UserSignSuccessDialog extends BaseDialog {

    private final String reward;
    private TextView rewardNumTV;
    private Button moreBTN;
    private ImageView closeIV;

    private Listener mListener;

    public UserSignSuccessDialog(Activity activity, String reward) {
        super(activity);
        this.reward = reward;
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        rewardNumTV = findViewById(R.id.tv_reward_num);
        moreBTN = findViewById(R.id.btn_more);
        closeIV = findViewById(R.id.iv_close);

        // The reward string is shown as given; it is fixed at construction and never updated
        // afterwards.
        rewardNumTV.setText(reward);

        closeIV.setOnClickListener((ThrottleClickListener) v -> cancel());

        // Dismisses before notifying, so the listener receives a dialog that is already closing
        // and can start other UI.
        moreBTN.setOnClickListener((ThrottleClickListener) v -> {
            dismiss();
            if (mListener != null) {
                mListener.userSignSuccessDialogMore(this);
            }
        });
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    public interface Listener {
        void userSignSuccessDialogMore(UserSignSuccessDialog dialog);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_dialog_user_sign_success;
    }
}
