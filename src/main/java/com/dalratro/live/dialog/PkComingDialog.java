/*
 * Presents an incoming PK invitation as a bottom dialog with accept and reject buttons, plus a
 * 60-second countdown shown on the reject button. show() passes the other user's id as a string.
 * onViewCreated turns that id into an actor id, fetches the actor's profile to fill in the
 * nickname, avatar, viewer count and city, and starts the countdown. Accept or reject dismisses
 * the dialog and reports true or false to the listener set through setListener. When the countdown
 * runs out, the dialog dismisses without calling the listener.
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

import com.tormeria.AjaxCallback;
import com.tormeria.Constants;
import com.tormeria.HttpUtils;
import com.tormeria.OnCommonListener;
import com.tormeria.ParamUtil;
import com.dalratro.live.R;
import com.dalratro.live.base.BaseActivity;
import com.dalratro.live.base.BaseResponse;
import com.dalratro.live.bean.PKResponseBean;
import com.dalratro.live.helper.ImageLoader;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * pk来临时显示的界面
 */

public class PkComingDialog extends DialogFragment implements View.OnClickListener {
    /**
     * Set in onViewCreated and cleared in onDismiss and onDestroy; handleActorInfo checks it for
     * null so a late response is dropped.
     */
    private BaseActivity activity;

    private static final String ARG_OTHER_USER_ID = "other_user_id";              //对方的用户id

    public PkComingDialog() {
        // Required empty public constructor
    }

    /**
     * Shows under the tag "PkComingDialog" and returns the fragment so the caller can attach a
     * listener with setListener.
     */
    public static PkComingDialog show(FragmentActivity activity, String otherUserId) {
        Bundle args = new Bundle();
        args.putString(ARG_OTHER_USER_ID, otherUserId);
        PkComingDialog fragment = new PkComingDialog();
        fragment.setArguments(args);
        fragment.show(activity.getSupportFragmentManager(), "PkComingDialog");
        return fragment;
    }

    /**
     * Kept as a field because the countdown handler rewrites its text every second.
     */
    private TextView rejectTv;
    private TextView comingFromTv;
    private ImageView headIv;
    private TextView nickTv;
    private TextView seeNumberTv;
    private TextView locationTv;

