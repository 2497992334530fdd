/*
 * A bottom-anchored dialog that shows a horizontally scrolling, paged list of room gift boxes. It
 * lets the user switch between four list filters, open a box, flip an unopened box's card, or ask
 * for a box's record. Listeners are gathered in onAttach and told about create, explanation,
 * record and not-enough-coin events. The shared `state` picks which repository endpoint refresh
 * and load-more call. The shared `lastId` cursor is cleared before every first-page request so
 * setData replaces the list, and is advanced when a full page arrives. `userCoin` is refetched on
 * each resume and gates opening a box.
 */
package com.evdarex.sliao.ui.room.games.box;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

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
import com.scwang.smart.refresh.horizontal.SmartRefreshHorizontal;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.IToast;
import com.evdarex.core.utils.I18nUtil;
import com.evdarex.datacenter.proxy.beans.SelfInfo;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.VoiceRoomRepository;
import com.evdarex.datacenter.repository.beans.VoiceRoomBoxInfoBean;
import com.evdarex.datacenter.repository.beans.VoiceRoomBoxPageInfoBean;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.room.model.beans.RoomGameBoxLogBean;
import com.evdarex.sliao.util.SpannableStringUtile;
import com.evdarex.sliao.util.ViewUtil;
import com.evdarex.uikit.util.CommonUtil;
import com.evdarex.uikit.util.ImageUtil;
import com.blankj.utilcode.util.SizeUtils;
import com.evdarex.uikit.util.ThrottleClickListener;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Create it through newInstance: onAttach calls requireArguments, which throws if no arguments
 * bundle was set.
 */
public class RoomBoxDialog extends DialogFragment {
    /**
     * Argument key for the flag that decides whether listeners come from the host activity or from
     * its fragments.
     */
    private static final String IS_ACTIVITY = "is_activity";

    private Long lastId;//分页加载用的最后一条数据的id
    private Button selectBoxTypeBTN;
    private ImageView boxExplainIV;
    private RecyclerView boxRV;
    private Button encapsulationBTN;
    private SmartRefreshHorizontal refreshSRL;
    /**
     * Adapter for the box list; convert picks the row layout from each box's state, and setData
     * either replaces or appends its items.
     */
    private BaseQuickAdapter<VoiceRoomBoxPageInfoBean, BaseViewHolder> boxAdapter;
    /**
     * Created on the first tap of the filter button and kept for reuse.
     */
    private RoomBoxSelectPopup roomBoxSelectPopup;
    private int state = 0;//0：所有礼物盒  1：待打开 2：我创建的  3：我试过的
    /**
     * Stays null until the first coin fetch succeeds; while it is null the price check is skipped
     * and opening goes straight to the server.
     */
    private Long userCoin;
    /**
     * Holds the most recent record bean built on an item click before it is handed to the
     * listeners.
     */
    private RoomGameBoxLogBean roomGameBoxLogBean;


    /**
     * Rebuilt from scratch in each onAttach, so listeners from an earlier attach are dropped.
     */
    private final List<RoomBoxDialogListener> mListeners = new ArrayList<>();
    /**
     * Callbacks the host side implements; the dialog only notifies and does no create, notice or
     * record work itself.
     */
    public interface RoomBoxDialogListener {
        void roomBoxDialogCreate();

        void roomBoxDialogNotice();

        void roomBoxDialogRecord(RoomGameBoxLogBean roomGameBoxLogBean);

        void roomBoxDialogNotEnoughMoney();
    }

    /**
     * isActivity true requires the host activity to implement RoomBoxDialogListener; false
     * notifies every fragment in the activity's support FragmentManager that implements it.
     */
    public static RoomBoxDialog newInstance(boolean isActivity) {
        RoomBoxDialog fragment = new RoomBoxDialog();
        Bundle args = new Bundle();
        args.putBoolean(IS_ACTIVITY, isActivity);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Builds the content view, wires the clicks, refresh and adapter, asks for the first page of
     * all boxes, and wraps the view in an AlertDialog; the dialog from the super call is not used.
     */
    @NonNull
    @Override
    @SuppressLint("InflateParams")
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);
        // Inflated with no parent because the AlertDialog becomes the container; that is why the
        // InflateParams lint warning is suppressed.
        final View contentView = View.inflate(getContext(), R.layout.app_dialog_room_games_treasure_box, null);
        selectBoxTypeBTN = contentView.findViewById(R.id.btn_select_box_type);
        boxExplainIV = contentView.findViewById(R.id.iv_box_explain);
        boxRV = contentView.findViewById(R.id.rv_box);
        encapsulationBTN = contentView.findViewById(R.id.btn_encapsulation);
        refreshSRL = contentView.findViewById(R.id.srl_refresh);

