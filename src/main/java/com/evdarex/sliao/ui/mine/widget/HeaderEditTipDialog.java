/*
 * Shows a tip dialog whose text joins the bean's title, its reward description in a highlight
 * colour and a fixed content string, next to an avatar image picked by the locally stored user's
 * gender. The close icon only dismisses the dialog. The confirm button first notifies the optional
 * listener and then dismisses.
 */
package com.evdarex.sliao.ui.mine.widget;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.mine.model.HeaderEditTipBean;
import com.evdarex.uikit.dialog.BaseDialog;
import com.blankj.utilcode.util.SpanUtils;
import com.evdarex.uikit.util.ThrottleClickListener;

public class HeaderEditTipDialog extends BaseDialog {

    /**
     * Supplies the title and reward text, which onViewCreated reads, so it must be non-null by
     * then.
     */
    private final HeaderEditTipBean headerEditTipBean;

    private HeaderEditTipDialogListener mListener;

    /**
     * Called only from the confirm button, never from the close icon.
     */
    public interface HeaderEditTipDialogListener {
        void headerEditTipDialogListener();
    }

    public HeaderEditTipDialog(Activity activity, HeaderEditTipBean headerEditTipBean) {
        super(activity);
        this.headerEditTipBean = headerEditTipBean;
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        TextView contextTV = findViewById(R.id.tv_context);
        ImageView errorAvatarIV = findViewById(R.id.iv_error_avatar);
        Button confirmBTN = findViewById(R.id.btn_confirm);
        ImageView closeIV = findViewById(R.id.iv_close);

        // Three spans are appended in order: only the reward description is coloured, and the
        // fixed content starts on a new line.
        SpanUtils.with(contextTV)
                .append(headerEditTipBean.getTitle())
                .append(headerEditTipBean.getRewardDesc()).setForegroundColor(Color.parseColor("#B770F8"))
                .append("\n" + getContext().getString(R.string.app_dialog_header_edit_tip_content))
                .create();
        closeIV.setOnClickListener((ThrottleClickListener) v -> {
            dismiss();
        });

        TUser selfUserInfoFromLocal = SelfRepository.getInstance().getSelfUserInfoFromLocal();
        // Gender 0 picks one image; a missing local user or any other gender value falls to the
        // else branch.
        if (selfUserInfoFromLocal != null && selfUserInfoFromLocal.getGender() == 0) {
            errorAvatarIV.setImageResource(R.mipmap.app_header_ok_avatar_nv);
        } else {
            errorAvatarIV.setImageResource(R.mipmap.app_header_ok_avatar_nan);
        }
        // The listener runs before dismiss, so it sees the dialog still showing; with no listener
        // set the button only dismisses.
        confirmBTN.setOnClickListener((ThrottleClickListener) v -> {
            if (mListener != null) {
                mListener.headerEditTipDialogListener();
            }
            dismiss();
        });
    }

    public void setListener(HeaderEditTipDialogListener listener) {
        this.mListener = listener;
    }


    @Override
    protected int getLayoutId() {
        return R.layout.app_dialog_header_edit_tip;
    }
}
