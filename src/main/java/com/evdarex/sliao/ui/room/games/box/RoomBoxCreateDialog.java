/*
 * A bottom-anchored dialog fragment where the user picks a gift and creates a treasure box from
 * it. onCreateDialog inflates the view, loads the gift list and fetches the coin balance. Tapping
 * a gift selects it, enables the button and animates its icon. The button compares ten times the
 * gift price with the balance, then either reports a shortfall or calls the create request.
 * Listeners are gathered in onAttach from the host activity, or from the activity's fragments,
 * depending on the is_activity flag passed to newInstance. Every request is observed on the main
 * thread and disposed on ON_DESTROY.
 */
package com.evdarex.sliao.ui.room.games.box;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.IToast;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.VoiceRoomRepository;
import com.evdarex.datacenter.repository.beans.VoiceRoomBoxGiftListBean;
import com.evdarex.sliao.R;
import com.evdarex.uikit.util.ImageUtil;
import com.blankj.utilcode.util.SizeUtils;
import com.evdarex.uikit.util.ThrottleClickListener;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * 创建宝箱
 */
public class RoomBoxCreateDialog extends DialogFragment {
    /**
     * Read with requireArguments in onAttach, so instances must come from newInstance or attaching
     * throws.
     */
    private static final String IS_ACTIVITY = "is_activity";
    private ImageView giftIconIV;
    private int widthPixels;
    /**
     * Stays 0 until the first balance response arrives, so a create attempt before then counts as
     * not enough money.
     */
    private long userCoin;
    /**
     * The selected gift; reset to null each time the dialog is rebuilt.
     */
    private VoiceRoomBoxGiftListBean.GiftBean giftBean;
    /**
     * The item view selected last, kept so its selected state can be cleared when another item is
     * tapped.
     */
    private View giftView;
    private Button encapsulationBTN;
    private RecyclerView selectGiftRV;
    private BaseQuickAdapter<VoiceRoomBoxGiftListBean.GiftBean, BaseViewHolder> giftAdapter;
    private ImageView boxExplainIV;
    private final List<RoomBoxCreateDialogListener> mListeners = new ArrayList<>();

