/*
 * Shows a non-cancelable invitation prompt with a close icon and an animated confirm button. Each
 * onStart parses the confirm button's SVGA animation from an asset and plays it on the main
 * thread. onStop disposes that subscription, so parsing does not outlive the visible dialog. Close
 * reports onCancel and then dismisses. Confirm only reports onConfirm and leaves closing to the
 * listener.
 */
package com.evdarex.sliao.ui.widget;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;

import com.opensource.svgaplayer.SVGAImageView;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.IToast;
import com.evdarex.sliao.R;
import com.evdarex.uikit.dialog.BaseDialog;
import com.evdarex.uikit.util.SVGAUtil;
import com.evdarex.uikit.util.ThrottleClickListener;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

public class MainInvitationFriendDialog extends BaseDialog {
    private MainInvitationFriendDialogListener mListener;
    private ImageView closeIV;
    private SVGAImageView confirmSVGA;
    /**
     * Holds the animation-load subscription while it runs. doFinally sets it back to null on
     * completion, and onStop sets it to null after disposing it.
     */
    private Disposable disposable;

    public MainInvitationFriendDialog(Activity activity) {
        super(activity);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_dialog_main_invatation_friend;
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        closeIV = findViewById(R.id.iv_close);
        confirmSVGA = findViewById(R.id.svga_confirm);
        closeIV.setOnClickListener((ThrottleClickListener) v -> {
            if (mListener!=null) {
                mListener.onCancel(MainInvitationFriendDialog.this);
            }
            // Dismiss runs whether or not a listener is set, so the close icon always closes the
            // dialog.
            dismiss();
        });
        confirmSVGA.setOnClickListener((ThrottleClickListener) v -> {
            if (mListener!=null) {
                mListener.onConfirm(MainInvitationFriendDialog.this);
            }
        });
        // Back presses and outside touches cannot close the dialog, leaving the close icon or the
        // listener as the only ways out.
        this.setCancelable(false);
    }

    public void setListener(MainInvitationFriendDialogListener mListener){
        this.mListener = mListener;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Results are observed on the main thread because setVideoItem and startAnimation touch
        // the view. Parse failures are shown through the IToast service.
        disposable = SVGAUtil.parseDySVGA("animations/main_invatation_btn.svga")
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> disposable = null)
                .subscribe((entity) -> {
                    confirmSVGA.setVideoItem(entity);
                    confirmSVGA.startAnimation();
                }, CentralHub.getService(IToast.class)::toastThrowable);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Disposing a pending parse keeps its callback from touching the view after the dialog has
        // stopped.
        if (disposable != null) {
            disposable.dispose();
            disposable = null;
        }
    }

    public interface MainInvitationFriendDialogListener {
        void onConfirm(MainInvitationFriendDialog dialog);
        void onCancel(MainInvitationFriendDialog dialog);
    }
}
