/*
 * Shows a bottom dialog that pairs the current user's avatar and nickname with another user's,
 * plus a 30-second countdown, and closes itself when the countdown ends. show() passes the other
 * user's nickname and avatar URL as arguments, while the current user's details come from
 * UserInfoHelper. Callers can close it early with the static dismiss(), which finds the dialog by
 * the same tag that show() uses. onDestroy clears the activity reference and stops the countdown
 * handler.
 */
package com.dalratro.live.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalratro.live.R;
import com.dalratro.live.base.BaseActivity;
import com.dalratro.live.helper.ImageLoader;
import com.dalratro.live.helper.UserInfoHelper;

import java.lang.ref.WeakReference;
import java.util.Locale;

/**
 * Has no click handling of its own; it closes through the countdown or the static dismiss helper.
 */
public class RequestLinkDialog extends DialogFragment {
    private BaseActivity activity;

    private static final String ARG_OTHER_USER_NICK = "other_user_nick";              //对方的用户昵称
    private static final String ARG_OTHER_USER_HEAD = "other_user_head";              //对方的头像

    public RequestLinkDialog() {
        // Required empty public constructor
    }

    /**
     * Shows under the tag "RequestLinkDialog" and, unlike the other dialogs, returns nothing; use
     * dismiss(activity) to close it.
     */
    public static void show(FragmentActivity activity, String otherUserNick, String otherUserHead) {
        Bundle args = new Bundle();
        args.putString(ARG_OTHER_USER_NICK, otherUserNick);
        args.putString(ARG_OTHER_USER_HEAD, otherUserHead);
        RequestLinkDialog fragment = new RequestLinkDialog();
        fragment.setArguments(args);
        fragment.show(activity.getSupportFragmentManager(), "RequestLinkDialog");
    }

    /**
     * Does nothing when no fragment with the tag is attached; the tag string must match the one
     * used in show().
     */
    public static void dismiss(FragmentActivity activity) {
        FragmentManager manager = activity.getSupportFragmentManager();
        if (manager != null) {
            RequestLinkDialog fragment = (RequestLinkDialog) manager.findFragmentByTag("RequestLinkDialog");
            if (fragment != null) {
                fragment.dismissAllowingStateLoss();
            }
        }
    }

    /**
     * Kept as a field because the countdown handler rewrites it every second.
     */
    private TextView timeTv;

    @Override
    public
    @Nullable
    View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.dialog_request_link_layout, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        activity = (BaseActivity) getActivity();
        timeTv = view.findViewById(R.id.time_tv);
        ImageView selfIv = view.findViewById(R.id.self_iv);
        TextView selfTv = view.findViewById(R.id.self_tv);
        ImageView otherIv = view.findViewById(R.id.other_iv);
        TextView otherTv = view.findViewById(R.id.other_tv);

        Bundle args = getArguments();
        if (args != null) {
            String otherUserHead = args.getString(ARG_OTHER_USER_HEAD);
            // The other user's avatar is loaded only when a URL was passed; otherwise the image
            // view is left as it is.
            if (!TextUtils.isEmpty(otherUserHead)) {
                ImageLoader.loadHeadImage(activity, otherUserHead, otherIv);
            }
            String otherUserNick = args.getString(ARG_OTHER_USER_NICK);
            otherTv.setText(otherUserNick);
        }

        String headUrl = UserInfoHelper.getUserInfo(activity).headUrl;
        String nickNameStr = UserInfoHelper.getUserInfo(activity).t_nickName;
        // The current user's avatar falls back to default_head_img when no URL is stored.
        if (!TextUtils.isEmpty(headUrl)) {
            ImageLoader.loadHeadImage(activity, headUrl, selfIv);
        } else {
            selfIv.setImageResource(R.drawable.default_head_img);
        }
        selfTv.setText(nickNameStr);
        // Starts the countdown right after the views are filled, whether or not arguments were
        // present.
        countdownHandler.sendEmptyMessage(MSG_COUNTDOWN);
    }

    /**
     * Places the dialog at the bottom at full width with a transparent background and no dimming
     * behind it.
     */
    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                window.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.transparent)));
                DisplayMetrics dm = new DisplayMetrics();
                if (getActivity() != null) {
                    WindowManager wm = getActivity().getWindowManager();
                    if (wm != null) {
                        wm.getDefaultDisplay().getMetrics(dm);
                        WindowManager.LayoutParams params = window.getAttributes();
                        params.gravity = Gravity.BOTTOM;
                        params.dimAmount = 0.0f;
                        params.width = WindowManager.LayoutParams.MATCH_PARENT;
                        window.setAttributes(params);
                    }
                }
            }
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Drops the host reference as soon as the dialog is dismissed.
        if (activity != null) {
            activity = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (activity != null) {
            activity = null;
        }
        // Removing pending messages ends the countdown loop so no tick reaches a destroyed
        // fragment.
        if (countdownHandler != null) {
            countdownHandler.removeCallbacksAndMessages(null);
            countdownHandler = null;
        }
    }

    private final int MSG_COUNTDOWN = 1;
    private CountdownHandler countdownHandler = new CountdownHandler(this);
    /**
     * Countdown budget of 30 seconds in milliseconds, reduced by 1000 per tick.
     */
    private long remainingMillis = 30000L;

    /**
     * Static with a WeakReference so pending messages do not hold the dialog strongly.
     */
    private static class CountdownHandler extends Handler {
        private WeakReference<RequestLinkDialog> dialogRef;

        CountdownHandler(RequestLinkDialog dialog) {
            dialogRef = new WeakReference<>(dialog);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            RequestLinkDialog dialog = dialogRef.get();
            // From 30000 the text shows 30 down to 1 at one-second intervals, and the tick that
            // finds 0 remaining dismisses the dialog.
            if (dialog != null && msg.what == dialog.MSG_COUNTDOWN) {
                if (dialog.remainingMillis > 0L) {
                    String tmp = String.format(Locale.CHINA, dialog.getString(R.string.time_down), (dialog.remainingMillis / 1000L));
                    dialog.timeTv.setText(tmp);
                    dialog.remainingMillis -= 1000L;
                    sendEmptyMessageDelayed(dialog.MSG_COUNTDOWN, 1000L);
                } else {
                    dialog.dismissAllowingStateLoss();
                }
            }
        }
    }

}
