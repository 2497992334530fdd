/*
 * Shows a bottom sheet with share options and room actions. Its arguments are packed by
 * newInstance and read back in onCreateDialog to decide which rows appear. Clicks reach
 * onThrottleClick: share rows dismiss the dialog and hand off to the router or ShareUtil, while
 * report, exit and close dismiss it and call the host activity, which onAttach requires to
 * implement CommonShareDialogListener. The speaker row keeps the dialog open and switches audio
 * output through VoiceRoomRepository. It changes isSpeakerEnabled and the row's label only after
 * the switch succeeds.
 */
package com.evdarex.sliao.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.IntDef;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.Lifecycle;

import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.IToast;
import com.evdarex.centralhub.services.config.IConfigProvider;
import com.evdarex.datacenter.repository.VoiceRoomRepository;
import com.evdarex.sliao.R;
import com.evdarex.sliao.services.RouterImpl;
import com.evdarex.sliao.ui.common.model.SharePartyBean;
import com.evdarex.sliao.ui.common.model.ShareRoomBean;
import com.evdarex.sliao.util.ShareUtil;
import com.evdarex.third.Third;
import com.evdarex.uikit.util.ThrottleClickListener;

import org.jetbrains.annotations.NotNull;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Objects;

public class CommonShareDialog extends DialogFragment implements ThrottleClickListener {