    @Override
    public
    @Nullable
    View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.dialog_pk_coming_layout, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        activity = (BaseActivity) getActivity();
        rejectTv = view.findViewById(R.id.reject_tv);
        rejectTv.setOnClickListener(this);
        TextView acceptTv = view.findViewById(R.id.accept_tv);
        acceptTv.setOnClickListener(this);
        comingFromTv = view.findViewById(R.id.coming_from_tv);
        headIv = view.findViewById(R.id.head_iv);
        nickTv = view.findViewById(R.id.nick_tv);
        seeNumberTv = view.findViewById(R.id.see_number_tv);
        locationTv = view.findViewById(R.id.location_tv);
        Bundle args = getArguments();
        if (args != null) {
            try {
                String otherUserId = args.getString(ARG_OTHER_USER_ID);
                if (otherUserId != null && !TextUtils.isEmpty(otherUserId)) {
                    // The parsed id is reduced by 10000; for example "10523" becomes 523. A
                    // non-numeric id throws NumberFormatException, which is caught below, so no
                    // profile is loaded.
                    int actorId = Integer.parseInt(otherUserId) - 10000;
                    loadActorInfo(actorId);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The countdown starts even when there were no arguments or the profile request was
        // skipped.
        countdownHandler.sendEmptyMessage(MSG_COUNTDOWN);
    }

    /**
     * Posts the current user id and the derived actor id; the response fills the profile views,
     * and failures are not handled here.
     */
    private void loadActorInfo(int actorId) {
        Map<String, String> params = new HashMap<>();
        params.put("userId", activity.getUserIdString());
        params.put("actorId", String.valueOf(actorId));
        HttpUtils.post().addHeader("language", Constants.LANGUAGE).url("https://app.example/app/app/getActorInfo.html").addParams("param", ParamUtil.getParam(params)).build().execute(new AjaxCallback() {
            @Override
            public void onResponse(Object response, int id) {
                handleActorInfo((BaseResponse<PKResponseBean>) response, id);
            }

            private void handleActorInfo(BaseResponse<PKResponseBean> response, int id) {
                // Skips the update once the fragment is being removed or the activity reference
                // has been cleared by dismissal.
                if (isRemoving() || activity == null) {
                    return;
                }
                if (response != null && response.m_istatus == 1) {
                    PKResponseBean responseBean = response.m_object;
                    if (responseBean != null) {
                        // The nickname is used twice: in the coming_from sentence and on its own
                        // in nickTv.
                        String fromStr = String.format(Locale.CHINA, getString(R.string.coming_from), responseBean.t_nickName);
                        comingFromTv.setText(fromStr);
                        // Falls back to the bundled default head image when the actor has no
                        // avatar URL.
                        if (!TextUtils.isEmpty(responseBean.t_handImg)) {
                            ImageLoader.loadHeadImage(activity, responseBean.t_handImg, headIv);
                        } else {
                            headIv.setImageResource(R.drawable.default_head_img);
                        }
                        nickTv.setText(responseBean.t_nickName);
                        // The viewer count is concatenated with the see_user text; for example, 25
                        // gives "25" followed by that string.
                        String seeInt = responseBean.viewerCount + getString(R.string.see_user);
                        seeNumberTv.setText(seeInt);
                        locationTv.setText(responseBean.t_city);
                    }
                }
            }
        });
    }

    /**
     * Same bottom, full-width placement as the other dialogs, but dimAmount 0 keeps the content
     * behind it from being darkened.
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
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.accept_tv:
                //同意pk
                dismissDialog();
                if (listener != null) {
                    listener.execute(true);
                }
                break;
            case R.id.reject_tv:
                //拒绝pk
                dismissDialog();
                if (listener != null) {
                    listener.execute(false);
                }
                break;
        }
    }

    private void dismissDialog() {
        dismissAllowingStateLoss();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Clearing the activity lets handleActorInfo drop any response that arrives after
        // dismissal.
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
        // Removing all pending messages stops the self-rescheduling countdown, so no tick touches
        // views after destruction.
        if (countdownHandler != null) {
            countdownHandler.removeCallbacksAndMessages(null);
            countdownHandler = null;
        }
    }

    /**
     * Receives a single Boolean: true for accept, false for reject.
     */
    private OnCommonListener listener;

    public void setListener(OnCommonListener listener) {
        this.listener = listener;
    }


    /**
     * An instance field, so the static handler reads it through the dialog reference it holds.
     */
    private final int MSG_COUNTDOWN = 1;
    /**
     * Created with the fragment, so it runs on the looper of the thread that constructed the
     * dialog.
     */
    private CountdownHandler countdownHandler = new CountdownHandler(this);
    /**
     * Countdown budget in milliseconds; each tick subtracts 1000.
     */
    private long remainingMillis = 60000L;

    /**
     * Static and holding only a WeakReference, so queued messages do not keep the dialog alive
     * after it is gone.
     */
    private static class CountdownHandler extends Handler {
        private WeakReference<PkComingDialog> dialogRef;

        CountdownHandler(PkComingDialog dialog) {
            dialogRef = new WeakReference<>(dialog);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            PkComingDialog dialog = dialogRef.get();
            // Each tick shows remaining/1000, subtracts 1000 and schedules the next tick in one
            // second. Starting from 60000, the reject button reads 60, 59, down to 1, and the
            // following tick, at 0, dismisses the dialog about 60 seconds in.
            if (dialog != null && msg.what == dialog.MSG_COUNTDOWN) {
                if (dialog.remainingMillis > 0) {
                    String tmp = String.format(Locale.CHINA, dialog.getString(R.string.reject_one), (dialog.remainingMillis / 1000L));
                    dialog.rejectTv.setText(tmp);
                    dialog.remainingMillis -= 1000L;
                    sendEmptyMessageDelayed(dialog.MSG_COUNTDOWN, 1000L);
                } else {
                    dialog.dismissDialog();
                }
            }
        }
    }

}
