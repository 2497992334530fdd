/*
 * Shows a title and reward text given to the constructor, and closes when confirm is pressed.
 */
package com.evdarex.sliao.ui.mine.widget;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import com.evdarex.sliao.R;
import com.evdarex.uikit.dialog.BaseDialog;
import com.evdarex.uikit.util.ThrottleClickListener;

public class ExchangeCardGiftBagSuccessDialog extends BaseDialog {

    private TextView titleTV;
    private TextView rewardNumTV;
    private Button confirmBTN;

    private final String title;
    private final String content;

    public ExchangeCardGiftBagSuccessDialog(Activity activity, String title, String rewardNum) {
        super(activity);
        this.title = title;
        // rewardNum is stored as content and shown exactly as given, so callers pass text that is
        // already formatted.
        this.content = rewardNum;
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);

        titleTV = findViewById(R.id.tv_title);
        rewardNumTV = findViewById(R.id.tv_reward_num);
        confirmBTN = findViewById(R.id.btn_confirm);

        titleTV.setText(title);
        rewardNumTV.setText(content);
        confirmBTN.setOnClickListener((ThrottleClickListener) v -> {
            // Dismissing is the only action, and nothing is reported back to the caller.
            dismiss();
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_dialog_exchange_card_gift_bag_success;
    }
}