    /**
     * SOURCE retention makes this a lint-time check only; at run time any int can arrive, and
     * setState changes no visibility for a value outside the four below.
     */
    @IntDef({
            SHARE_DIALOG_STATE_NO,
            SHARE_DIALOG_STATE_NORMAL,
            SHARE_DIALOG_STATE_MANAGER,
            SHARE_DIALOG_STATE_GAME,
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface ShareType {
    }

    /**
     * NO and GAME hide the room-operation row, NORMAL shows it and hides close, and MANAGER shows
     * it and hides exit for the host. NO is also the only state for which newInstance expects a
     * SharePartyBean.
     */
    public static final int SHARE_DIALOG_STATE_NO = 0;
    public static final int SHARE_DIALOG_STATE_NORMAL = 1;
    public static final int SHARE_DIALOG_STATE_MANAGER = 2;
    public static final int SHARE_DIALOG_STATE_GAME = 3;

    private LinearLayout shareLL;
    private TextView guanzuTV;
    private TextView clubeTV;
    private TextView weixinTV;
    private TextView friendCircleTV;
    private TextView qqTV;
    private TextView qzoneTV;
    private TextView reportTV;
    private TextView changeReceiverTV;
    private TextView exitPartyTV;
    private TextView closePartyTV;

    private LinearLayout roomOperationLL;

    /**
     * Bundle keys shared by newInstance and onCreateDialog; OWNER_ID is read only by getOwnerId.
     */
    private final static String STATE = "state";
    private final static String ISHOST = "isHost";
    private final static String CONTENT = "content";
    private final static String OWNER_ID = "owner_id";
    private final static String SPEAKER = "speaker";

    /**
     * Overwritten from the arguments in onCreateDialog; without arguments it stays NO, so the
     * room-operation row is hidden.
     */
    private int state = SHARE_DIALOG_STATE_NO;
    /**
     * Holds a SharePartyBean or a ShareRoomBean depending on state, and is passed untyped to the
     * router by the tv_guanzu row.
     */
    private Object object;
    private CommonShareDialogListener mListener;
    /**
     * True means the loudspeaker is the current route; seeded from the arguments and flipped only
     * in changeSpeaker's success callbacks.
     */
    private boolean isSpeakerEnabled;
    private boolean isHost;

    /**
     * Each callback runs after dismiss() has been called, and receives this dialog so the host can
     * read getOwnerId.
     */
    public interface CommonShareDialogListener {

        void commonShareDialogPartyExit(CommonShareDialog dialog);

        void commonShareDialogPartyClose(CommonShareDialog dialog);

        void commonShareDialogReport(CommonShareDialog dialog);

    }

    /**
     * @param object 若state==0 , content参数为 SharePartyBean  否则 content参数为 ShareRoomBean
     */
    public static CommonShareDialog newInstance(boolean isHost, @ShareType int state, Object object, long ownerId, boolean isSpeakerEnabled) {

        CommonShareDialog fragment = new CommonShareDialog();
        Bundle args = new Bundle();
        args.putInt(STATE, state);
        args.putBoolean(ISHOST, isHost);
        // State 0 casts object to SharePartyBean and any other state casts it to ShareRoomBean, so
        // passing the other bean type throws ClassCastException here, before any dialog exists.
        if (state == 0) {
            args.putParcelable(CONTENT, (SharePartyBean) object);
        } else {
            args.putParcelable(CONTENT, (ShareRoomBean) object);
        }
        args.putLong(OWNER_ID, ownerId);
        args.putBoolean(SPEAKER, isSpeakerEnabled);
        fragment.setArguments(args);
        return fragment;
    }

    @NotNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);
        View contentView = View.inflate(getContext(), R.layout.app_dialog_find_party_share, null);
        shareLL = contentView.findViewById(R.id.ll_share);
        guanzuTV = contentView.findViewById(R.id.tv_guanzu);
        clubeTV = contentView.findViewById(R.id.tv_clube);
        weixinTV = contentView.findViewById(R.id.tv_weixin);
        friendCircleTV = contentView.findViewById(R.id.tv_friend_circle);
        qqTV = contentView.findViewById(R.id.tv_qq);
        qzoneTV = contentView.findViewById(R.id.tv_qzone);
        reportTV = contentView.findViewById(R.id.tv_report);
        changeReceiverTV = contentView.findViewById(R.id.tv_change_receiver);
        exitPartyTV = contentView.findViewById(R.id.tv_exit_party);
        closePartyTV = contentView.findViewById(R.id.tv_close_party);

        roomOperationLL = contentView.findViewById(R.id.ll_room_operation);
        // Arguments are read again on every dialog creation, so a recreated fragment rebuilds the
        // same rows from its Bundle.
        Bundle args = getArguments();
        if (args != null) {
            state = args.getInt(STATE);
            object = args.getParcelable(CONTENT);
            isSpeakerEnabled = args.getBoolean(SPEAKER);
            isHost = args.getBoolean(ISHOST);
        }

        // The ll_share row is visible only when the local config enables third-party sharing; its
        // children still get click listeners below, but GONE views cannot be tapped.
        int visibility = CentralHub.getService(IConfigProvider.class).getLocalConfig().getEnableThirdShare() ? View.VISIBLE
                : View.GONE;
        shareLL.setVisibility(visibility);

        guanzuTV.setOnClickListener(this);
        clubeTV.setOnClickListener(this);
        weixinTV.setOnClickListener(this);
        friendCircleTV.setOnClickListener(this);
        qqTV.setOnClickListener(this);
        qzoneTV.setOnClickListener(this);
        reportTV.setOnClickListener(this);
        changeReceiverTV.setOnClickListener(this);
        exitPartyTV.setOnClickListener(this);
        closePartyTV.setOnClickListener(this);

        // Must follow the argument read, since the rows chosen depend on state and, for MANAGER,
        // on isHost.
        setState(state);

        // The selected flag and label follow the starting route: with the loudspeaker on, the row
        // offers switching to the receiver, and the reverse when it is off.
        changeReceiverTV.setSelected(isSpeakerEnabled);
        if (isSpeakerEnabled) { //开启扬声器
            changeReceiverTV.setText(R.string.app_room_change_receiver);
        } else {
            changeReceiverTV.setText(R.string.app_room_change_speaker);
        }

        return new AlertDialog.Builder(requireActivity())
                .setView(contentView)
                .create();
    }

