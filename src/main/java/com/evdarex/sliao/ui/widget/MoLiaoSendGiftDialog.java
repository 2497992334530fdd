/*
 * Bottom-anchored gift picker that lets the user send a gift to one user, to a chosen set of chat
 * users, or to chosen members of a family, with the mode taken from the arguments built by
 * newInstance. On view creation the mode decides whether the recipient row shows, the tab buttons
 * are wired, the list for the current tab is fetched, and the coin balance is loaded; the balance
 * is fetched again on every resume. Each tab's server list is mapped into RoomGiftKnapsackListBean
 * items and handed to a paged adapter, whose callbacks feed giftPosition, pos and giftItem back
 * into this fragment. Tapping send reads giftType, giftPosition, giftNum and the recipients,
 * checks them, calls the matching repository method and reports to the host, which must implement
 * MoLiaoSendGiftDialogListener.
 */
package com.evdarex.sliao.ui.widget;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.widget.ViewPager2;

import com.github.florent37.shapeofview.shapes.CircleView;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.AutoDisposeConverter;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.IToast;
import com.evdarex.core.Optional;
import com.evdarex.core.utils.I18nUtil;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.http.modules.business.moliao.hall.common.beans.GiftBagBean;
import com.evdarex.datacenter.http.modules.business.moliao.hall.common.beans.GiftShopBean;
import com.evdarex.datacenter.repository.MoLiaoRepository;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.VoiceRepository;
import com.evdarex.datacenter.repository.beans.BagItemBean;
import com.evdarex.datacenter.repository.beans.GiftShopItemBean;
import com.evdarex.sliao.R;
import com.evdarex.sliao.services.RouterImpl;
import com.evdarex.sliao.ui.room.model.beans.RoomGiftKnapsackListBean;
import com.evdarex.sliao.ui.widget.adapter.RoomViewPager2Adapter;
import com.evdarex.uikit.util.ImageUtil;
import com.blankj.utilcode.util.SizeUtils;
import com.evdarex.uikit.util.ThrottleClickListener;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * The host context must implement MoLiaoSendGiftDialogListener (checked in onAttach). Lists for
 * tabs 0 to 2 are cached in fields for the life of this instance once fetched, while the bag list
 * is requested again each time its tab is switched to.
 */
public class MoLiaoSendGiftDialog extends DialogFragment {
    /**
     * Bundle keys shared by newInstance, which writes the arguments, and onCreateView and
     * onViewCreated, which read them back.
     */
    private static final String TYPE = "dialogType";
    private static final String USER_ID = "userId";
    private static final String FAMILY_ID = "familyId";
    /**
     * Dialog modes: 0 sends to the single userId, 1 and 2 send to the users in seLctions, and 2
     * also passes familyId.
     */
    public static final int GIFT_DIALOG_USER_MINE_SEND = 0;
    public static final int GIFT_DIALOG_CHAT_SQUARE = 1;
    public static final int GIFT_DIALOG_FAMILY_SEAT_SEND = 2;
    private static final String SEND_GIFT_USER = "send_gift_user";
    
    /**
     * Lets lint reject any int other than the three mode constants where newInstance takes the
     * mode.
     */
    @IntDef({GIFT_DIALOG_USER_MINE_SEND,GIFT_DIALOG_CHAT_SQUARE, GIFT_DIALOG_FAMILY_SEAT_SEND})
    @Retention(RetentionPolicy.SOURCE)
    public @interface dialogType {
    }

    private ImageView bgIV;
    private ViewPager2 giftVP;
    private LinearLayout dotLL;
    private TextView userBalanceTV;
    private TextView toRechargeTV;
    private Button giftItemBTN;
    private Button knapsackItemBTN;
    private Button permanentBTN;
    private Button interestingBTN;
    private TextView numTV;
    private LinearLayout sendGiftLL;
    private LinearLayout specialLL;
    //群聊，家族送礼物用户选择列表view
    private LinearLayout squareSendUserLL;
    private CircleView avatar1CLV;
    private ImageView userAvatar1IV;
    private CircleView avatar2CLV;
    private ImageView userAvatar2IV;
    private CircleView avatar3CLV;
    private ImageView userAvatar3IV;
    private TextView userNumTV;
    /**
     * Mode read from the arguments; with no arguments it stays 0, the single-user mode.
     */
    private int type;
    /**
     * Target user in single-user mode, and the id passed to the recharge screen; -1 means none was
     * given.
     */
    private long userId;
    /**
     * Family sent with every family-mode request; -1 when newInstance got null.
     */
    private long familyId;
    private int giftItem = 0;  //全局选中哪个item
    private int giftPosition = 0; //每页全局选中哪一位
    private int pos = 0; //记录当前page
    private List<RoomGiftKnapsackListBean> giftData; // 礼物列表
    private List<RoomGiftKnapsackListBean> PermanentData; // 永久礼物列表
    private List<RoomGiftKnapsackListBean> InterestingData; // 有趣礼物列表
    private List<RoomGiftKnapsackListBean> knapsackData; // 背包列表
    /**
     * Set in onAttach from the host context; every send outcome and the custom-number request go
     * through it.
     */
    private MoLiaoSendGiftDialogListener mListener;
    /**
     * Created on the first tap of the number control and then reused, so its callback is
     * registered only once.
     */
    private SendGiftNumPopup mGiftNumPopup;
    //当前页面
    private int curIndex = 0;
    //当前礼物类型：普通礼物0，永久礼物1，有趣礼物2，背包3
    private int giftType = 0;
    //当前送出礼物数量
    private int giftNum = 1;
    //用户金币
    private long userBalanceCoin;
    /**
     * Current recipients in modes 1 and 2; null until read from the arguments, then replaced by a
     * copy on each non-null setSendUsers call.
     */
    private ArrayList<TUser> seLctions;