        ViewUtil.expandViewTouchDelegate(selectBoxTypeBTN, 10);
        selectBoxTypeBTN.setOnClickListener((ThrottleClickListener) v -> showSelectPopup());
        boxExplainIV.setOnClickListener((ThrottleClickListener) v -> {
            for(RoomBoxDialogListener listener : mListeners){
                listener.roomBoxDialogNotice();
            }
        });
        encapsulationBTN.setOnClickListener((ThrottleClickListener) v -> {
            for(RoomBoxDialogListener listener : mListeners){
                listener.roomBoxDialogCreate();
            }
        });
        // Pull-to-refresh clears the cursor before requesting, so setData replaces the list; state
        // maps to endpoints the same way the filter popup does.
        refreshSRL.setOnRefreshListener(refreshLayout -> {
            lastId = null;
            switch (state){
                case 0:
                    getBoxList(null);
                    break;
                case 1:
                    getCanOpenBoxList(null);
                    break;
                case 2:
                    getMyCreateBoxList(null);
                    break;
                case 3:
                    getMyTryBoxList(null);
                    break;
                default:
                    break;
            }
        });
        // Load-more sends the current cursor and leaves it set, so setData appends the new page to
        // the existing rows.
        refreshSRL.setOnLoadMoreListener(refreshLayout -> {
            switch (state){
                case 0:
                    getBoxList(lastId);
                    break;
                case 1:
                    getCanOpenBoxList(lastId);
                    break;
                case 2:
                    getMyCreateBoxList(lastId);
                    break;
                case 3:
                    getMyTryBoxList(lastId);
                    break;
                default:
                    break;
            }
        });