    @Override
    public void onAttach(@NotNull Context context) {
        super.onAttach(context);

        try {
            // The context passed here must implement the listener; if it does not, attaching fails
            // with a ClassCastException naming that context.
            mListener = (CommonShareDialogListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context + " must implement CommonShareDialogListener");
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        // Window settings go in onStart because the dialog's window exists only after
        // onCreateDialog; requireNonNull fails fast with NullPointerException if there is no
        // dialog.
        Window window = Objects.requireNonNull(getDialog()).getWindow();
        window.setWindowAnimations(com.dalratro.live.R.style.uikit_dialog_animation);
        // The transparent background lets the layout's own background show, and the attributes
        // below pin the sheet to the bottom at full width with a 40% dim behind it.
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams wlp = window.getAttributes();
        if (wlp != null) {
            wlp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            wlp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            wlp.dimAmount = 0.4f;
            wlp.gravity = Gravity.BOTTOM;
            window.setAttributes(wlp);
        }
    }

    @Override
    public void onThrottleClick(View v) {
        int i = v.getId();
        if (i == R.id.tv_guanzu) {
            dismiss();
            // The second argument tells the router which bean type it gets. State 0 gives 0 with a
            // SharePartyBean, and states 1 to 3 give 1 with a ShareRoomBean, matching what
            // newInstance stored.
            RouterImpl.getInstance().toSharePeople(requireActivity(), state > 0 ? 1 : 0, object);

        } else if (i == R.id.tv_clube) {
            // The tv_clube row only closes the dialog.
            dismiss();

        } else if (i == R.id.tv_weixin) {
            // Each third-party share dismisses the dialog first and shows the returned message as
            // a toast on failure; success does nothing more.
            dismiss();
            ShareUtil.shareApp2WeChatSession(new Third.ShareListener() {
                @Override
                public void onSuccess() {

                }

                @Override
                public void onFailed(int res, String msg) {
                    CentralHub.getService(IToast.class).toastInfo(msg);
                }
            });

        } else if (i == R.id.tv_friend_circle) {
            dismiss();
            ShareUtil.shareApp2WeChatTimeLine(new Third.ShareListener() {
                @Override
                public void onSuccess() {

                }

                @Override
                public void onFailed(int res, String msg) {
                    CentralHub.getService(IToast.class).toastInfo(msg);
                }
            });

        } else if (i == R.id.tv_qq) {
            dismiss();
            ShareUtil.shareApp2QQ(new Third.ShareListener() {
                @Override
                public void onSuccess() {

                }

                @Override
                public void onFailed(int res, String msg) {
                    CentralHub.getService(IToast.class).toastInfo(msg);
                }
            });

        } else if (i == R.id.tv_qzone) {
            dismiss();
            ShareUtil.shareApp2QZone(new Third.ShareListener() {
                @Override
                public void onSuccess() {

                }

                @Override
                public void onFailed(int res, String msg) {
                    CentralHub.getService(IToast.class).toastInfo(msg);
                }
            });
        } else if (i == R.id.tv_report) {
            dismiss();
            // Report, exit and close call dismiss() before notifying the activity.
            mListener.commonShareDialogReport(this);

        } else if (i == R.id.tv_change_receiver) {
            // The speaker toggle is the only action that keeps the dialog open, so its updated
            // label stays visible.
            changeSpeaker();

        } else if (i == R.id.tv_exit_party) {
            dismiss();
            mListener.commonShareDialogPartyExit(this);

        } else if (i == R.id.tv_close_party) {
            dismiss();
            mListener.commonShareDialogPartyClose(this);

        }

    }

    /**
     * Returns the owner id stored by newInstance; Bundle.getLong gives 0 if the key is absent.
     */
    public long getOwnerId() {
        Bundle arguments = getArguments();
        return arguments.getLong(OWNER_ID);
    }


    /**
     * Only hides rows and never re-shows closePartyTV or exitPartyTV, so their visibility
     * otherwise comes from the layout. For example, MANAGER with isHost true hides exit, and with
     * isHost false leaves both exit and close as laid out.
     */
    private void setState(@ShareType int state) {
        switch (state) {
            case SHARE_DIALOG_STATE_NO:
            case SHARE_DIALOG_STATE_GAME:
                roomOperationLL.setVisibility(View.GONE);
                break;
            case SHARE_DIALOG_STATE_NORMAL:
                roomOperationLL.setVisibility(View.VISIBLE);
                closePartyTV.setVisibility(View.GONE);
                break;
            case SHARE_DIALOG_STATE_MANAGER:
                roomOperationLL.setVisibility(View.VISIBLE);
                if (isHost) {
                    exitPartyTV.setVisibility(View.GONE);

                }
                break;
        }
    }

    /**
     * Requests the route opposite to isSpeakerEnabled. The result is observed on the main thread
     * so the label can be set, and the subscription is disposed at ON_DESTROY so a late result
     * cannot touch destroyed views. On error a toast shows the throwable and the flag keeps its
     * old value, so the next tap tries the same switch again.
     */
    private void changeSpeaker() {
        if (isSpeakerEnabled) { //当前为扬声器
            VoiceRoomRepository.getInstance().enableEarpiece()
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                    .subscribe(v -> {
                        isSpeakerEnabled = false;
                        changeReceiverTV.setText(R.string.app_room_change_speaker);
                    }, CentralHub.getService(IToast.class)::toastThrowable);

        } else { //当前为听筒
            VoiceRoomRepository.getInstance().enableSpeaker()
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                    .subscribe(v -> {
                        isSpeakerEnabled = true;
                        changeReceiverTV.setText(R.string.app_room_change_receiver);
                    }, CentralHub.getService(IToast.class)::toastThrowable);
        }
    }
}