    /**
     * A null userId or familyId is stored as -1, so onCreateView always finds a long under both
     * keys; the initial recipient list is stored as a parcelable list and only read back in modes
     * 1 and 2.
     */
    public static MoLiaoSendGiftDialog newInstance(@dialogType int type, Long userId,Long familyId,ArrayList<TUser> seLctions){
        MoLiaoSendGiftDialog dialog = new MoLiaoSendGiftDialog();
        Bundle bundle = new Bundle();
        bundle.putInt(TYPE,type);
        // Example: newInstance(GIFT_DIALOG_CHAT_SQUARE, null, null, list) stores -1 here, and a
        // later send in single-user mode would hit the userId == -1 toast.
        bundle.putLong(USER_ID,userId != null?userId:-1);
        bundle.putLong(FAMILY_ID,familyId != null?familyId:-1);
        bundle.putParcelableArrayList(SEND_GIFT_USER,seLctions);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Arguments are read here rather than in onViewCreated so type, userId and familyId are
        // set before any view wiring below uses them.
        Bundle arguments = getArguments();
        if(arguments != null){
            type = arguments.getInt(TYPE);
            userId = arguments.getLong(USER_ID);
            familyId = arguments.getLong(FAMILY_ID);
        }
        return inflater.inflate(R.layout.app_dialog_mo_liao_gift,container);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bgIV = view.findViewById(R.id.iv_bg);
        giftVP = view.findViewById(R.id.vp_gift);
        dotLL = view.findViewById(R.id.ll_dot);
        userBalanceTV = view.findViewById(R.id.tv_user_balance);
        toRechargeTV = view.findViewById(R.id.tv_to_recharge);
        giftItemBTN = view.findViewById(R.id.btn_gift_item);
        knapsackItemBTN = view.findViewById(R.id.btn_backpack_item);
        permanentBTN = view.findViewById(R.id.btn_permanent_item);
        interestingBTN = view.findViewById(R.id.btn_interesting_item);
        numTV = view.findViewById(R.id.tv_num);
        sendGiftLL = view.findViewById(R.id.ll_send_gift);
        specialLL = view.findViewById(R.id.ll_sepcial);
        squareSendUserLL = view.findViewById(R.id.ll_square_send_user);
        avatar1CLV = view.findViewById(R.id.clv_avatar1);
        userAvatar1IV = view.findViewById(R.id.iv_user_avatar1);
        avatar2CLV = view.findViewById(R.id.clv_avatar2);
        userAvatar2IV = view.findViewById(R.id.iv_user_avatar2);
        avatar3CLV = view.findViewById(R.id.clv_avatar3);
        userAvatar3IV = view.findViewById(R.id.iv_user_avatar3);
        userNumTV = view.findViewById(R.id.tv_user_num);

        // Opens the recharge screen; onResume then fetches the balance again when this dialog
        // comes back to the front.
        toRechargeTV.setOnClickListener(v -> {
            RouterImpl.getInstance().toMineRecharge(requireActivity(), userId);
        });
        // Every mode hides the permanent and interesting tabs and calls initTitle, which loads the
        // first list; a type outside the three constants skips initTitle, so no list is loaded.
        switch (type){
            //单个用户
            case GIFT_DIALOG_USER_MINE_SEND:
                permanentBTN.setVisibility(View.GONE);
                interestingBTN.setVisibility(View.GONE);
                initTitle();
                squareSendUserLL.setVisibility(View.GONE);
                break;
            //聊天室
            case GIFT_DIALOG_CHAT_SQUARE:
                permanentBTN.setVisibility(View.GONE);
                interestingBTN.setVisibility(View.GONE);
                initTitle();
                //需要显示送给谁的
                squareSendUserLL.setVisibility(View.VISIBLE);
                // The lambda reads seLctions at click time, so it sees the list assigned just
                // below and any later setSendUsers result; a null selection is passed on as an
                // empty list.
                squareSendUserLL.setOnClickListener((ThrottleClickListener) v -> {
                    RouterImpl.getInstance().toSquareUserListActivity(requireActivity(),1000,seLctions == null?new ArrayList<>():seLctions);
                });
                // The recipients come from the arguments, not from the field, so they are restored
                // as well when the fragment is rebuilt from its saved arguments.
                seLctions = requireArguments().getParcelableArrayList(SEND_GIFT_USER);
                setSendUsers(seLctions);
                break;
            //家族
            case GIFT_DIALOG_FAMILY_SEAT_SEND:
                permanentBTN.setVisibility(View.GONE);
                interestingBTN.setVisibility(View.GONE);
                initTitle();
                //需要显示送给谁的
                squareSendUserLL.setVisibility(View.VISIBLE);
                squareSendUserLL.setOnClickListener((ThrottleClickListener) v -> {
                    RouterImpl.getInstance().toFamilySendGiftUserListActivity(requireActivity(),1000,familyId,seLctions == null?new ArrayList<>():seLctions);
                });
                seLctions = requireArguments().getParcelableArrayList(SEND_GIFT_USER);
                setSendUsers(seLctions);
                break;
        }


        // One send area serves all modes; the branch is picked by the type read in onCreateView.
        sendGiftLL.setOnClickListener(v -> {
            switch (type){
                case GIFT_DIALOG_USER_MINE_SEND:
                    sendMineGift();
                    break;
                case GIFT_DIALOG_CHAT_SQUARE:
                    sendSquareGift();
                    break;
                case GIFT_DIALOG_FAMILY_SEAT_SEND:
                    sendFamilyGift();
                    break;
            }
        });

        // Moves the highlight from the dot at curIndex to the dot for the new page; it relies on
        // iniGiftUI having built one dot per page and reset curIndex to 0 for each new adapter.
        giftVP.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                // 取消上次选中的dot
                dotLL.getChildAt(curIndex).findViewById(R.id.v_dot).setBackgroundResource(R.drawable.app_find_dot_normal);
                // 选中当前dot
                dotLL.getChildAt(position).findViewById(R.id.v_dot).setBackgroundResource(R.drawable.app_find_dot_selected);
                // Stored so the next page change knows which dot to clear.
                curIndex = position;
            }
        });
        // The background bitmap is decoded from resources on the main thread each time the view is
        // created.
        bgIV.setImageBitmap(BitmapFactory.decodeResource(getResources(),R.mipmap.app_room_send_dialog_bg));
        // First balance request; onResume issues another, so the first show asks for the balance
        // twice.
        getUserCoin();
    }
    //设置需要送给的用户
    public void setSendUsers(List<TUser> users) {
        // Only the two group modes have a recipient row; in single-user mode the call returns
        // without touching views or seLctions. The views from onViewCreated must already be bound.
        if(type != GIFT_DIALOG_CHAT_SQUARE && type != GIFT_DIALOG_FAMILY_SEAT_SEND)return;
        // A null list shows the same empty-target prompt as an empty one but leaves seLctions as
        // it was.
        if(users == null){
            avatar1CLV.setVisibility(View.GONE);
            avatar2CLV.setVisibility(View.GONE);
            avatar3CLV.setVisibility(View.GONE);
            userNumTV.setText(getString(R.string.app_dialog_send_gift_target_tip));
        }else{
            // Up to three avatars are shown, in list order; the text shows the total count, not
            // the number of avatars.
            int size = users.size();
            switch (size){
                case 0:
                    avatar1CLV.setVisibility(View.GONE);
                    avatar2CLV.setVisibility(View.GONE);
                    avatar3CLV.setVisibility(View.GONE);
                    userNumTV.setText(getString(R.string.app_dialog_send_gift_target_tip));
                    break;
                // A single recipient uses its own text without a count.
                case 1:
                    avatar1CLV.setVisibility(View.VISIBLE);
                    avatar2CLV.setVisibility(View.GONE);
                    avatar3CLV.setVisibility(View.GONE);
                    userNumTV.setText(getString(R.string.app_dialog_send_gift_target_tip_single));
                    ImageUtil.getInstance().loadAvatar(requireContext(),users.get(0).getPortrait(),userAvatar1IV,null);
                    break;
                // Example: two users show avatars one and two and format the multi-user text with
                // 2.
                case 2:
                    avatar1CLV.setVisibility(View.VISIBLE);
                    avatar2CLV.setVisibility(View.VISIBLE);
                    avatar3CLV.setVisibility(View.GONE);
                    ImageUtil.getInstance().loadAvatar(requireContext(),users.get(0).getPortrait(),userAvatar1IV,null);
                    ImageUtil.getInstance().loadAvatar(requireContext(),users.get(1).getPortrait(),userAvatar2IV,null);
                    userNumTV.setText(I18nUtil.formatString(getString(R.string.app_dialog_send_gift_target_tip_multi),size));
                    break;
                // Example: five users show only the first three avatars, while the text is
                // formatted with 5.
                default:
                    avatar1CLV.setVisibility(View.VISIBLE);
                    avatar2CLV.setVisibility(View.VISIBLE);
                    avatar3CLV.setVisibility(View.VISIBLE);
                    ImageUtil.getInstance().loadAvatar(requireContext(),users.get(0).getPortrait(),userAvatar1IV,null);
                    ImageUtil.getInstance().loadAvatar(requireContext(),users.get(1).getPortrait(),userAvatar2IV,null);
                    ImageUtil.getInstance().loadAvatar(requireContext(),users.get(2).getPortrait(),userAvatar3IV,null);
                    userNumTV.setText(I18nUtil.formatString(getString(R.string.app_dialog_send_gift_target_tip_multi),size));
                    break;
            }
            // Copies the list, so later changes to the caller's list do not change who receives
            // the next gift.
            seLctions = new ArrayList<>(users);
        }

    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        try {
            // Failing the cast ends the attach with a ClassCastException naming the context, so
            // the dialog cannot run without a listener.
            mListener = (MoLiaoSendGiftDialogListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context + " must implement RoomGiftDialogListener");
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        //设置Dialog背景突出的动画
        Window window = Objects.requireNonNull(getDialog()).getWindow();
        // Window settings are applied in onStart because the dialog window exists by then; they
        // make it full width, wrap its height and pin it to the bottom over a transparent
        // background.
        window.setWindowAnimations(com.dalratro.live.R.style.uikit_dialog_animation);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams wlp = window.getAttributes();
        // When attributes come back null the window keeps its default size and position.
        if (wlp != null) {
            wlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
            wlp.dimAmount = 0f; //背景不变暗
            wlp.gravity = Gravity.BOTTOM;
            window.setAttributes(wlp);
        }
    }


    @Override
    public void onResume() {
        // Refreshes the balance, so money added on another screen counts in the next balance
        // check.
        super.onResume();
        // 刷新用户余额
        getUserCoin();
    }

    /**
     * Wires all four tab buttons, even the two hidden in every mode, resets the count to 1 and
     * loads and highlights the list for the current giftType, which starts at 0.
     */
    private void initTitle() {
        // 礼物
        giftItemBTN.setOnClickListener(v -> {
            setType(0);
        });

        // 永久
        permanentBTN.setOnClickListener(v -> {
            setType(1);
        });

        // 有趣
        interestingBTN.setOnClickListener(v -> {
            setType(2);
        });

        // 背包
        knapsackItemBTN.setOnClickListener(v -> {
            setType(3);
        });
        // 默认选择礼物数量
        giftNum = 1;
        // 特殊礼物点击
        specialLL.setOnClickListener(v -> {
            chooseSpecialGiftNum(specialLL);
        });
        // Same colouring as setType, but without its same-tab shortcut, so the first list always
        // loads.
        switch (giftType) {
            case 0:
                getGiftList();
                giftItemBTN.setTextColor(Color.parseColor("#ffffffff"));
                knapsackItemBTN.setTextColor(Color.parseColor("#CCCCCCCC"));
                permanentBTN.setTextColor(Color.parseColor("#CCCCCCCC"));
                interestingBTN.setTextColor(Color.parseColor("#CCCCCCCC"));
                break;
            case 1:
                getPermanentGiftList();
                giftItemBTN.setTextColor(Color.parseColor("#CCCCCCCC"));
                knapsackItemBTN.setTextColor(Color.parseColor("#CCCCCCCC"));
                permanentBTN.setTextColor(Color.parseColor("#ffffffff"));
                interestingBTN.setTextColor(Color.parseColor("#CCCCCCCC"));
                break;
            case 2:
                getInterestingGiftList();
                giftItemBTN.setTextColor(Color.parseColor("#CCCCCCCC"));
                knapsackItemBTN.setTextColor(Color.parseColor("#CCCCCCCC"));
                permanentBTN.setTextColor(Color.parseColor("#CCCCCCCC"));
                interestingBTN.setTextColor(Color.parseColor("#ffffffff"));
                break;
            case 3:
                getKnapsackList();
                giftItemBTN.setTextColor(Color.parseColor("#CCCCCCCC"));
                knapsackItemBTN.setTextColor(Color.parseColor("#ffffffff"));
                permanentBTN.setTextColor(Color.parseColor("#CCCCCCCC"));
                interestingBTN.setTextColor(Color.parseColor("#CCCCCCCC"));
                break;
        }
    }

    /**
     * Switching tabs clears the page and the selected gift to 0 before loading; pos and giftItem
     * are not reset here, so the next adapter is built with the page and item last reported by the
     * previous one.
     */
    private void setType(int type) {
        // Tapping the active tab again does nothing, so it neither reloads nor resets the
        // selection.
        if (giftType == type) {
            return;
        }
        giftType = type;
        // 当前页面
        curIndex = 0;
        // 选择礼物
        giftPosition = 0;
        // Colours are set before loading, so the new tab is highlighted even while its list is
        // still being fetched.
        switch (giftType) {
            case 0:
                giftItemBTN.setTextColor(Color.parseColor("#ffffffff"));
                knapsackItemBTN.setTextColor(Color.parseColor("#CCCCCCCC"));
                permanentBTN.setTextColor(Color.parseColor("#CCCCCCCC"));
                interestingBTN.setTextColor(Color.parseColor("#CCCCCCCC"));
                getGiftList();
                break;
            case 1:
                giftItemBTN.setTextColor(Color.parseColor("#CCCCCCCC"));
                knapsackItemBTN.setTextColor(Color.parseColor("#CCCCCCCC"));
                permanentBTN.setTextColor(Color.parseColor("#ffffffff"));
                interestingBTN.setTextColor(Color.parseColor("#CCCCCCCC"));
                getPermanentGiftList();
                break;
            case 2:
                giftItemBTN.setTextColor(Color.parseColor("#CCCCCCCC"));
                knapsackItemBTN.setTextColor(Color.parseColor("#CCCCCCCC"));
                permanentBTN.setTextColor(Color.parseColor("#CCCCCCCC"));
                interestingBTN.setTextColor(Color.parseColor("#ffffffff"));
                getInterestingGiftList();
                break;
            case 3:
                giftItemBTN.setTextColor(Color.parseColor("#CCCCCCCC"));
                knapsackItemBTN.setTextColor(Color.parseColor("#ffffffff"));
                permanentBTN.setTextColor(Color.parseColor("#CCCCCCCC"));
                interestingBTN.setTextColor(Color.parseColor("#CCCCCCCC"));
                getKnapsackList();
                break;
        }
    }

    //单个用户礼物点击送出
    private void sendMineGift(){
        // Only tabs 0 and 3 have branches here; each checks that a list exists, that a target
        // exists and, for paid gifts, the balance, in that order.
        switch (giftType){
            case 0:
                //普通礼物送出
                if(giftData == null){
                    // A null giftData means the normal list has not arrived, so there is nothing
                    // to send yet.
                    CentralHub.getService(IToast.class).toastInfo(R.string.app_room_send_gift_user_gift);
                } else if(userId == -1){
                    CentralHub.getService(IToast.class).toastInfo(R.string.app_room_send_gift_user);
                } else if (userBalanceCoin < giftNum * giftData.get(giftPosition).getPrice()) {
                    mListener.giftDialogNotEnoughMoney();
                } else {
                    RoomGiftKnapsackListBean giftBean = giftData.get(giftPosition);
                    // The request is bound to this fragment's lifecycle, so AutoDispose drops it
                    // at the matching end event; if the dialog is paused before the response
                    // arrives, no toast or callback runs.
                    MoLiaoRepository.getInstance().giftShop(userId, giftBean.getId(), giftNum, 0).observeOn(AndroidSchedulers.mainThread())
                            .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                            .subscribe(shopBeanOptional ->{
                                CentralHub.getService(IToast.class).toastInfo(R.string.app_room_send_gift_success);
                                mListener.giftDialogSendSuccess(giftData.get(giftPosition));
                                // Only the single-user mode closes the dialog after success; the
                                // group modes stay open for further sends.
                                dismiss();
                            },CentralHub.getService(IToast.class)::toastThrowable);
                }
                break;
            case 3:
                //背包礼物送出
                if(knapsackData == null || knapsackData.size() < giftPosition + 1){
                    // The bag check also covers an out-of-range index: with three items and
                    // giftPosition 3, 3 < 4 is true, so the "no gift" toast shows instead of
                    // reading past the end.
                    CentralHub.getService(IToast.class).toastInfo(R.string.app_room_send_gift_user_gift);
                } else if(userId == -1){
                    CentralHub.getService(IToast.class).toastInfo(R.string.app_room_send_gift_user);
                } else{
                    // Bag gifts skip the balance check since they are already owned; the item id
                    // and count are sent as they are.
                    RoomGiftKnapsackListBean giftBean = knapsackData.get(giftPosition);
                    MoLiaoRepository.getInstance().giftBag(userId, giftBean.getId(), giftNum , 0).observeOn(AndroidSchedulers.mainThread())
                            .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                            .subscribe(shopBeanOptional ->{
                                CentralHub.getService(IToast.class).toastInfo(R.string.app_room_send_gift_success);
                                mListener.giftDialogSendSuccess(knapsackData.get(giftPosition));
                                dismiss();
                            },CentralHub.getService(IToast.class)::toastThrowable);
                }
                break;
        }
    }
    //聊天室礼物详情点击送出
    private void sendSquareGift(){
        // Same order of checks as sendMineGift, but the targets are the ids of all selected users,
        // and a missing or empty selection both give the "choose user" toast.
        switch (giftType){
            case 0:
                if(giftData == null){
                    CentralHub.getService(IToast.class).toastInfo(R.string.app_room_send_gift_user_gift);
                } else if(seLctions == null){
                    CentralHub.getService(IToast.class).toastInfo(R.string.app_room_send_gift_user);
                } else {
                    //发给谁
                    List<Long> targetIds = new ArrayList<>(seLctions.size());
                    // Each selected user's id becomes one target, so one request covers every
                    // recipient.
                    for (TUser user : seLctions) {
                        targetIds.add(Long.valueOf(user.getUserId()));
                    }
                    // An empty, non-null selection passes the null check but is stopped here.
                    if(targetIds.size() == 0){
                        CentralHub.getService(IToast.class).toastInfo(R.string.app_room_send_gift_user);
                    } else if (userBalanceCoin < giftNum * giftData.get(giftPosition).getPrice()) {
                        mListener.giftDialogNotEnoughMoney();
                    } else {
                        RoomGiftKnapsackListBean giftBean = giftData.get(giftPosition);
                        // The count is widened to long to match the group send signature.
                        MoLiaoRepository.getInstance().sendWorldGift(targetIds,giftBean.getId(),(long) giftNum).observeOn(AndroidSchedulers.mainThread())
                                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                                .subscribe(shopBeanOptional ->{
                                    CentralHub.getService(IToast.class).toastInfo(R.string.app_room_send_gift_success);
                                    // Success reports the gift to the host but leaves the dialog
                                    // open, so the same selection can be sent again.
                                    mListener.giftDialogSendSuccess(giftData.get(giftPosition));
                                },CentralHub.getService(IToast.class)::toastThrowable);
                    }
                }
                break;
            case 3:
                // Same out-of-range guard as in sendMineGift, applied to the bag list.
                if(knapsackData == null || knapsackData.size() < giftPosition + 1){
                    CentralHub.getService(IToast.class).toastInfo(R.string.app_room_send_gift_user_gift);
                } else if(seLctions == null){
                    CentralHub.getService(IToast.class).toastInfo(R.string.app_room_send_gift_user);
                } else {
                    //发给谁
                    List<Long> targetIds = new ArrayList<>(seLctions.size());
                    for (TUser user : seLctions) {
                        targetIds.add(Long.valueOf(user.getUserId()));
                    }
                    if(targetIds.size() == 0){
                        CentralHub.getService(IToast.class).toastInfo(R.string.app_room_send_gift_user);
                    } else {
                        RoomGiftKnapsackListBean giftBean = knapsackData.get(giftPosition);
                        // Group bag sends go through their own repository call, still without a
                        // balance check.
                        MoLiaoRepository.getInstance().sendWorldBagGift(targetIds,giftBean.getId(),(long) giftNum).observeOn(AndroidSchedulers.mainThread())
                                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this))).subscribe(shopBeanOptional -> {
                                CentralHub.getService(IToast.class).toastInfo(R.string.app_room_send_gift_success);
                                mListener.giftDialogSendSuccess(knapsackData.get(giftPosition));
                        }, CentralHub.getService(IToast.class)::toastThrowable);
                    }
                }
                break;
        }

    }
    //家族礼物详情点击送出
    private void sendFamilyGift(){
        // Mirrors sendSquareGift step by step, with familyId sent along with every request.
        switch (giftType){
            case 0:
                if(giftData == null){
                    CentralHub.getService(IToast.class).toastInfo(R.string.app_room_send_gift_user_gift);
                } else if(seLctions == null){
                    CentralHub.getService(IToast.class).toastInfo(R.string.app_room_send_gift_user);
                } else {
                    //发给谁
                    List<Long> targetIds = new ArrayList<>(seLctions.size());
                    for (TUser user : seLctions) {
                        targetIds.add(Long.valueOf(user.getUserId()));
                    }
                    if(targetIds.size() == 0){
                        CentralHub.getService(IToast.class).toastInfo(R.string.app_room_send_gift_user);
                    } else if (userBalanceCoin < giftNum * giftData.get(giftPosition).getPrice()) {
                        mListener.giftDialogNotEnoughMoney();
                    } else {
                        RoomGiftKnapsackListBean giftBean = giftData.get(giftPosition);
                        // Normal gifts in family mode use familySendGift with the family, the
                        // target list, the gift id and the count.
                        MoLiaoRepository.getInstance().familySendGift(familyId,targetIds,giftBean.getId(),(long) giftNum).observeOn(AndroidSchedulers.mainThread())
                                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                                .subscribe(shopBeanOptional -> {
                                    CentralHub.getService(IToast.class).toastInfo(R.string.app_room_send_gift_success);
                                    mListener.giftDialogSendSuccess(giftData.get(giftPosition));
                                }, CentralHub.getService(IToast.class)::toastThrowable);
                    }
                }
                break;
            case 3:
                // Same bag guard as the other modes: no list or an index past its end shows the
                // "no gift" toast.
                if(knapsackData == null || knapsackData.size() < giftPosition + 1){
                    CentralHub.getService(IToast.class).toastInfo(R.string.app_room_send_gift_user_gift);
                } else if(seLctions == null){
                    CentralHub.getService(IToast.class).toastInfo(R.string.app_room_send_gift_user);
                } else {
                    //发给谁
                    List<Long> targetIds = new ArrayList<>(seLctions.size());
                    for (TUser user : seLctions) {
                        targetIds.add(Long.valueOf(user.getUserId()));
                    }
                    if(targetIds.size() == 0){
                        CentralHub.getService(IToast.class).toastInfo(R.string.app_room_send_gift_user);
                    } else {
                        RoomGiftKnapsackListBean giftBean = knapsackData.get(giftPosition);
                        // Bag gifts in family mode use familySendBagGift, again without a balance
                        // check and without closing the dialog.
                        MoLiaoRepository.getInstance().familySendBagGift(familyId,targetIds,giftBean.getId(),(long) giftNum).observeOn(AndroidSchedulers.mainThread())
                                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this))).subscribe(shopBeanOptional ->{
                                    CentralHub.getService(IToast.class).toastInfo(R.string.app_room_send_gift_success);
                                    mListener.giftDialogSendSuccess(knapsackData.get(giftPosition));
                                }, CentralHub.getService(IToast.class)::toastThrowable);
                    }
                }
                break;
        }
    }
    /**
     * Rebuilds the pager for one tab's list: syncs the count control, creates a fresh adapter,
     * resets the dot row and selects the first dot.
     */
    private void iniGiftUI(List<RoomGiftKnapsackListBean> data) {
        // Runs before the adapter is built, so the count control matches the gift at giftPosition
        // in the list now shown.
        setIsShowChooseSpecialGiftNum(giftPosition);
        // The adapter is seeded with the page and item last reported, and is told whether it is
        // showing bag items (tab 3).
        RoomViewPager2Adapter adapter = new RoomViewPager2Adapter(data, pos, giftItem,giftType == 3);
        // item全局-单击选中、当前页面图标
        adapter.addItemOnClickListener(new RoomViewPager2Adapter.ViewPagerCallback() {
            @Override
            public void onClickItemPosition(int position) {
                // 选中礼物位置
                giftPosition = position;
                // A newly selected gift may be of type 2, which disables the count control and
                // forces the count back to 1.
                setIsShowChooseSpecialGiftNum(giftPosition);
            }

            @Override
            public void onGiftItemPosition(int pos, int giftItem,boolean statrSend) {
                // Recorded so the next adapter, built on a tab switch or reload, can be seeded
                // with them.
                MoLiaoSendGiftDialog.this.pos = pos; // 当前页面id
                MoLiaoSendGiftDialog.this.giftItem = giftItem; // 全局选中id
            }
        });
        // A new adapter replaces the old one each time, so adapter state does not carry over
        // between lists apart from pos and giftItem.
        giftVP.setAdapter(adapter);
        // Keeps every page alive; with no items, -1 is the ViewPager2 default limit, since the
        // value must be positive or that default.
        giftVP.setOffscreenPageLimit((adapter.getItemCount() > 0) ? adapter.getItemCount() : -1);
        // 当前位置
        curIndex = 0;
        // 初始化dot数目，每页10个礼物
        dotLL.removeAllViews();
        // Pages hold ten gifts each. Example: 23 gifts give ceil(2.3) = 3 dots; an empty list
        // gives 0 dots and none is selected.
        int pager = (int) Math.ceil(data.size() / 10.0);
        if (pager > 0) {
            for (int i = 0; i < pager; i++) {
                // One dot view is inflated per page; onPageSelected looks children up by page
                // index, so the dot count must equal the page count.
                dotLL.addView(View.inflate(getContext(), R.layout.app_include_find_dot, null));
            }
            // 添加 选中当前页 dot_selected
            dotLL.getChildAt(0).findViewById(R.id.v_dot).setBackgroundResource(R.drawable.app_find_dot_selected);
        }
    }

    // 是否显示选择多少个礼物
    private void setIsShowChooseSpecialGiftNum(int id) {
        // Looks up the gift at index id in the list for the active tab; a type of 2 disables the
        // count control, any other type enables it.
        switch (giftType) {
            case 0:
                // The list for the current category may not have come yet, and id may lie past its
                // end (an item of the previous tab's list, still shown, tapped meanwhile): then the
                // gift-number control is left as it is.
                if (giftData != null && giftData.size() > id) {
                    // 单独处理特殊礼物送出数量
                    setIsShowGiftNum(giftData.get(id).getType() != 2);
                }

                break;
            case 1:
                if (PermanentData != null && PermanentData.size() > id) {
                    // 单独处理特殊礼物送出数量
                    setIsShowGiftNum(PermanentData.get(id).getType() != 2);
                }
                break;
            case 2:
                if (InterestingData != null && InterestingData.size() > id) {
                    // 单独处理特殊礼物送出数量
                    setIsShowGiftNum(InterestingData.get(id).getType() != 2);
                }
                break;
            case 3:
                if (knapsackData != null && knapsackData.size() > id) {
                    // 单独处理特殊礼物送出数量
                    setIsShowGiftNum(knapsackData.get(id).getType() != 2);
                }
                break;
        }
    }

    // 是否显示选择多少个礼物
    private void setIsShowGiftNum(boolean isShow) {
        // Enabling only restores the arrow icon and leaves the shown count untouched; disabling
        // also resets giftNum to 1 so a type-2 gift is always sent one at a time.
        if (isShow) {
            // 单独处理特殊礼物送出数量
            specialLL.setEnabled(true);
            numTV.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(requireContext(), R.mipmap.app_send_gift_more_spec2), null);
        } else {
            // 单独处理特殊礼物送出数量
            specialLL.setEnabled(false);
            // 默认选择礼物数量
            giftNum = 1;
            // Clearing the drawable removes the arrow that hints the count can be changed.
            numTV.setCompoundDrawables(null, null, null, null);
            numTV.setText(String.valueOf(giftNum));
        }
    }

    /**
     * 弹出选择多少个特殊礼物
     */

    public void chooseSpecialGiftNum(View view) {
        // The popup is built and configured once, placed above the anchor with offsets of -10 dp
        // vertically and -15 dp horizontally.
        if (mGiftNumPopup == null) {
            mGiftNumPopup = new SendGiftNumPopup(this);
            mGiftNumPopup.setPopupGravity(Gravity.TOP)
                    .setOffsetY(SizeUtils.dp2px(-10))
                    .setOffsetX(SizeUtils.dp2px(-15))
                    .setAlignBackground(false)
                    .setAlignBackgroundGravity(Gravity.BOTTOM)
                    .setBlurBackgroundEnable(false);
            // Picked counts update giftNum and the label; the "other" choice is forwarded to the
            // host, which can answer through setGiftNum.
            mGiftNumPopup.registerPopCallBack(new SendGiftNumPopup.GetGiftNugiftDialogCallBack() {
                @Override
                public void getGiftNUmListener(int giftNum) {
                    // The count is stored as given; no range check is made here.
                    MoLiaoSendGiftDialog.this.giftNum = giftNum;
                    //将数量显示在控制礼物数量按钮TextView上
                    numTV.setText(String.valueOf(MoLiaoSendGiftDialog.this.giftNum));
                }

                @Override
                public void getGiftOtherListener() {
                    // Lets the host collect a custom count outside this dialog.
                    mListener.getGiftOtherListener();
                }
            });
        }
        // Shown anchored to the view passed in, which onViewCreated wires to the count control.
        mGiftNumPopup.showPopupWindow(view);
    }

    /**
     * 当前送出的礼物数量
     */
    public void setGiftNum(int giftNum) {
        // Public entry for the host to set a custom count; numTV must already be bound, so it only
        // works after onViewCreated.
        MoLiaoSendGiftDialog.this.giftNum = giftNum;
        numTV.setText(String.valueOf(MoLiaoSendGiftDialog.this.giftNum));
    }

    /**
     * 使用回调发送给Activity数据，刷新ui
     */
    public interface MoLiaoSendGiftDialogListener {

        //礼物列表-余额不足
        void giftDialogNotEnoughMoney();

        //礼物列表-送出自定义数目
        void getGiftOtherListener();

        //礼物列表-送出成功
        void giftDialogSendSuccess(RoomGiftKnapsackListBean giftBean);
    }

    // 礼物列表
    private void getGiftList() {
        // Fetches the normal list only once; after that each visit rebuilds the pager from the
        // cached list without a request, and a failed fetch leaves the field null so the next
        // visit tries again.
        if (null == giftData) {
            //礼物列表
            VoiceRepository.getInstance().getGiftShopItems().observeOn(AndroidSchedulers.mainThread())
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                    .subscribe(list -> setGiftData(0, list), CentralHub.getService(IToast.class)::toastThrowable);
        } else {
            // 加载ui
            iniGiftUI(giftData);
        }
    }

    /**
     * The result is stored under listType, the tab whose request it answers, and shown only
     * while that tab is still selected, so a tab switched to before the response arrives keeps
     * its own list. Type 3 is not handled here.
     */
    private void setGiftData(int listType, List<GiftShopItemBean> bean) {
        // Flattens each shop item into the shared bean, copying the gift's id, icon, name, effect
        // and type plus the shop price and original price used by the balance check.
        List<RoomGiftKnapsackListBean> list = new ArrayList<>();
        for (int i = 0; i < bean.size(); i++) {
            RoomGiftKnapsackListBean giftKnapsackListBean = new RoomGiftKnapsackListBean();
            giftKnapsackListBean.setId(bean.get(i).getGift().getGiftId());
            giftKnapsackListBean.setIcon(bean.get(i).getGift().getIcon());
            giftKnapsackListBean.setName(bean.get(i).getGift().getName());
            giftKnapsackListBean.setEffect(bean.get(i).getGift().getEffect());
            giftKnapsackListBean.setPrice(bean.get(i).getPrice());
            giftKnapsackListBean.setOriginalPrice(bean.get(i).getOriginalPrice());
            giftKnapsackListBean.setType(bean.get(i).getGift().getType());
            list.add(giftKnapsackListBean);
        }
        // Each tab keeps its own field, so giftData, PermanentData and InterestingData never
        // overwrite each other.
        switch (listType){
            case 0:
                giftData = list;
                break;
            case 1:
                PermanentData = list;
                break;
            case 2:
                InterestingData = list;
                break;
        }
        if (giftType == listType) {
            iniGiftUI(list);
        }
    }

    // 永久礼物列表
    private void getPermanentGiftList() {
        if (null == PermanentData) {
            //永久礼物列表
            VoiceRepository.getInstance().getPermanentGiftShopItems().observeOn(AndroidSchedulers.mainThread())
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                    .subscribe(list -> setGiftData(1, list), CentralHub.getService(IToast.class)::toastThrowable);
        } else {
            // 加载ui
            iniGiftUI(PermanentData);
        }
    }

    // 有趣礼物列表
    private void getInterestingGiftList() {
        if (null == InterestingData) {
            //有趣礼物列表
            VoiceRepository.getInstance().getInterestingGiftShopItems().observeOn(AndroidSchedulers.mainThread())
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                    .subscribe(list -> setGiftData(2, list), CentralHub.getService(IToast.class)::toastThrowable);
        } else {
            // 加载ui
            iniGiftUI(InterestingData);
        }
    }

    // 背包列表
    private void getKnapsackList() {
        //背包
        SelfRepository.getInstance().getSelfVoiceBagItems().observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(this::setKnapsackList, CentralHub.getService(IToast.class)::toastThrowable);
    }

    /**
     * Bag items carry an owned count instead of a price; no type is copied here, so the type read
     * in setIsShowChooseSpecialGiftNum for tab 3 is whatever the bean holds by default.
     */
    private void setKnapsackList(List<BagItemBean> bean) {
        List<RoomGiftKnapsackListBean> list = new ArrayList<>();
        for (int i = 0; i < bean.size(); i++) {
            RoomGiftKnapsackListBean giftKnapsackListBean = new RoomGiftKnapsackListBean();
            giftKnapsackListBean.setId(bean.get(i).getGift().getGiftId());
            giftKnapsackListBean.setIcon(bean.get(i).getGift().getIcon());
            giftKnapsackListBean.setName(bean.get(i).getGift().getName());
            giftKnapsackListBean.setEffect(bean.get(i).getGift().getEffect());
            giftKnapsackListBean.setNum(bean.get(i).getNum());
            list.add(giftKnapsackListBean);
        }
        // Stored even when another tab is now active, so a later send or number check on tab 3
        // sees the newest bag.
        knapsackData = list;
        // Drawn only when the bag tab is still selected, so a late response does not replace
        // another tab's pager.
        if (giftType == 3) {
            iniGiftUI(list);
        }
    }

    /**
     * Loads the coin balance; the request lives until ON_DESTROY, and a failure only shows a
     * toast, keeping the last known balance (0 before the first success).
     */
    private void getUserCoin() {
        //用户余额
        SelfRepository.getInstance().getSelfCoinNum(1).observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(bean->{
                    // The label and the value used by the balance checks are updated together from
                    // the same response.
                    userBalanceTV.setText(String.valueOf(bean.getNum()));
                    userBalanceCoin = bean.getNum();
                }, CentralHub.getService(IToast.class)::toastThrowable);
    }
}
