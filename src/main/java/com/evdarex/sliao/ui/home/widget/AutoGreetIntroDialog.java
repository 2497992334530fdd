/*
 * Shows a two-button intro dialog for auto greeting. The settings icon closes the dialog and then
 * opens the greet-setting screen from the activity currently on top. The OK button only closes the
 * dialog.
 */
package com.evdarex.sliao.ui.home.widget;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.blankj.utilcode.util.ActivityUtils;
import com.evdarex.sliao.R;
import com.evdarex.sliao.services.RouterImpl;
import com.evdarex.uikit.dialog.BaseDialog;
import com.evdarex.uikit.util.ThrottleClickListener;

public class AutoGreetIntroDialog extends BaseDialog {
    public AutoGreetIntroDialog(Activity activity) {
        super(activity);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_dialog_auto_greet_intro;
    }

    @Override
    protected void onViewCreated(@Nullable Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        ImageView settingIV = findViewById(R.id.iv_setting);
        Button okBtn = findViewById(R.id.btn_ok);
        // The dialog is dismissed first, then navigation starts from
        // ActivityUtils.getTopActivity() rather than from the activity that created the dialog.
        settingIV.setOnClickListener((ThrottleClickListener) view -> {
            dismiss();
            RouterImpl.getInstance()
                    .toGreetSetting(ActivityUtils.getTopActivity());
        });
        okBtn.setOnClickListener((ThrottleClickListener) view -> dismiss());
    }
}
