/*
 * Shared base for the call room screens. Extras written by createBundle are read back in
 * initBeforeView under the same keys, and the view model comes from the subclass's createViewModel
 * through an overridden default factory. Once the model exists, its leave-room LiveData closes the
 * screen, and the gift and hang-up buttons are wired up. Subclasses decide how to hang up and
 * whether the call can move to a float window. For gifts, SendGiftDialog2 opens first; choosing
 * another count opens GiftNumInputDialog, and the number it returns goes back to the send dialog,
 * which is found by its fragment tag.
 */
package com.evdarex.sliao.ui.call;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.IToast;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.sliao.R;
import com.evdarex.sliao.manager.NotEnoughMoneyManager;
import com.evdarex.sliao.ui.call.model.CallRoomViewModel;
import com.evdarex.sliao.ui.message.widget.GiftNumInputDialog;
import com.evdarex.sliao.ui.room.model.beans.RoomGiftKnapsackListBean;
import com.evdarex.sliao.ui.room.widget.RoomGiftShow;
import com.evdarex.sliao.ui.widget.SendGiftDialog2;
import com.evdarex.sliao.util.TimeUtil;
import com.evdarex.uikit.activity.LifecycleToastViewModelActivity;
import com.evdarex.uikit.util.ImageUtil;
import com.evdarex.uikit.util.ThrottleClickListener;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.internal.functions.Functions;

/**
 * What the voice and video call rooms share: the call's extras, the view model chosen for the
 * call, hang-up, the gift dialog and the gifts shown, and closing when the view model leaves the
 * room.
 */
