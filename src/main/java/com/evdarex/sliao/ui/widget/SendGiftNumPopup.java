/*
 * Shows a picker of gift quantities that slides in from the bottom and reports the chosen number
 * to a registered callback. Each constructor passes its arguments to the popup base class and then
 * sets the layout through init, and onViewCreated binds the rows. A fixed-amount row passes its
 * amount to getGiftNUmListener, and a separate row calls getGiftOtherListener. Every row dismisses
 * the popup after reporting. The callback is called without a null check, so registerPopCallBack
 * must come before any tap.
 */
package com.evdarex.sliao.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.Animation;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.evdarex.sliao.R;

import razerdp.basepopup.BasePopupWindow;
import razerdp.util.animation.AnimationHelper;
import razerdp.util.animation.TranslationConfig;

public class SendGiftNumPopup extends BasePopupWindow {

    private LinearLayout mTv1,mTv10,mTv77,mTv188,mTv365,mTv520,mTv999,mTv1314,otherNumLL;

    private GetGiftNugiftDialogCallBack giftDialogCallBack;

    /**
     * Read only once, when onViewCreated runs; this class does not re-apply a value assigned
     * later.
     */
    public Drawable background;

    public SendGiftNumPopup(Context context) {
        super(context);
        init();
    }


    public SendGiftNumPopup(Context context, int width, int height) {
        super(context, width, height);
        init();
    }


    public SendGiftNumPopup(Fragment fragment) {
        super(fragment);
        init();
    }


    public SendGiftNumPopup(Fragment fragment, int width, int height) {
        super(fragment, width, height);
        init();
    }


    public SendGiftNumPopup(Dialog dialog) {
        super(dialog);
        init();
    }


    public SendGiftNumPopup(Dialog dialog, int width, int height) {
        super(dialog, width, height);
        init();
    }

    private void init() {
        setContentView(R.layout.app_send_gift_num_popup);
    }

    @Override
    public void onViewCreated(@NonNull View contentView) {
        // The amount each row sends is the literal in its handler, not the field name: view tv_66
        // sends 66, tv_99 sends 99 and tv_188 sends 188.
        mTv1 = contentView.findViewById(R.id.tv_1);
        mTv10 = contentView.findViewById(R.id.tv_10);
        mTv77 = contentView.findViewById(R.id.tv_66);
        mTv188 = contentView.findViewById(R.id.tv_99);
        mTv365 = contentView.findViewById(R.id.tv_188);
        otherNumLL = contentView.findViewById(R.id.ll_other_num);
        mTv520 = contentView.findViewById(R.id.tv_520);
        mTv999 = contentView.findViewById(R.id.tv_999);
        mTv1314 = contentView.findViewById(R.id.tv_1314);

        setBackground(background);
        // The callback runs before dismiss, so the caller receives the number while the popup is
        // still showing.
        mTv1.setOnClickListener((view -> {
            giftDialogCallBack.getGiftNUmListener(1);
            dismiss();
        }));
        mTv10.setOnClickListener((view -> {
            giftDialogCallBack.getGiftNUmListener(10);
            dismiss();
        }));

        mTv77.setOnClickListener((view -> {
            giftDialogCallBack.getGiftNUmListener(66);
            dismiss();
        }));

        mTv188.setOnClickListener((view -> {
            giftDialogCallBack.getGiftNUmListener(99);
            dismiss();
        }));

        mTv365.setOnClickListener((view -> {
            giftDialogCallBack.getGiftNUmListener(188);
            dismiss();
        }));

        mTv520.setOnClickListener((view -> {
            giftDialogCallBack.getGiftNUmListener(520);
            dismiss();
        }));

        mTv999.setOnClickListener((view -> {
            giftDialogCallBack.getGiftNUmListener(999);
            dismiss();
        }));

        mTv1314.setOnClickListener((view -> {
            giftDialogCallBack.getGiftNUmListener(1314);
            dismiss();
        }));


        // Reports no number, only that the custom-amount row was tapped, and then closes the popup
        // like the fixed rows do.
        otherNumLL.setOnClickListener((view -> {
            giftDialogCallBack.getGiftOtherListener();
            dismiss();
        }));
    }

    @Nullable
    @Override
    protected Animation onCreateShowAnimation() {
        // Slides up from the bottom edge on show, using the helper's default timing.
        return AnimationHelper.asAnimation().withTranslation(TranslationConfig.FROM_BOTTOM).toShow();
    }

    @Nullable
    @Override
    protected Animation onCreateDismissAnimation() {
        // Slides back down to the bottom edge on dismiss, mirroring the show animation.
        return AnimationHelper.asAnimation().withTranslation(TranslationConfig.TO_BOTTOM).toDismiss();
    }

    /**
     * Replaces any earlier callback, so only the last one registered is notified.
     */
    public void registerPopCallBack(GetGiftNugiftDialogCallBack callBack){
        this.giftDialogCallBack = callBack;
    }
    public interface GetGiftNugiftDialogCallBack{
        void getGiftNUmListener(int num);
        void getGiftOtherListener();
    }


}