    public static RoomBoxCreateDialog newInstance(boolean isActivity) {
        RoomBoxCreateDialog instance = new RoomBoxCreateDialog();
        Bundle bundle = new Bundle();
        bundle.putBoolean(IS_ACTIVITY, isActivity);
        instance.setArguments(bundle);
        return instance;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // The base dialog is discarded; an AlertDialog wrapping the inflated view is returned
        // instead.
        super.onCreateDialog(savedInstanceState);
        // The screen width in pixels sets both the animation pivot and the icon's final resting
        // place.
        widthPixels = requireContext().getResources().getDisplayMetrics().widthPixels;
        View view = View.inflate(getContext(), R.layout.app_dialog_room_games_treasure_box_created, null);
        giftIconIV = view.findViewById(R.id.iv_gift_icon);
        selectGiftRV = view.findViewById(R.id.rv_select_gift);
        encapsulationBTN = view.findViewById(R.id.btn_encapsulation);
        boxExplainIV = view.findViewById(R.id.iv_box_explain);
        giftBean = null;
        boxExplainIV.setOnClickListener((ThrottleClickListener) v -> {
            for (RoomBoxCreateDialogListener listener : mListeners) {
                listener.roomBoxCreateDialogNotice();
            }
        });
        // RecyclerView
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false);
        selectGiftRV.setLayoutManager(linearLayoutManager);
        (giftAdapter = new BaseQuickAdapter<VoiceRoomBoxGiftListBean.GiftBean, BaseViewHolder>(R.layout.app_item_room_games_box_gift) {
            @Override
            protected void convert(BaseViewHolder holder, VoiceRoomBoxGiftListBean.GiftBean item) {
                ImageUtil.getInstance().loadImage(requireContext(), item.getGift().getIcon(), holder.getView(R.id.iv_gift_icon), 0, null);
                holder.setText(R.id.tv_gift_name, item.getGift().getName());
                // The price is cast to int for display, which drops any fractional part.
                holder.setText(R.id.tv_gift_price, String.valueOf((int) item.getPrice()));
            }
        }).setOnItemClickListener((adapter, itemView, position) -> {
            VoiceRoomBoxGiftListBean.GiftBean item = (VoiceRoomBoxGiftListBean.GiftBean) adapter.getItem(position);
            giftBean = item;
            // On the first tap giftView is still null, so it points at the tapped view, which is
            // cleared and then selected again.
            if (giftView == null) giftView = itemView;
            giftView.setSelected(false);
            itemView.setSelected(true);
            giftView = itemView;
            scaleAnimation(itemView.findViewById(R.id.iv_gift_icon));
        });
        selectGiftRV.setAdapter(giftAdapter);
        // The button starts at alpha 127 of 255 and disabled; scaleAnimation enables it once a
        // gift is picked.
        encapsulationBTN.getBackground().setAlpha(127);
        encapsulationBTN.setEnabled(false);
        // 封装
        encapsulationBTN.setOnClickListener(v -> {
            if (giftBean == null) {
                CentralHub.getService(IToast.class).toastInfo(R.string.app_room_dialog_game_box_select_gift);
                return;
            }
            // A box costs ten times the gift price, e.g. a price of 50 needs 500 coins, so a
            // balance of 499 notifies the listeners instead of creating.
            if ((giftBean.getPrice() * 10) > userCoin) {
                for (RoomBoxCreateDialogListener listener : mListeners) {
                    listener.roomBoxCreateDialogNotEnoughMoney();
                }
            } else {
                createBox(giftBean.getGift().getGiftId());
            }

        });
        // Both requests start before the dialog is returned; their results arrive later on the
        // main thread.
        getBoxGiftList();
        getUserCoin();
        return new AlertDialog.Builder(requireActivity())
                .setView(view)
                .create();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // If true, the host activity must implement the listener or a ClassCastException is
        // thrown. If false, each fragment in the activity's support fragment manager that
        // implements it is added, and there may be none.
        if (requireArguments().getBoolean(IS_ACTIVITY)) {
            try {
                mListeners.clear();
                RoomBoxCreateDialogListener listener = (RoomBoxCreateDialogListener) context;
                mListeners.add(listener);
            } catch (ClassCastException e) {
                throw new ClassCastException(context + " must implement RoomBoxDialogListener");
            }
        } else {
            List<Fragment> fragments = requireActivity().getSupportFragmentManager().getFragments();
            mListeners.clear();
            for (Fragment fragment : fragments) {
                if (fragment instanceof RoomBoxCreateDialogListener) {
                    RoomBoxCreateDialogListener listener = (RoomBoxCreateDialogListener) fragment;
                    mListeners.add(listener);
                }
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // requireNonNull throws if no dialog exists when onStart runs.
        Window window = Objects.requireNonNull(getDialog()).getWindow();
        window.setWindowAnimations(com.dalratro.live.R.style.uikit_dialog_animation);
        // The window is transparent, undimmed (dimAmount 0), full width and pinned to the bottom
        // of the screen.
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams lp = window.getAttributes();
        if (lp != null) {
            //设置dialog 宽和高
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.dimAmount = 0.0f;
            lp.gravity = Gravity.BOTTOM;
            window.setAttributes(lp);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-fetching here picks up a balance that changed while another screen was in front.
        getUserCoin();
    }

    /**
     * 更新用户余额
     */
    private void getUserCoin() {
        // Bound to ON_DESTROY so a late response cannot write into a destroyed fragment; errors
        // are shown as a toast.
        SelfRepository.getInstance()
                .getSelfCoinNum(1)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(coinNumBean -> {
                    userCoin = coinNumBean.getNum();
                }, CentralHub.getService(IToast.class)::toastThrowable);
    }

    /**
     * 获取宝箱里面礼物的基础信息
     */
    private void getBoxGiftList() {
        VoiceRoomRepository.getInstance()
                .boxGiftList()
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(voiceRoomBoxGiftListBean -> {
                    List<VoiceRoomBoxGiftListBean.GiftBean> gifts = voiceRoomBoxGiftListBean.getGifts();
                    // Replaces the adapter's contents with the server list.
                    giftAdapter.setList(gifts);
                }, CentralHub.getService(IToast.class)::toastThrowable);
    }

    /**
     * 创建宝箱
     */
    private void createBox(Long giftId) {
        VoiceRoomRepository.getInstance()
                .boxCreate(giftId)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(voiceRoomBoxGiftListBean -> {
                    // On success the toast is shown, then the dialog is dismissed, then the
                    // listeners are notified; on error the dialog stays open.
                    CentralHub.getService(IToast.class).toastInfo(R.string.app_room_dialog_game_box_create_successful);
                    dismiss();
                    for (RoomBoxCreateDialogListener listener : mListeners) {
                        listener.roomBoxCreateDialogSuccess();
                    }
                }, CentralHub.getService(IToast.class)::toastThrowable);
    }

    private void scaleAnimation(View view) {
        encapsulationBTN.getBackground().setAlpha(225);
        encapsulationBTN.setEnabled(true);
        int[] location = new int[2];
        // The overlay icon is moved onto the tapped item by copying that item's window position
        // into its margins; this needs giftIconIV's parent to be a RelativeLayout.
        view.getLocationInWindow(location);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) giftIconIV.getLayoutParams();
        layoutParams.setMargins(location[0], location[1], 0, 0);
        giftIconIV.setLayoutParams(layoutParams);
        ImageUtil.getInstance().loadImage(requireContext(), giftBean.getGift().getIcon(), giftIconIV, 0, null);
        AnimationSet animationSet = new AnimationSet(true);
        // The icon scales from 1 to 0.1 on both axes around a pivot given in pixels from its own
        // left edge, e.g. width 1080 and left 200 put the pivot 340 px right and 80dp above.
        ScaleAnimation animation = new ScaleAnimation(1f, 0.1f, 1f, 0.1f, (float) (widthPixels / 2) - location[0], -SizeUtils.dp2px(80));
        animation.setDuration(1000);
        animationSet.addAnimation(animation);
        giftIconIV.startAnimation(animationSet);
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // When the animation ends the icon snaps back to full scale, its left edge 25dp
                // left of the screen centre and 7dp from the top.
                layoutParams.setMargins(widthPixels / 2 - SizeUtils.dp2px(25), SizeUtils.dp2px(7), 0, 0);
                giftIconIV.setLayoutParams(layoutParams);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }


    /**
     * Success fires after a box is created, NotEnoughMoney when the balance falls short, and
     * Notice when the explain icon is tapped.
     */
    public interface RoomBoxCreateDialogListener {

        void roomBoxCreateDialogSuccess();

        void roomBoxCreateDialogNotEnoughMoney();

        void roomBoxCreateDialogNotice();
    }
}
