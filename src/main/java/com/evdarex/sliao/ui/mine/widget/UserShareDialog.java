/*
 * Bottom sheet that offers to share the app to a WeChat chat, the WeChat timeline or QQ, or to
 * copy an invitation link. The fragment itself is the click listener for all four options, and
 * onThrottleClick picks the action by view id. The three share options close the dialog first and
 * then hand off to ShareUtil, showing any failure message as a toast. The link option closes the
 * dialog only after the URL has been fetched and copied.
 */
package com.evdarex.sliao.ui.mine.widget;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.IToast;
import com.evdarex.datacenter.repository.MoLiaoRepository;
import com.evdarex.sliao.R;
import com.evdarex.sliao.util.ShareUtil;
import com.evdarex.third.Third;
import com.blankj.utilcode.util.ClipboardUtils;
import com.evdarex.uikit.util.ThrottleClickListener;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.Objects;

public class UserShareDialog extends DialogFragment implements ThrottleClickListener {
    private TextView weixinTV;
    private TextView friendCircleTV;
    private TextView qqTV;
    private TextView linkTV;

    public static UserShareDialog newInstance() {
        return new UserShareDialog();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // The dialog built by the superclass is not used; an AlertDialog wrapping the inflated
        // layout is returned instead.
        super.onCreateDialog(savedInstanceState);
        View view = View.inflate(getContext(), R.layout.app_dialog_user_mine_share, null);

        weixinTV = view.findViewById(R.id.tv_weixin);
        friendCircleTV = view.findViewById(R.id.tv_friend_circle);
        qqTV = view.findViewById(R.id.tv_qq);
        linkTV = view.findViewById(R.id.tv_link);

        // All four views route their clicks to onThrottleClick through this fragment.
        weixinTV.setOnClickListener(this);
        friendCircleTV.setOnClickListener(this);
        qqTV.setOnClickListener(this);
        linkTV.setOnClickListener(this);
        AlertDialog dialog = new AlertDialog.Builder(requireActivity())
                .setView(view)
                .create();
        return dialog;
    }


    @Override
    public void onStart() {
        super.onStart();
        // The window is full width, anchored to the bottom, wraps its height and dims the screen
        // behind by 0.4; its transparent background leaves only the layout's own drawing visible.
        Window window = Objects.requireNonNull(getDialog()).getWindow();
        window.setWindowAnimations(com.dalratro.live.R.style.uikit_dialog_animation);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams windowManager = window.getAttributes();
        if (windowManager != null) {
            windowManager.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            windowManager.width = ViewGroup.LayoutParams.MATCH_PARENT;
            windowManager.dimAmount = 0.4f;
            windowManager.gravity = Gravity.BOTTOM;
            window.setAttributes(windowManager);
        }
    }

    @Override
    public void onThrottleClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_weixin) {
            // The dialog is dismissed before sharing, so a failure only shows a toast with the
            // message from the share callback; success needs no action.
            dismiss();
            ShareUtil.shareApp2WeChatSession(new Third.ShareListener() {
                @Override
                public void onSuccess() {

                }

                @Override
                public void onFailed(int code, String message) {
                    CentralHub.getService(IToast.class).toastInfo(message);
                }
            });
        } else if (id == R.id.tv_friend_circle) {
            dismiss();
            ShareUtil.shareApp2WeChatTimeLine(new Third.ShareListener() {
                @Override
                public void onSuccess() {

                }

                @Override
                public void onFailed(int code, String message) {
                    CentralHub.getService(IToast.class).toastInfo(message);
                }
            });
        } else if (id == R.id.tv_qq) {
            dismiss();
            ShareUtil.shareApp2QQ(new Third.ShareListener() {
                @Override
                public void onSuccess() {

                }

                @Override
                public void onFailed(int code, String message) {
                    CentralHub.getService(IToast.class).toastInfo(message);
                }
            });
        } else if (id == R.id.tv_link) {
            // Unlike the share options, this does not dismiss right away; the dialog stays open
            // until the URL arrives.
            getInvitationShareUrl();
        }
    }

    private void getInvitationShareUrl() {
        // The URL is copied to the clipboard and a confirmation toast is shown before the dialog
        // is dismissed. On error the throwable is shown as a toast and the dialog stays open.
        // AutoDispose ties the subscription to the fragment's lifecycle, so a result that arrives
        // after the matching lifecycle event is not delivered.
        MoLiaoRepository.getInstance()
                .getInvitationShareUrl()
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(url -> {
                    ClipboardUtils.copyText(url);
                    CentralHub.getService(IToast.class).toastInfo(R.string.app_mine_copy_text);
                    dismiss();
                }, CentralHub.getService(IToast.class)::toastThrowable);
    }
}