public abstract class BaseCallRoomActivity<T extends CallRoomViewModel> extends LifecycleToastViewModelActivity<T>
        implements SendGiftDialog2.RoomGiftDialogListener, GiftNumInputDialog.GiftNumInputlDialogListener {
    private static final String NAME = BaseCallRoomActivity.class.getName();
    /**
     * The class name prefixes each key, so these extras cannot clash with other keys in the same
     * intent.
     */
    private static final String USER = NAME + ".user";
    private static final String FROM = NAME + ".from";
    private static final String ROOM_TYPE = NAME + ".room_type";
    private static final String IS_CALLER = NAME + ".is_caller";
    private static final String FRAGMENT_TAG_SEND_GIFT = "send_gift";
    private static final String FRAGMENT_TAG_SEND_GIFT_NUM_INPUT = "send_gift_num_input";

    protected TUser mUser;
    /**
     * Where the call comes from: 0 a match, 1 a call, 2 a recommended call (as the room details
     * of the repositories set it).
     */
    protected int mFrom;
    protected int mRoomType;
    /**
     * True on the side that called.
     */
    protected boolean mIsCaller;

    /**
     * Keys and types must match initBeforeView exactly; the bundle is meant to serve as the
     * starting intent's extras.
     */
    public static Bundle createBundle(TUser user, int from, int roomType, boolean isCaller) {
        Bundle bundle = new Bundle();
        bundle.putParcelable(USER, user);
        bundle.putInt(FROM, from);
        bundle.putInt(ROOM_TYPE, roomType);
        bundle.putBoolean(IS_CALLER, isCaller);
        return bundle;
    }

    /**
     * A match still running means the other side is a robot shown while the match goes on; from 0
     * is a matched call; any other a direct call.
     */
    protected abstract T createViewModel();

    /**
     * The emitted Boolean is ignored by leaveCall; only an error has any effect, and that effect
     * is a toast.
     */
    protected abstract Single<Boolean> hangup();

    /**
     * Hands the call on to the float window, or returns false when this call can't go on there.
     */
    protected abstract boolean showFloatWindow();

    @Override
    protected int getStatusBarId() {
        return R.id.vw_status;
    }

    @Override
    protected void initBeforeView(@Nullable Bundle savedInstanceState) {
        super.initBeforeView(savedInstanceState);
        // The screen must be started with extras; if getExtras returns null, this line throws. A
        // missing key gives a null user, 0 for the ints and false for the caller flag.
        Bundle extras = getIntent().getExtras();
        mUser = extras.getParcelable(USER);
        mFrom = extras.getInt(FROM);
        mRoomType = extras.getInt(ROOM_TYPE);
        mIsCaller = extras.getBoolean(IS_CALLER);
        setStatusBarDark(false);
    }

    @NonNull
    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Whatever class is asked for, this factory always returns createViewModel(). The
        // unchecked cast therefore holds only while the model is requested as the type that
        // createViewModel returns.
        return new ViewModelProvider.Factory() {
            @NonNull
            @Override
            @SuppressWarnings("unchecked")
            public <M extends ViewModel> M create(@NonNull Class<M> modelClass) {
                return (M) createViewModel();
            }
        };
    }

    @Override
    protected void onViewModelCreate() {
        super.onViewModelCreate();
        T model = getViewModel();
        // Only TRUE closes the screen; null and false are ignored.
        model.getIsLeaveRoom().observe(this, leave -> {
            if (Boolean.TRUE.equals(leave)) {
                finish();
            }
        });
        View giftBTN = findViewById(R.id.btn_gift);
        giftBTN.setOnClickListener((ThrottleClickListener) v -> showSendGiftDialog());
        // GONE removes the button from the layout whenever isShowGift is not TRUE.
        bindVisibility(model.getIsShowGift(), giftBTN);
        findViewById(R.id.btn_hangup).setOnClickListener((ThrottleClickListener) v -> leaveCall());
        ((RoomGiftShow) findViewById(R.id.rgs_gift)).setGiftModel(this, userId -> null, model.getGiftModel());
    }

    /**
     * Back leaves the room screen for the float window, or hangs up where the call can't go on
     * there.
     */
    @Override
    public void onBackPressed() {
        // When the float window takes the call, only this screen closes and the call keeps
        // running; otherwise the call is hung up.
        if (showFloatWindow()) {
            finish();
        } else {
            leaveCall();
        }
    }

    /**
     * The view model leaves the room (or cancels the call) and then says to close this screen.
     */
    private void leaveCall() {
        // Success does nothing here, because closing comes from getIsLeaveRoom; after an error the
        // screen stays open and only a toast is shown.
        hangup().observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(Functions.emptyConsumer(), CentralHub.getService(IToast.class)::toastThrowable);
    }

    protected void bindVisibility(LiveData<Boolean> show, View view) {
        // Null counts as hidden, the same as false.
        show.observe(this, s -> view.setVisibility(Boolean.TRUE.equals(s) ? View.VISIBLE : View.GONE));
    }

    protected void bindText(LiveData<String> text, TextView view) {
        text.observe(this, view::setText);
    }

    protected void bindTime(LiveData<Long> time, TextView view) {
        // A null time shows as 0 instead of throwing while unboxing.
        time.observe(this, t -> view.setText(TimeUtil.getGameTime(t == null ? 0 : t)));
    }

    protected void bindAvatar(LiveData<String> url, ImageView view) {
        url.observe(this, u -> ImageUtil.getInstance().loadAvatar(this, u, view, null));
    }

    private void showSendGiftDialog() {
        // The tag check keeps repeated taps from stacking a second dialog. showNow commits right
        // away, so the tag can be found immediately afterwards.
        if (getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_SEND_GIFT) == null) {
            SendGiftDialog2.newInstance(SendGiftDialog2.GIFT_DIALOG_ROOM_VOICE_AND_VIDEO, null, mUser.getUserId())
                    .showNow(getSupportFragmentManager(), FRAGMENT_TAG_SEND_GIFT);
        }
    }

    @Override
    public void giftDialogNotEnoughMoney() {
        // The other party's user id is passed on, because the gift was meant for them.
        NotEnoughMoneyManager.getInstance().onNotEnoughMoneyWithUserId(mUser.getUserId());
    }

    @Override
    public void giftDialogSendSuccess(RoomGiftKnapsackListBean bean) {
    }

    @Override
    public void getGiftOtherListener() {
        // The same tag guard keeps only one number input dialog open at a time.
        if (getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_SEND_GIFT_NUM_INPUT) == null) {
            GiftNumInputDialog.newInstance().showNow(getSupportFragmentManager(), FRAGMENT_TAG_SEND_GIFT_NUM_INPUT);
        }
    }

    @Override
    public void onGiftNumInputDialogNum(GiftNumInputDialog dialog, int giftNum) {
        // If the send dialog has already closed, the chosen number is dropped. The cast relies on
        // showSendGiftDialog being the only place that uses this tag.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_SEND_GIFT);
        if (fragment != null) {
            ((SendGiftDialog2) fragment).setGiftNum(giftNum);
        }
    }
}
