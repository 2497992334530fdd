/*
 * Shows one medal from the medal wall in a dialog. The constructor stores the medal entry and
 * whether the viewer owns the profile. onViewCreated then binds the medal's icon, name and
 * description into the layout, and the close icon dismisses the dialog through a throttled
 * listener.
 */
package com.evdarex.sliao.ui.user.widget;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evdarex.datacenter.repository.beans.MoLiaoUserMedalWallBean;
import com.evdarex.sliao.R;
import com.evdarex.uikit.dialog.BaseDialog;
import com.evdarex.uikit.util.ImageUtil;
import com.evdarex.uikit.util.ThrottleClickListener;

public class UserMedalWallDialog extends BaseDialog {
    /**
     * Entry shown by the dialog. getMedal() supplies the icon, name and description, and
     * isGotten() drives the state label.
     */
    private final MoLiaoUserMedalWallBean.MedalBean medalBean;
    private final boolean isSelf;

    public UserMedalWallDialog(@NonNull Activity activity, MoLiaoUserMedalWallBean.MedalBean medalBean, boolean isSelf) {
        super(activity);
        this.medalBean = medalBean;
        this.isSelf = isSelf;
    }

    private ImageView medalIconIV;
    private TextView medalNameTV;
    private TextView medalDescTV;
    private TextView stateTV;
    private ImageView closeIV;

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        medalIconIV = findViewById(R.id.iv_medal_icon);
        medalNameTV = findViewById(R.id.tv_medal_name);
        medalDescTV = findViewById(R.id.tv_medal_desc);
        stateTV = findViewById(R.id.tv_state);
        closeIV = findViewById(R.id.iv_close);

        closeIV.setOnClickListener((ThrottleClickListener) v -> dismiss());
        ImageUtil.getInstance().loadImage(getContext(), medalBean.getMedal().getIcon(), medalIconIV, 0, null);
        medalNameTV.setText(medalBean.getMedal().getName());
        medalDescTV.setText(medalBean.getMedal().getDesc());
        // The state label is touched only for the owner. For other viewers it keeps whatever
        // visibility the layout declares.
        if (isSelf) {
            stateTV.setVisibility(medalBean.isGotten() ? View.VISIBLE: View.GONE);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_dialog_user_medal_wall;
    }
}
