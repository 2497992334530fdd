/*
 * A popup that shows one text, with a constructor for each host type (Context, Fragment, Dialog),
 * each with or without a size, and each running the same init. Callers set the text through
 * setContent, which returns the popup so calls can be chained.
 */
package com.evdarex.sliao.ui.mine.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.evdarex.sliao.R;
import com.evdarex.uikit.util.SizeUtils;

import razerdp.basepopup.BasePopupWindow;

public class MyVipPrivilegeDescPopupWindow extends BasePopupWindow {

    private TextView contentTV;

    public MyVipPrivilegeDescPopupWindow(Context context) {
        super(context);
        init();
    }

    public MyVipPrivilegeDescPopupWindow(Context context, int width, int height) {
        super(context, width, height);
        init();
    }

    public MyVipPrivilegeDescPopupWindow(Fragment fragment) {
        super(fragment);
        init();
    }

    public MyVipPrivilegeDescPopupWindow(Fragment fragment, int width, int height) {
        super(fragment, width, height);
        init();
    }

    public MyVipPrivilegeDescPopupWindow(Dialog dialog) {
        super(dialog);
        init();
    }

    public MyVipPrivilegeDescPopupWindow(Dialog dialog, int width, int height) {
        super(dialog, width, height);
        init();
    }

    /**
     * Inflates the popup layout as the content view and passes 0 as the background.
     */
    private void init() {
        setContentView(createPopupById(R.layout.app_widget_my_vip_privilege_desc_popup));
        setBackground(0);
    }

    @Override
    public void onViewCreated(View contentView) {
        super.onViewCreated(contentView);
        // contentTV is set only here, so setContent must not run before the content view has been
        // created.
        contentTV = contentView.findViewById(R.id.tv_content);
        // Caps the width at 200 dp so long text wraps.
        contentTV.setMaxWidth(SizeUtils.dp2px(getContext(), 200));
    }

    /**
     * Returns this so the text can be set and the popup shown in one chain.
     */
    public MyVipPrivilegeDescPopupWindow setContent(String content) {
        contentTV.setText(content);
        return this;
    }
}