        // Horizontal, not reversed: boxes scroll sideways in server order.
        LinearLayoutManager layoutManager1 = new LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false);
        boxRV.setLayoutManager(layoutManager1);
        (boxAdapter = new BaseQuickAdapter<VoiceRoomBoxPageInfoBean, BaseViewHolder>(R.layout.app_item_room_games_box) {
            @Override
            protected void convert(@NonNull BaseViewHolder holder, VoiceRoomBoxPageInfoBean roomBoxPageInfoBean) {
                ImageUtil.getInstance().loadImageLocal(requireContext(), 0, holder.getView(R.id.iv_gift_icon), null);
                // State 0 shows the open count, gift name and count, and the price cast to int,
                // which drops any fractional part.
                switch (roomBoxPageInfoBean.getBox().getState()) {
                    case 0:
                        ImageUtil.getInstance().loadImageLocal(requireContext(), R.mipmap.app_room_game_box, holder.getView(R.id.iv_box_state), null);
                        holder.setTextColor(R.id.tv_box_state, Color.parseColor("#25FFE3"));
                        holder.setText(R.id.tv_box_state, I18nUtil.formatString(getString(R.string.app_room_dialog_box_open_man_num), roomBoxPageInfoBean.getBox().getOpenUsers()));
                        holder.setText(R.id.tv_gift_name_num, I18nUtil.formatString(getString(R.string.app_room_dialog_box_gift_name_num), roomBoxPageInfoBean.getBox().getGift().getName(), roomBoxPageInfoBean.getBox().getGiftNum()));
                        holder.setText(R.id.tv_use_gift,I18nUtil.formatString(getString(R.string.app_room_dialog_box_open_use_gift), roomBoxPageInfoBean.getBox().getGift().getName()));
                        holder.setText(R.id.tv_open_price, String.valueOf((int)roomBoxPageInfoBean.getBox().getPrice()));
                        break;
                    // Opened box: the winner's nickname is cut to 5 characters plus "…" and
                    // coloured inside the state text. getWinner() must be set, which openBox makes
                    // sure of before it rebinds a row.
                    case 1:
                        ImageUtil.getInstance().loadImageLocal(requireContext(), R.mipmap.app_room_dialog_box_open, holder.getView(R.id.iv_box_state), null);
                        holder.setTextColor(R.id.tv_box_state, Color.parseColor("#EEEEEE"));
                        String nickName1 = CommonUtil.limitString(roomBoxPageInfoBean.getBox().getWinner().getNickName(), 5, "…");
                        holder.setText(R.id.tv_box_state, SpannableStringUtile.getSpannableColor(I18nUtil.formatString(getString(R.string.app_room_dialog_box_gift_get_user), nickName1), nickName1, Color.parseColor("#25FFE3")));
                        holder.setText(R.id.tv_gift_name_num,I18nUtil.formatString(getString(R.string.app_room_dialog_box_gift_get), roomBoxPageInfoBean.getBox().getGift().getName(), roomBoxPageInfoBean.getBox().getGiftNum()));
                        ImageUtil.getInstance().loadImage(requireContext(), roomBoxPageInfoBean.getBox().getGift().getIcon(), holder.getView(R.id.iv_gift_icon), 0, null);
                        break;
                    // State 2 shows a fixed state string and the gift name and count, but no
                    // price.
                    case 2:
                        ImageUtil.getInstance().loadImageLocal(requireContext(), R.mipmap.app_room_game_box_return, holder.getView(R.id.iv_box_state), null);
                        holder.setText(R.id.tv_box_state, R.string.app_room_dialog_box_open_no);
                        holder.setTextColor(R.id.tv_box_state, Color.parseColor("#ffffe825"));
                        holder.setText(R.id.tv_gift_name_num,I18nUtil.formatString(getString(R.string.app_room_dialog_box_gift_name_num), roomBoxPageInfoBean.getBox().getGift().getName(), roomBoxPageInfoBean.getBox().getGiftNum()));
                        break;
                    default:
                        break;
                }
                // Creator avatar and name (cut to 5 characters) are bound for every state.
                ImageUtil.getInstance().loadAvatar(requireContext(), roomBoxPageInfoBean.getBox().getUser().getPortrait(), holder.getView(R.id.iv_user_avatar), null);
                holder.setText(R.id.tv_user_name, CommonUtil.limitString(roomBoxPageInfoBean.getBox().getUser().getNickName(), 5, "…"));
                // Every bind resets the card to its front face: ll_normal visible and ll_open_box
                // gone.
                holder.setGone(R.id.ll_normal, false);
                holder.setGone(R.id.ll_open_box, true);
            }
        }).addChildClickViewIds(R.id.rl_open_box);
        // Opening is refused locally only when the balance is known and too small. With price 500
        // and 300 coins the listeners get roomBoxDialogNotEnoughMoney; with 300 and 300, or with
        // no balance yet, openBox runs.
        boxAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            VoiceRoomBoxPageInfoBean itemData = (VoiceRoomBoxPageInfoBean) adapter.getItem(position);
            if(userCoin != null && itemData.getBox().getPrice() > userCoin){
                for(RoomBoxDialogListener listener : mListeners){
                    listener.roomBoxDialogNotEnoughMoney();
                }
            }else{
                openBox(itemData.getBox().getId(), position, itemData);
            }
        });

        // An unopened box made by someone else flips its card. Any other box, the user's own box,
        // or a missing local self info builds a record bean instead and sends it to every
        // listener.
        boxAdapter.setOnItemClickListener((adapter, view, position) -> {
            VoiceRoomBoxPageInfoBean itemData = (VoiceRoomBoxPageInfoBean) adapter.getItem(position);
            SelfInfo.Info selfInfo = SelfRepository.getInstance().getSelfInfoFromLocal();
            if(itemData.getBox().getState() == 0 && selfInfo != null && selfInfo.getUserId() != itemData.getBox().getUser().getUserId()) {
                cardAnim(view);
            }else{
                roomGameBoxLogBean = new RoomGameBoxLogBean();
                roomGameBoxLogBean.setBoxId(itemData.getBox().getId());
                roomGameBoxLogBean.setNickName(itemData.getBox().getUser().getNickName());
                roomGameBoxLogBean.setPortrait(itemData.getBox().getUser().getPortrait());
                roomGameBoxLogBean.setUserId(itemData.getBox().getUser().getUserId());
                roomGameBoxLogBean.setGiftName(itemData.getBox().getGift().getName());
                for(RoomBoxDialogListener listener: mListeners){
                    listener.roomBoxDialogRecord(roomGameBoxLogBean);
                }
            }
        });
        boxRV.setAdapter(boxAdapter);

        // The cursor reset happens before any response arrives: results are delivered through the
        // main-thread scheduler, and that cannot run until this method has returned.
        getBoxList(null);
        lastId = null;
        return new AlertDialog.Builder(requireActivity())
                .setView(contentView)
                .create();
    }

    /**
     * Fills the listener list before the dialog is created, so clicks never use a stale list.
     */
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Activity mode: a host that does not implement the interface fails here with a
        // ClassCastException that names the context.
        if(requireArguments().getBoolean(IS_ACTIVITY)){
            try {
                mListeners.clear();
                mListeners.add((RoomBoxDialogListener) context);
            } catch (ClassCastException e) {
                throw new ClassCastException(context + " must implement RoomBoxDialogListener");
            }
        }else{
            // Fragment mode: only fragments directly in the activity's support manager are
            // checked; child fragments are not.
            List<Fragment> frgs = requireActivity().getSupportFragmentManager().getFragments();
            mListeners.clear();
            for (Fragment frg : frgs) {
                if (frg instanceof RoomBoxDialogListener) {
                    mListeners.add((RoomBoxDialogListener)frg);
                }
            }
        }
    }

    /**
     * Two-phase card flip on the row view: the exit animation plays, then the enter animation, and
     * when that ends the open face and the selected flag are toggled. With an unselected card,
     * ll_normal is hidden, both animations run, ll_open_box is shown and the view becomes
     * selected. The next tap shows ll_normal again, hides ll_open_box and clears the flag.
     */
    private void cardAnim(View view){
        final LinearLayout normalLL = view.findViewById(R.id.ll_normal);
        final LinearLayout openLL = view.findViewById(R.id.ll_open_box);
        final Animation exitAnim = AnimationUtils.loadAnimation(getContext(), R.anim.app_gifi_card_scroll_exit);
        exitAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }
            @Override
            public void onAnimationEnd(Animation animation) {
                final Animation enterAnim = AnimationUtils.loadAnimation(getContext(), R.anim.app_gifi_card_scroll_enter);
                enterAnim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        if(view.isSelected()){
                            openLL.setVisibility(View.GONE);
                            view.setSelected(false);
                        }else{
                            openLL.setVisibility(View.VISIBLE);
                            view.setSelected(true);
                        }
                    }
                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                view.startAnimation(enterAnim);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // The front face is set before the exit animation starts, so it is already in its final
        // visibility while the card flips.
        if(view.isSelected()){
            normalLL.setVisibility(View.VISIBLE);
        }else{
            normalLL.setVisibility(View.GONE);
        }
        view.startAnimation(exitAnim);
    }

    /**
     * Styles the dialog window here because getDialog() is non-null by onStart: bottom gravity,
     * full width, wrap height, no dimming, transparent background, and the shared dialog animation
     * style.
     */
    @Override
    public void onStart() {
        super.onStart();
        Window window = Objects.requireNonNull(getDialog()).getWindow();
        window.setWindowAnimations(com.dalratro.live.R.style.uikit_dialog_animation);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams attrs = window.getAttributes();
        if (attrs != null) {
            attrs.height = WindowManager.LayoutParams.WRAP_CONTENT;
            attrs.width = WindowManager.LayoutParams.MATCH_PARENT;
            attrs.dimAmount = 0f;
            attrs.gravity = Gravity.BOTTOM;
            window.setAttributes(attrs);
        }
    }

    /**
     * Refreshes the coin balance on every resume, so the open check uses a balance from after any
     * top-up made elsewhere.
     */
    @Override
    public void onResume() {
        super.onResume();
        getUserCoin();
    }

    /**
     * Called by the host after a box is created; always reloads the first page of the all-boxes
     * endpoint and leaves state as it is.
     */
    public void onBoxCreateSuccess(){
        lastId = null;
        getBoxList(null);
    }

    /**
     * On error the throwable is toasted and userCoin keeps its previous value. The subscription is
     * disposed on ON_DESTROY.
     */
    private void getUserCoin(){
        SelfRepository.getInstance().getSelfCoinNum(1)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(coinNumBean -> userCoin = coinNumBean.getNum(), CentralHub.getService(IToast.class)::toastThrowable);
    }

    /**
     * Page size 20 must match the `list.size() < 20` check and index 19 in setData. doFinally sits
     * after observeOn and stops the matching indicator: refresh for a null cursor, load-more
     * otherwise. It runs on success, error or dispose.
     */
    private void getBoxList(Long firstId){
        VoiceRoomRepository.getInstance().boxAll(firstId, 20)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> {
                    if(firstId == null){
                        refreshSRL.finishRefresh();
                    }else{
                        refreshSRL.finishLoadMore();
                    }
                })
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(this::setData, CentralHub.getService(IToast.class)::toastThrowable);
    }

    /**
     * Same paging and indicator handling as getBoxList, for the openable-box endpoint (state 1).
     */
    private void getCanOpenBoxList(Long firstId){
        VoiceRoomRepository.getInstance().boxOpenable(firstId, 20)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> {
                    if(firstId == null){
                        refreshSRL.finishRefresh();
                    }else {
                        refreshSRL.finishLoadMore();
                    }
                })
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(this::setData, CentralHub.getService(IToast.class)::toastThrowable);
    }

    /**
     * Same paging and indicator handling as getBoxList, for the boxes the user created (state 2).
     */
    private void getMyCreateBoxList(Long firstId){
        VoiceRoomRepository.getInstance().boxMyCreated(firstId, 20)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> {
                    if(firstId == null){
                        refreshSRL.finishRefresh();
                    }else{
                        refreshSRL.finishLoadMore();
                    }
                })
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(this::setData, CentralHub.getService(IToast.class)::toastThrowable);
    }

    /**
     * Same paging and indicator handling as getBoxList, for the boxes the user opened (state 3).
     */
    private void getMyTryBoxList(Long firstId){
        VoiceRoomRepository.getInstance().boxMyOpened(firstId, 20)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> {
                    if(firstId == null){
                        refreshSRL.finishRefresh();
                    }else{
                        refreshSRL.finishLoadMore();
                    }
                })
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(this::setData, CentralHub.getService(IToast.class)::toastThrowable);
    }

    /**
     * Shared result handler for all four list endpoints; a null cursor means the request was a
     * first page.
     */
    private void setData(List<VoiceRoomBoxPageInfoBean> list){
        if(lastId == null){
            boxAdapter.setList(list);
        }else{
            boxAdapter.addData(list);
        }
        // A short page ends paging. With 7 items, no-more-data is set and the cursor is unchanged;
        // an empty list gives an empty adapter and also ends paging. With exactly 20, paging stays
        // on and the cursor becomes the page entry id of item index 19.
        if(list.size() < 20){
            refreshSRL.setNoMoreData(true);
        }else {
            refreshSRL.setNoMoreData(false);
            lastId = list.get(19).getId();
        }
    }

    /**
     * Opens one box by id, then patches the row at `position` in place instead of reloading the
     * list.
     */
    private void openBox(long boxId, int position, VoiceRoomBoxPageInfoBean roomBoxPageInfoBean){
        VoiceRoomRepository.getInstance().boxOpen(boxId)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(voiceRoomBoxOpenBean -> {
                    // A gift count above zero means a win: the box object is changed in place with
                    // the returned gift, count and state 1. The row is rebound only later, in
                    // getLocalUserInfo, after the winner is set. A count of zero or less only
                    // shows the failure toast and leaves the row unchanged.
                    if(voiceRoomBoxOpenBean.getGiftNum() > 0){
                        VoiceRoomBoxInfoBean roomBoxInfoBean = roomBoxPageInfoBean.getBox();
                        roomBoxInfoBean.setGift(voiceRoomBoxOpenBean.getGift());
                        roomBoxInfoBean.setGiftNum(voiceRoomBoxOpenBean.getGiftNum());
                        roomBoxInfoBean.setState(1);
                        roomBoxPageInfoBean.setBox(roomBoxInfoBean);
                        getLocalUserInfo(position, roomBoxPageInfoBean);
                        CentralHub.getService(IToast.class).toastInfo(I18nUtil.formatString(getString(R.string.app_room_dialog_game_box_open_obtain),voiceRoomBoxOpenBean.getGift().getName()));
                    }else{
                        CentralHub.getService(IToast.class).toastInfo(R.string.app_room_dialog_game_box_open_fail);
                    }
                }, throwable -> {
                    // On a request error the cursor is cleared and the first page of all boxes is
                    // reloaded, whatever filter is selected.
                    CentralHub.getService(IToast.class).toastThrowable(throwable);
                    lastId = null;
                    getBoxList(null);
                });
    }

    /**
     * Sets the current user as the box's winner and only then rebinds the row. This order matters
     * because convert's opened-state branch reads the winner's nickname.
     */
    private void getLocalUserInfo(int position, VoiceRoomBoxPageInfoBean roomBoxPageInfoBean){
        SelfRepository.getInstance().getSelfUserInfoPreferLocal()
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(user -> {
                    VoiceRoomBoxInfoBean roomBoxInfoBean = roomBoxPageInfoBean.getBox();
                    roomBoxInfoBean.setWinner(user);
                    roomBoxPageInfoBean.setBox(roomBoxInfoBean);
                    boxAdapter.setData(position, roomBoxPageInfoBean);
                }, CentralHub.getService(IToast.class)::toastThrowable);
    }

    private void showSelectPopup(){
        // Each filter pick clears the cursor, so the first page of the new list replaces the old
        // one instead of being appended.
        // The popup and its listener are created once and reused on every later tap.
        if (roomBoxSelectPopup == null) {
            roomBoxSelectPopup = new RoomBoxSelectPopup(this);
            // Each callback sets the button text from the given string resource id and updates
            // state, so later refresh and load-more calls hit the same endpoint. All of this runs
            // on the main thread, so setting state before or after the request makes no difference
            // to those listeners.
            roomBoxSelectPopup.setListener(new RoomBoxSelectPopup.RoomBoxSelectPopupPopupListener() {
                @Override
                public void onAllBoxClick(int itemName) {
                    selectBoxTypeBTN.setText(itemName);
                    state = 0;
                    lastId = null;
                    getBoxList(null);
                }

                @Override
                public void onCanOpenTVClick(int itemName) {
                    selectBoxTypeBTN.setText(itemName);
                    lastId = null;
                    getCanOpenBoxList(null);
                    state = 1;
                }

                @Override
                public void onMyCreateBoxTVClick(int itemName) {
                    selectBoxTypeBTN.setText(itemName);
                    lastId = null;
                    getMyCreateBoxList(null);
                    state = 2;
                }

                @Override
                public void onMyTryOpenTVClick(int itemName) {
                    selectBoxTypeBTN.setText(itemName);
                    lastId = null;
                    getMyTryBoxList(null);
                    state = 3;
                }
            });
            // Placed below the anchor with zero offsets, with no background alignment, no blur and
            // a fully transparent background colour.
            roomBoxSelectPopup.setPopupGravity(Gravity.BOTTOM);
            roomBoxSelectPopup.setOffsetY(SizeUtils.dp2px(0));
            roomBoxSelectPopup.setOffsetX(SizeUtils.dp2px(0));
            roomBoxSelectPopup.setAlignBackground(false)
                    .setAlignBackgroundGravity(Gravity.BOTTOM)
                    .setBlurBackgroundEnable(false)
                    .setBackgroundColor(0);
        }
       // Shown anchored to the filter button on every tap, whether the popup is new or reused.
       roomBoxSelectPopup.showPopupWindow(selectBoxTypeBTN);
    }

}
