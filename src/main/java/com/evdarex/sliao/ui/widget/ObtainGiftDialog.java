/*
 * Full-width, non-cancelable dialog that tells the user they obtained num items of a kind chosen
 * by type. It plays a frame animation on the egg game image and routes the close and go-to-game
 * buttons to a listener. The title comes from formatting a template string with the item label and
 * num. Neither button dismisses the dialog, so the listener must close it.
 */
package com.evdarex.sliao.ui.widget;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdarex.core.utils.I18nUtil;
import com.evdarex.sliao.R;
import com.evdarex.uikit.dialog.BaseDialog;
import com.evdarex.uikit.util.ThrottleClickListener;

public class ObtainGiftDialog extends BaseDialog {
    private TextView titleTV;
    private Button toGameBTN;
    private ObtainGiftDialogListener listener;
    private ImageView closeIBTN;
    private ImageView eggGameIV;
    /**
     * Chooses the label passed into the title: 0 uses the hammer label, 1 the hammer2 label, and
     * any other value the hammer3 label.
     */
    private final int type;
    private final int num;

    public ObtainGiftDialog(Activity activity, int type, int num) {
        super(activity);
        this.type = type;
        this.num = num;
    }

    /**
     * The window spans the full parent width instead of BaseDialog's default width.
     */
    @Override
    protected int getWindowWidth() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_dialog_obtain_gift;
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        titleTV = findViewById(R.id.tv_title);
        toGameBTN = findViewById(R.id.btn_to_game);
        closeIBTN = findViewById(R.id.ibtn_close);
        eggGameIV = findViewById(R.id.iv_egg_game);

        titleTV.setText(I18nUtil.formatString(getContext().getString(R.string.app_dialog_obtain_hammer_title_tips),
                type == 0 ? getContext().getString(R.string.app_dialog_obtain_hammer_title_tips_hammer) :
                        type == 1? getContext().getString(R.string.app_dialog_obtain_hammer_title_tips_hammer2) :
                                getContext().getString(R.string.app_dialog_obtain_hammer_title_tips_hammer3), num));
        closeIBTN.setOnClickListener((ThrottleClickListener) v -> {
            if (listener != null) {
                listener.onCancel(ObtainGiftDialog.this);
            }
        });

        toGameBTN.setOnClickListener((ThrottleClickListener) v -> {
            if (listener != null) {
                listener.onConfirm(ObtainGiftDialog.this);
            }
        });
        // The layout must give iv_egg_game an AnimationDrawable, or the cast fails. When the image
        // has no drawable, the animation start is skipped.
        AnimationDrawable animationDrawable = (AnimationDrawable) eggGameIV.getDrawable();
        if (animationDrawable != null){
            animationDrawable.start();
        }
        // Back presses and outside touches are ignored, so only the buttons, through the listener,
        // can end the dialog.
        this.setCancelable(false);
    }

    public void setListener(ObtainGiftDialogListener listener) {
        this.listener = listener;
    }

    public interface ObtainGiftDialogListener {
        void onCancel(ObtainGiftDialog dialog);

        void onConfirm(ObtainGiftDialog dialog);
    }
}
