/*
 * Shows a bottom gift panel where the user picks a gift from one of four tabs (shop, permanent,
 * interesting, bag), chooses a quantity and sends it. Depending on the dialog mode, the gift goes
 * to a call room through CallRoomViewModel, to one user through MoLiaoRepository, or is simply
 * handed back to the host through RoomGiftDialogListener. Each tab's list is fetched with RxJava,
 * converted to RoomGiftKnapsackListBean, kept in its own field and drawn by iniGiftUI into a
 * ViewPager2 with one dot per page. giftType, giftPosition and giftNum form the selection state
 * that the send methods read. After a room send succeeds, a three-second combo countdown replaces
 * the quantity selector, and holding the combo button resends about every 300 ms until the finger
 * lifts.
 */
package com.evdarex.sliao.ui.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.widget.ViewPager2;

import com.opensource.svgaplayer.SVGAImageView;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.IToast;
import com.evdarex.core.utils.I18nUtil;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.http.modules.business.moliao.hall.common.beans.ConfigBean;
import com.evdarex.datacenter.repository.MoLiaoRepository;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.VoiceRepository;
import com.evdarex.datacenter.repository.beans.GiftShopItemBean;
import com.evdarex.sliao.R;
import com.evdarex.sliao.services.RouterImpl;
import com.evdarex.sliao.ui.call.model.CallRoomViewModel;
import com.evdarex.sliao.ui.room.model.beans.RoomGiftKnapsackListBean;
import com.evdarex.sliao.ui.widget.adapter.RoomViewPager2Adapter;
import com.evdarex.sliao.ui.widget.bean.SendGiftSeatBean;
import com.evdarex.sliao.util.NumToNumImageUtile;
import com.evdarex.uikit.activity.ViewModelActivity;
import com.evdarex.uikit.util.ImageUtil;
import com.evdarex.uikit.util.SVGAUtil;
import com.blankj.utilcode.util.SizeUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

/**
 * Build it with newInstance so its mode travels in the arguments. The host activity must implement
 * RoomGiftDialogListener, or onAttach throws.
 */
public class SendGiftDialog2 extends DialogFragment {
    @IntDef({GIFT_DIALOG_ACTIVITY_SEND, GIFT_DIALOG_USER_MINE_SEND, GIFT_DIALOG_ROOM_VOICE_AND_VIDEO})
    @Retention(RetentionPolicy.SOURCE)
    public @interface dialogType {
    }

    /**
     * Activity mode: the shop list and a confirm button; the confirmed gift is passed to
     * giftDialogSendSuccess without any send request or balance check.
     */
    public static final int GIFT_DIALOG_ACTIVITY_SEND = 0;
    /**
     * Private chat mode: gifts go to the single userId from the arguments, through sendMineGift.
     */
    public static final int GIFT_DIALOG_USER_MINE_SEND = 1;
    /**
     * Room mode: gifts go through the CallRoomViewModel that onAttach takes from the host
     * activity; it is the only mode with combo sending.
     */
    public static final int GIFT_DIALOG_ROOM_VOICE_AND_VIDEO = 4;
    /**
     * Bundle keys for the values newInstance stores and onCreateView reads back.
     */
    private static final String TYPE = "dialogType";
    private static final String USERID = "userId";
    private static final String SEATS = "seats";
    /**
     * Read from the arguments in onCreateView; if there are no arguments it keeps its default 0,
     * which is activity mode.
     */
    private int type;
    private RoomGiftDialogListener mListener;
    /**
     * Shop-tab list (giftType 0); null until its first response arrives, and reused afterwards
     * instead of fetching again.
     */
    private List<RoomGiftKnapsackListBean> giftData;
    /**
     * Permanent-tab list (giftType 1); cached the same way as giftData.
     */
    private List<RoomGiftKnapsackListBean> PermanentData;
    /**
     * Interesting-tab list (giftType 2); cached the same way as giftData.
     */
    private List<RoomGiftKnapsackListBean> InterestingData;
    /**
     * Bag list (giftType 3); unlike the shop lists it is fetched again on every getKnapsackList
     * call.
     */
    private List<RoomGiftKnapsackListBean> knapsackData;
    /**
     * This field and pos hold the values the adapter last reported through onGiftItemPosition;
     * they are passed into each new RoomViewPager2Adapter.
     */
    private int giftItem = 0;
    private int giftPosition = 0;
    private int pos = 0;
    /**
     * Page whose dot is highlighted; onPageSelected resets the old dot from it, so it must match
     * dotLL's current children.
     */
    private int curIndex = 0;
    /**
     * Selected tab: 0 shop, 1 permanent, 2 interesting, 3 bag; setGiftData and getKnapsackList
     * compare against it before drawing.
     */
    private int giftType = 0;
    private ImageView bgIV;
    private ViewPager2 giftVP;
    private LinearLayout dotLL;
    private TextView userBalanceTV;
    private TextView toRechargeTV;
    private Button interestingBTN;
    private Button giftItemBTN;
    private Button knapsackItemBTN;
    private Button permanentBTN;
    private LinearLayout specialLL;
    private Button confirmBTN;
    private SVGAImageView sendGiftBgSVGAIV;
    private RelativeLayout apertureRL;
    private ConstraintLayout discountCL;
    private TextView discountTV;

    /**
     * 送出背景View
     */
    private ConstraintLayout sendViewCL;
    /**
     * 数字
     */
    private ImageView geIV, shiIV;
    /**
     * 计时
     */
    private CountDownTimer mTaskTimer;
    /**
     * 用于动画序列
     */
    private AnimatorSet mAnimatorSet;
    /**
     * 秒
     */
    private int timeStr;

    /**
     * True while the combo button is held after a long press; sendRoomTimer's onFinish reads it to
     * decide whether to start another round.
     */
    private boolean isDoubleHit;
    private ConstraintLayout sendGiftCL;
    private LinearLayout sendGiftLL;
    /**
     * One-tick, 300 ms timer that restarts itself for repeat sends; null whenever no hold is
     * running.
     */
    private CountDownTimer sendRoomTimer;

    /**
     * 用户余额
     */
    private long userBalanceCoin;
    /**
     * 发送礼物的用户ID数组
     */
    private final List<Long> sendUserIds = new ArrayList<>();
    /**
     * 赠送礼物的数量
     */
    private int giftNum = 1;
    /**
     * 默认多个礼物1为选项第一个
     */
    private TextView numTV;
    /**
     * 为连送礼物提供数据池
     */
    private SendGiftNumPopup mGiftNumPopup;
    /**
     * 用户ID
     */
    private Long userId;
    /**
     * 通话viewmodel
     */
    private CallRoomViewModel mCallViewModel;

    /**
     * Collections.sort reorders the caller's own list, by SendGiftSeatBean's natural order, before
     * it is stored in the bundle.
     */
    public static SendGiftDialog2 newInstance(int type, ArrayList<SendGiftSeatBean> seats, Long userId) {
        SendGiftDialog2 dialog = new SendGiftDialog2();
        Bundle bundle = new Bundle();
        bundle.putInt(TYPE, type);
        // A null seats list or userId simply leaves that key out of the arguments.
        if (seats != null) {
            Collections.sort(seats);
            bundle.putParcelableArrayList(SEATS, seats);
        }
        if (userId != null) {
            bundle.putLong(SendGiftDialog2.USERID, userId);

        }
        dialog.setArguments(bundle);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        // The assignment inside the condition sets type for every mode, but only private chat mode
        // reads the user id.
        if (bundle != null && (type = bundle.getInt(TYPE)) == GIFT_DIALOG_USER_MINE_SEND) {
            //私聊
            this.userId = bundle.getLong(SendGiftDialog2.USERID);
            //发送单人礼物
            sendUserIds.clear();
            // This is the only place that adds to sendUserIds, so in private chat mode it holds
            // exactly this one id.
            sendUserIds.add(userId);
        }
        View view = inflater.inflate(R.layout.app_dialog_room_gift, container);
        bgIV = view.findViewById(R.id.iv_bg);
        giftVP = view.findViewById(R.id.vp_gift);
        dotLL = view.findViewById(R.id.ll_dot);
        userBalanceTV = view.findViewById(R.id.tv_user_balance);
        toRechargeTV = view.findViewById(R.id.tv_to_recharge);
        giftItemBTN = view.findViewById(R.id.btn_gift_item);
        knapsackItemBTN = view.findViewById(R.id.btn_backpack_item);
        permanentBTN = view.findViewById(R.id.btn_permanent_item);
        interestingBTN = view.findViewById(R.id.btn_interesting_item);
        specialLL = view.findViewById(R.id.ll_sepcial);
        confirmBTN = view.findViewById(R.id.btn_confirm);
        numTV = view.findViewById(R.id.tv_num);
        sendGiftLL = view.findViewById(R.id.ll_send_gift);
        sendGiftCL = view.findViewById(R.id.cl_send_gift);
        sendViewCL = view.findViewById(R.id.cl_send_view);
        geIV = view.findViewById(R.id.iv_ge);
        shiIV = view.findViewById(R.id.iv_shi);
        sendGiftBgSVGAIV = view.findViewById(R.id.svga_iv_send_gift_bg);
        apertureRL = view.findViewById(R.id.rl_aperture);
        discountCL = view.findViewById(R.id.cl_discount);
        discountTV = view.findViewById(R.id.tv_discount);
        // Loads the send button's background animation asynchronously; AutoDispose drops the
        // result if the fragment reaches ON_DESTROY first, and errors become a toast.
        SVGAUtil.parseDySVGA("animations/room_svga_send_gift_btn.svga")
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(svgaVideoEntity -> {
                    sendGiftBgSVGAIV.setVideoItem(svgaVideoEntity);
                }, CentralHub.getService(IToast.class)::toastThrowable);
        // userId is assigned only in private chat mode, so the other modes pass null here.
        toRechargeTV.setOnClickListener(v -> {
            //去充值
            RouterImpl.getInstance().toMineRecharge(requireActivity(), userId);
        });
        switch (type) {
            case GIFT_DIALOG_ACTIVITY_SEND:
                // Activity mode is fixed to the shop tab. Because initTitle is not called here,
                // the tab buttons get no click listeners.
                giftType = 0;
                specialLL.setVisibility(View.GONE);
                confirmBTN.setVisibility(View.VISIBLE);
                knapsackItemBTN.setVisibility(View.GONE);
                giftItemBTN.setText(R.string.app_find_select_gift);
                giftItemBTN.setTextColor(Color.parseColor("#ffffffff"));
                // Before the shop list arrives, giftData is null, so confirming only shows a
                // toast.
                confirmBTN.setOnClickListener(view1 -> {
                    if (giftData == null) {
                        CentralHub.getService(IToast.class).toastInfo(R.string.app_room_send_gift_user_gift);
                        return;
                    }
                    // Returns the shop gift at giftPosition to the host; with 5 gifts loaded and
                    // the third tapped, the bean at index 2 is passed back.
                    mListener.giftDialogSendSuccess(giftData.get(giftPosition));
                    dismiss();
                });
                getGiftList();
                break;
            case GIFT_DIALOG_ROOM_VOICE_AND_VIDEO:
            case GIFT_DIALOG_USER_MINE_SEND:
                //钱包的 直接送礼物
                permanentBTN.setVisibility(View.GONE);
                interestingBTN.setVisibility(View.GONE);
                // Wires the tab buttons and loads the tab that giftType names, which is the shop
                // tab on first creation.
                initTitle();
                break;
            default:
                break;
        }
        // A tap sends once in room mode. If the flag is still set, the tap instead clears it, and
        // setDoubleHitSendGift then cancels the repeat timer.
        sendGiftCL.setOnClickListener(v -> {
            if (isDoubleHit) {
                isDoubleHit = false;
                setDoubleHitSendGift();
            } else {
                if (type == GIFT_DIALOG_ROOM_VOICE_AND_VIDEO) {
                    sendVoiceAndVideoRoomGift();
                }
            }
        });
        // Returning true consumes the long press, so no click fires when the finger lifts after
        // it.
        sendGiftCL.setOnLongClickListener(v -> {
            // Starts repeat sending at once; the touch listener below stops it when the press
            // ends.
            isDoubleHit = true;
            setDoubleHitSendGift();
            return true;
        });
        sendGiftCL.setOnTouchListener(this::onTouch);
        // The regular send button; activity mode does nothing here because it uses confirmBTN
        // instead.
        sendGiftLL.setOnClickListener(v -> {
            switch (type) {
                case GIFT_DIALOG_ROOM_VOICE_AND_VIDEO:
                    sendVoiceAndVideoRoomGift();
                    break;
                case GIFT_DIALOG_USER_MINE_SEND:
                    sendMineGift();
                    break;
                default:
                    break;
            }
        });
        // Moves the dot highlight from the previous page to the new one; both indices must have a
        // child in dotLL, or getChildAt returns null.
        giftVP.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                dotLL.getChildAt(curIndex).findViewById(R.id.v_dot).setBackgroundResource(R.drawable.app_find_dot_normal);
                dotLL.getChildAt(position).findViewById(R.id.v_dot).setBackgroundResource(R.drawable.app_find_dot_selected);
                curIndex = position;
            }

        });
        // Decodes the background image into a full bitmap rather than letting the ImageView load
        // the resource itself.
        bgIV.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.app_room_send_dialog_bg));
        /*
         * 请求当前用户最新的金币余额
         * */
        getUserCoin();
        /*
        * 性别优惠信息
        * */
        TUser user = SelfRepository.getInstance().getSelfUserInfoFromLocal();
        // The discount banner appears only for gender code 0 (commented as female) when the
        // configured factor is below 1.
        if (user != null && user.getGender() == 0) {
            // 性别为女
            ConfigBean configBean = MoLiaoRepository.getInstance().getConfigFromLocal();
            if (configBean != null && configBean.getGiftFemaleDiscount() < 1) {
                // 性别优惠
                int discount = ((int) (configBean.getGiftFemaleDiscount() * 100));
                if (discount % 10 == 0) {
                    discount = discount / 10;
                }
                discountTV.setText(I18nUtil.formatString(getString(R.string.app_dialog_send_gift_discount), discount));
                discountCL.setVisibility(View.VISIBLE);
            }
        }
        return view;
    }

    /**
     * Attaches the listener first, so every dialog mode has a listener before any view code runs.
     */
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        try {
            mListener = (RoomGiftDialogListener) context;
        } catch (ClassCastException e) {
            // The original ClassCastException is replaced by one whose message names the host
            // context.
            throw new ClassCastException(context + " must implement RoomGiftDialogListener");
        }
        //赋予多人礼物viewmodel
        if (requireArguments().getInt(TYPE) == GIFT_DIALOG_ROOM_VOICE_AND_VIDEO) {
            mCallViewModel = (CallRoomViewModel) ((ViewModelActivity) requireActivity()).getViewModel();

        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // requireNonNull throws if the fragment shows no dialog; the window settings are applied
        // again on every start.
        Window window = Objects.requireNonNull(getDialog()).getWindow();
        window.setWindowAnimations(com.dalratro.live.R.style.uikit_dialog_animation);
        //去除默认dialog边框效果
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams params = window.getAttributes();
        if (params != null) {
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            // A dim amount of zero leaves the screen behind the panel undarkened.
            params.dimAmount = 0.0f;
            //设置弹出view的方向
            params.gravity = Gravity.BOTTOM;
            window.setAttributes(params);
        }
    }

    @Override
    public void onResume() {
        // The balance may have changed while the dialog was covered, for example during recharge,
        // so it is fetched again.
        super.onResume();
        /*
         * 显示dialog后可能余额出现改变 故重新请求余额并显示
         * */
        getUserCoin();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops the combo countdown, and with it the digit updates that call requireContext, once
        // the dialog is no longer visible.
        stopTaskTimer();
        //转动取消
        if (mAnimatorSet != null) {
            mAnimatorSet.cancel();
            // Setting the field to null makes the next playGiftAnimation build a fresh set.
            mAnimatorSet = null;
        }
        if (sendRoomTimer != null) {
            sendRoomTimer.cancel();
            // Setting the field to null makes the next long press build a new repeat timer.
            sendRoomTimer = null;
        }
    }

    /**
     * 设置页面信息和标题按钮 多个状态
     */
    private void initTitle() {
        // Tab numbers match giftType: 0 shop, 1 permanent, 2 interesting, 3 bag.
        giftItemBTN.setOnClickListener(view -> setType(0));
        permanentBTN.setOnClickListener(view -> setType(1));
        interestingBTN.setOnClickListener(view -> setType(2));
        knapsackItemBTN.setOnClickListener(view -> setType(3));
        // Each setup starts at a quantity of one.
        giftNum = 1;
        specialLL.setOnClickListener(view -> chooseSpecialGiftNum(specialLL));
        // Same highlighting and loading as setType, but without its early return, so the current
        // tab is loaded even though it is already selected.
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
            default:
                break;
        }
    }

    /**
     * 监听选择礼物类型
     */
    private void setType(int type) {
        // Tapping the tab that is already selected neither reloads nor resets the selection.
        if (giftType == type) {
            return;
        }
        giftType = type;
        // Resetting before the load matters because a cached list is drawn synchronously inside
        // the switch and reads giftPosition and curIndex right away.
        curIndex = 0;
        giftPosition = 0;
        switch (type) {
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
            default:
                break;
        }
        //重置状态
        stopTaskTimer();
    }

    /**
     * 设置双击按钮和连送按钮状态
     *
     * @param isShow true 显示连击按钮 false 显示数量选择
     */
    private void isShowDoubleBtn(boolean isShow) {
        // INVISIBLE rather than GONE keeps each control's layout space, so swapping them does not
        // shift the rest of the panel.
        if (isShow) {
            sendGiftCL.setVisibility(View.VISIBLE);
            specialLL.setVisibility(View.INVISIBLE);
        } else {
            sendGiftCL.setVisibility(View.INVISIBLE);
            specialLL.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 送出后光圈圈
     */
    private void addAperture() {
        // Each call adds its own ring view, so rapid sends stack several rings; each one removes
        // itself when its animation ends.
        ImageView aperture = new ImageView(requireContext());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        aperture.setLayoutParams(params);
        aperture.setBackgroundResource(R.mipmap.app_room_gift_lucky_send_quan);
        apertureRL.addView(aperture);
        // This local mAnimatorSet hides the field of the same name, so onStop and
        // playGiftAnimation do not reach this ring's animation.
        AnimatorSet mAnimatorSet = new AnimatorSet();
        // Over 1000 ms the ring grows from zero to full size while its alpha eases from 1.0 to
        // 0.8.
        ObjectAnimator animatorX = ObjectAnimator.ofFloat(aperture, "scaleX", 0, 1.0f);
        ObjectAnimator animatorY = ObjectAnimator.ofFloat(aperture, "scaleY", 0, 1.0f);
        ObjectAnimator animatorA = ObjectAnimator.ofFloat(aperture, "alpha", 1.0f, 0.8f);
        mAnimatorSet.playTogether(animatorX, animatorY, animatorA);
        mAnimatorSet.setDuration(1000);
        mAnimatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                apertureRL.removeView(aperture);
            }
        });
        mAnimatorSet.start();
    }

    /**
     * 放大变换动画
     */
    private void playGiftAnimation(View view) {
        // Cancelling any running pulse first lets a new send restart the effect instead of
        // overlapping the old one.
        if (mAnimatorSet != null) {
            mAnimatorSet.cancel();
        }
        mAnimatorSet = new AnimatorSet();
        // A 300 ms pulse up to 7% larger and back, so the view ends at its normal size.
        ObjectAnimator animatorX = ObjectAnimator.ofFloat(view, "scaleX", 1.0f, 1.07f, 1.0f);
        ObjectAnimator animatorY = ObjectAnimator.ofFloat(view, "scaleY", 1.0f, 1.07f, 1.0f);
        mAnimatorSet.playTogether(animatorX, animatorY);
        mAnimatorSet.setDuration(300);
        mAnimatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
            }
        });
        mAnimatorSet.start();
    }

    /**
     * 双击事件
     */
    private void setDoubleHitSendGift() {
        // With a 300 ms total and a 300 ms interval, each round gives one onTick at start and then
        // onFinish, which starts the next round. Holding for one second therefore sends about four
        // times, at 0, 300, 600 and 900 ms.
        if (isDoubleHit) {
            //创建单例每300毫秒触发一次的定时器
            if (sendRoomTimer == null) {
                sendRoomTimer = new CountDownTimer(300, 300) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Only room mode sends from the timer; in other modes the rounds run
                        // without sending.
                        if (type == GIFT_DIALOG_ROOM_VOICE_AND_VIDEO) {
                            sendVoiceAndVideoRoomGift();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Once the finger lifts, isDoubleHit is false, so the current round ends
                        // the chain.
                        if (isDoubleHit) {
                            //继续
                            sendRoomTimer.start();
                        }
                    }
                };
            }
            // Cancelling before start avoids a second message chain if the timer is already
            // running.
            sendRoomTimer.cancel();
            sendRoomTimer.start();

        } else {
            // Dropping the instance means the next long press builds a new timer.
            if (sendRoomTimer != null) {
                sendRoomTimer.cancel();
                sendRoomTimer = null;
            }
        }
    }

    /**
     * 开始定时器
     */
    private void startTaskTimer() {
        //先停止定时器
        stopTaskTimer();
        //开始变换数字
        timeStr = 30;
        //隐藏按钮显示数字
        isShowDoubleBtn(true);
        addAperture();
        //购买背景移动
        playGiftAnimation(sendViewCL);
        //开始计时
        if (mTaskTimer == null) {
            // stopTaskTimer has just set mTaskTimer to null, so every call builds a new 3000 ms
            // timer that ticks about every 100 ms.
            mTaskTimer = new CountDownTimer(3000, 100) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // timeStr is split into tens and units images: at 27, shiIV shows digit 2 and
                    // geIV shows digit 7. About 30 ticks count it down from 30 over the three
                    // seconds.
                    ImageUtil.getInstance().loadImageLocal(requireContext(), NumToNumImageUtile.getInstance().getLuckyNumIcon((timeStr) / 10), shiIV, null);
                    ImageUtil.getInstance().loadImageLocal(requireContext(), NumToNumImageUtile.getInstance().getLuckyNumIcon((timeStr) % 10), geIV, null);
                    timeStr--;
                }

                @Override
                public void onFinish() {
                    // When the countdown ends, the quantity selector returns. mTaskTimer stays
                    // non-null, so a later stopTaskTimer still resets the buttons.
                    isShowDoubleBtn(false);
                }
            };
        }
        mTaskTimer.cancel();
        mTaskTimer.start();
    }

    /**
     * 停止定时器
     */
    private void stopTaskTimer() {
        // The buttons are switched back only when a timer exists; with nothing running, visibility
        // is left as it is.
        if (mTaskTimer != null) {
            mTaskTimer.cancel();
            mTaskTimer = null;
            isShowDoubleBtn(false);
        }
    }

    /**
     * 在直播间中送礼（声音房间）
     */
    private void sendVoiceAndVideoRoomGift() {
        // Each shop tab checks the cached balance, sends the gift id, quantity and unit price, and
        // on success refreshes the balance and restarts the combo countdown.
        switch (giftType) {
            case 0:
                //商城-礼物
                if (giftData == null) {
                    CentralHub.getService(IToast.class).toastInfo(R.string.app_room_send_gift_user_gift);
                } else {
                    // The balance check multiplies unit price by count and by recipient count;
                    // with 3 recipients, price 100 and giftNum 10 it needs 3000 coins. An empty
                    // sendUserIds is counted as one recipient.
                    if (userBalanceCoin < giftData.get(giftPosition).getPrice() * giftNum * Math.max(1, sendUserIds.size())) {
                        mListener.giftDialogNotEnoughMoney();
                    } else {
                        //判断 用户余额 不足显示充值弹窗
                        RoomGiftKnapsackListBean bean = giftData.get(giftPosition);
                        // Relies on mCallViewModel, which onAttach sets only in room mode.
                        mCallViewModel.sendGiftByShop(bean.getId(), giftNum, bean.getPrice())
                                .observeOn(AndroidSchedulers.mainThread())
                                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                                .subscribe(response -> {
                                    getUserCoin();
                                    startTaskTimer();
                                }, CentralHub.getService(IToast.class)::toastThrowable);
                    }
                }
                break;
            case 1:
                //商城-永久礼物
                if (PermanentData == null) {
                    CentralHub.getService(IToast.class).toastInfo(R.string.app_room_send_gift_user_gift);
                } else {
                    // The permanent tab follows the shop flow, reading PermanentData at
                    // giftPosition.
                    if (userBalanceCoin < PermanentData.get(giftPosition).getPrice() * giftNum * sendUserIds.size()) {
                        mListener.giftDialogNotEnoughMoney();
                    } else {
                        //判断 用户余额 不足显示充值弹窗
                        RoomGiftKnapsackListBean bean = PermanentData.get(giftPosition);
                        mCallViewModel.sendGiftByShop(bean.getId(), giftNum, bean.getPrice())
                                .observeOn(AndroidSchedulers.mainThread())
                                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                                .subscribe(response -> {
                                    getUserCoin();
                                    startTaskTimer();
                                }, CentralHub.getService(IToast.class)::toastThrowable);
                    }
                }
                break;
            case 2:
                //商城-有趣的礼物
                if (InterestingData == null) {
                    CentralHub.getService(IToast.class).toastInfo(R.string.app_room_send_gift_user_gift);
                } else {
                    // The interesting tab follows the same flow, reading InterestingData.
                    if (userBalanceCoin < InterestingData.get(giftPosition).getPrice() * giftNum * sendUserIds.size()) {
                        mListener.giftDialogNotEnoughMoney();
                    } else {
                        //判断 用户余额 不足显示充值弹窗
                        RoomGiftKnapsackListBean bean = InterestingData.get(giftPosition);
                        mCallViewModel.sendGiftByShop(bean.getId(), giftNum, bean.getPrice())
                                .observeOn(AndroidSchedulers.mainThread())
                                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                                .subscribe(response -> {
                                    getUserCoin();
                                    startTaskTimer();
                                }, CentralHub.getService(IToast.class)::toastThrowable);
                    }
                }
                break;
            case 3:
                //背包
                if (knapsackData != null && knapsackData.size() >= giftPosition + 1) {
                    RoomGiftKnapsackListBean bean = knapsackData.get(giftPosition);
                    // Bag sends carry no price. On success the bag is fetched again, and because
                    // giftType is 3 the pager is rebuilt with the new counts.
                    mCallViewModel.sendGiftByBag(bean.getId(), giftNum)
                            .observeOn(AndroidSchedulers.mainThread())
                            .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                            .subscribe(response -> {
                                //重新拉取背包数据
                                getKnapsackList();
                                startTaskTimer();
                            }, CentralHub.getService(IToast.class)::toastThrowable);
                } else {
                    CentralHub.getService(IToast.class).toastInfo(R.string.app_room_send_gift_user_gift);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 私聊中送礼
     */
    private void sendMineGift() {
        // Only the shop tab (0) and the bag tab (3) are handled here; the other tabs are hidden in
        // this mode.
        switch (giftType) {
            case 0:
                //商城-礼物
                if (giftData == null) {
                    CentralHub.getService(IToast.class).toastInfo(R.string.app_room_send_gift_user_gift);
                } else {
                    // There is a single recipient, so the cost is price times quantity: a 50-coin
                    // gift sent 10 times needs 500 coins.
                    if (userBalanceCoin < giftData.get(giftPosition).getPrice() * giftNum) {
                        mListener.giftDialogNotEnoughMoney();
                    } else {
                        //判断 用户余额 不足显示充值弹窗
                        RoomGiftKnapsackListBean bean = giftData.get(giftPosition);
                        // On success the dialog reports the gift to the host and closes, unlike
                        // room mode, which stays open for combos.
                        MoLiaoRepository.getInstance().giftShop(userId, bean.getId(), giftNum, 0)
                                .observeOn(AndroidSchedulers.mainThread())
                                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                                .subscribe(response -> {
                                    //送礼成功
                                    CentralHub.getService(IToast.class).toastInfo(R.string.app_room_send_gift_success);
                                    mListener.giftDialogSendSuccess(giftData.get(giftPosition));
                                    dismiss();
                                }, CentralHub.getService(IToast.class)::toastThrowable);
                    }
                }
                break;
            case 3:
                //背包
                if (knapsackData != null && knapsackData.size() >= giftPosition + 1) {
                    RoomGiftKnapsackListBean bean = knapsackData.get(giftPosition);
                    MoLiaoRepository.getInstance().giftBag(userId, bean.getId(), giftNum, 0)
                            .observeOn(AndroidSchedulers.mainThread())
                            .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                            .subscribe(response -> {
                                //送礼成功
                                CentralHub.getService(IToast.class).toastInfo(R.string.app_room_send_gift_success);
                                mListener.giftDialogSendSuccess(knapsackData.get(giftPosition));
                                dismiss();
                            }, CentralHub.getService(IToast.class)::toastThrowable);
                } else {
                    CentralHub.getService(IToast.class).toastInfo(R.string.app_room_send_gift_user_gift);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 设置ui内容
     *
     * @param data 展示数据
     */
    private void iniGiftUI(List<RoomGiftKnapsackListBean> data) {
        // Each call builds a new adapter. The last flag tells it whether the list is the bag.
        RoomViewPager2Adapter roomViewPager2Adapter = new RoomViewPager2Adapter(data, pos, giftItem, giftType == 3);
        roomViewPager2Adapter.addItemOnClickListener(new RoomViewPager2Adapter.ViewPagerCallback() {
            @Override
            public void onClickItemPosition(int giftPosition) {
                // Choosing another gift ends any combo countdown and rechecks whether a quantity
                // can be picked for it.
                SendGiftDialog2.this.giftPosition = giftPosition;
                stopTaskTimer();
                setIsShowChooseSpecialGiftNum(SendGiftDialog2.this.giftPosition);
            }

            @Override
            public void onGiftItemPosition(int pos, int giftItem, boolean isSelect) {
                SendGiftDialog2.this.pos = pos;
                SendGiftDialog2.this.giftItem = giftItem;
            }
        });
        giftVP.setAdapter(roomViewPager2Adapter);
        //viewpage设置缓存
        giftVP.setOffscreenPageLimit(roomViewPager2Adapter.getItemCount() > 0 ? roomViewPager2Adapter.getItemCount() : ViewPager2.OFFSCREEN_PAGE_LIMIT_DEFAULT);
        // Applies the quantity rule to the position that is still selected; setType has already
        // reset it to 0 on a tab change.
        setIsShowChooseSpecialGiftNum(giftPosition);
        curIndex = 0;
        dotLL.removeAllViews();
        // One dot per ten gifts, rounded up: 23 gifts give 3 dots, 10 give 1, and an empty list
        // gives none.
        int pageNum = (int) Math.ceil(data.size() / 10.0);
        if (pageNum > 0) {
            for (int i = 0; i < pageNum; i++) {
                dotLL.addView(View.inflate(getContext(), R.layout.app_include_find_dot, null));
            }
            dotLL.getChildAt(0).findViewById(R.id.v_dot).setBackgroundResource(R.drawable.app_find_dot_selected);
        }
    }

    /**
     * 设置连送按钮是否显示
     */
    private void setIsShowChooseSpecialGiftNum(int position) {
        // The quantity selector is enabled only when the tab's list is loaded, the position is
        // inside it, and that item's getType() is not 2; any other case disables it.
        boolean isShow = false;
        switch (giftType) {
            case 0:
                // 礼物
                //礼物列表为null时 || 选择的礼物为1跳1个时  || 长度小于当前位置时 不显示
                if (giftData != null && giftData.size() > position && giftData.get(position).getType() != 2) {
                    isShow = true;
                }
                break;
            case 1:
                //永久礼物
                if (PermanentData != null && PermanentData.size() > position && PermanentData.get(position).getType() != 2) {
                    isShow = true;
                }
                break;
            case 2:
                //有趣的礼物
                if (InterestingData != null && InterestingData.size() > position && InterestingData.get(position).getType() != 2) {
                    isShow = true;
                }
                break;
            case 3:
                //背包礼物
                if (knapsackData != null && knapsackData.size() > position && knapsackData.get(position).getType() != 2) {
                    isShow = true;
                }
                break;
            default:
                break;
        }
        setIsShowGiftNum(isShow);
    }

    /**
     * 设置连送按钮是否选中和数量置为初始值
     *
     * @param isSelect true 选中 false 未选中
     */
    private void setIsShowGiftNum(boolean isSelect) {
        // Enabling keeps the quantity already chosen, while disabling resets it to 1, so a send of
        // that item always uses one.
        if (isSelect) {
            specialLL.setEnabled(true);
        } else {
            specialLL.setEnabled(false);
            giftNum = 1;
            numTV.setText(String.valueOf(1));
        }
    }

    /**
     * 选择音浪个数，根据当前类型选择不一样，在滚轮下有个千音 自定义的 回调
     */
    public void chooseSpecialGiftNum(View view) {
        // The popup is created once and reused, so its callback is registered a single time.
        if (mGiftNumPopup == null) {
            mGiftNumPopup = new SendGiftNumPopup(this);
            mGiftNumPopup.setPopupGravity(Gravity.TOP)
                    .setOffsetY(SizeUtils.dp2px(-10))
                    .setOffsetX(SizeUtils.dp2px(-15))
                    .setAlignBackground(false)
                    .setAlignBackgroundGravity(Gravity.BOTTOM)
                    .setBlurBackgroundEnable(false);
            mGiftNumPopup.registerPopCallBack(new SendGiftNumPopup.GetGiftNugiftDialogCallBack() {
                @Override
                public void getGiftNUmListener(int num) {
                    //点击数字后
                    SendGiftDialog2.this.giftNum = num;
                    numTV.setText(String.valueOf(SendGiftDialog2.this.giftNum));
                }

                @Override
                public void getGiftOtherListener() {
                    //千音-自定义输入数字成功后 dismiss
                    mListener.getGiftOtherListener();
                }
            });
        }
        mGiftNumPopup.showPopupWindow(view);
    }

    /**
     * 自定以数量后设置数字
     *
     * @param num 数量
     */
    public void setGiftNum(int num) {
        // The value is stored without a range check, and numTV must exist, so this must be called
        // after onCreateView.
        this.giftNum = num;
        numTV.setText(String.valueOf(this.giftNum));
    }

    /**
     * 请求礼物数据
     */
    private void getGiftList() {
        // giftData stays null until a response arrives, so calls made before then each start
        // another request.
        if (giftData == null) {
            VoiceRepository.getInstance().getGiftShopItems()
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                    .subscribe(data -> setGiftData(0, data), CentralHub.getService(IToast.class)::toastThrowable);
        } else {
            iniGiftUI(giftData);
        }
    }

    /**
     * 将商城类型的礼物转为需要格式提供给list
     *
     * @param listType 请求的礼物类型
     * @param shopData 商城返回的数据
     */
    private void setGiftData(int listType, List<GiftShopItemBean> shopData) {
        // The discount condition is checked again here so that beans carry an original price only
        // when the discount applies.
        TUser user = SelfRepository.getInstance().getSelfUserInfoFromLocal();
        boolean isDiscount = false;
        if (user != null && user.getGender() == 0) {
            // 性别为女
            ConfigBean configBean = MoLiaoRepository.getInstance().getConfigFromLocal();
            if (configBean != null && configBean.getGiftFemaleDiscount() < 1) {
                // 性别优惠
                isDiscount = true;
            }
        }
        List<RoomGiftKnapsackListBean> acceptData = new ArrayList<>();
        // Each shop entry becomes a bean with the gift's id, icon, name, effect and type, plus the
        // shop price.
        for (int i = 0; i < shopData.size(); i++) {
            RoomGiftKnapsackListBean bean = new RoomGiftKnapsackListBean();
            bean.setId(shopData.get(i).getGift().getGiftId());
            bean.setIcon(shopData.get(i).getGift().getIcon());
            bean.setName(shopData.get(i).getGift().getName());
            bean.setEffect(shopData.get(i).getGift().getEffect());
            bean.setPrice(shopData.get(i).getPrice());
            if (isDiscount) {
                bean.setOriginalPrice(shopData.get(i).getOriginalPrice());
            }
            bean.setType(shopData.get(i).getGift().getType());
            acceptData.add(bean);
        }
        // The result is stored under the tab whose request it answers, and shown only while that
        // tab is still selected (as the bag's list is): a tab switched to meanwhile keeps its list.
        switch (listType) {
            case 0:
                giftData = acceptData;
                break;
            case 1:
                PermanentData = acceptData;
                break;
            case 2:
                InterestingData = acceptData;
                break;
            default:
                break;
        }
        // Loads whose tab is no longer selected are stored but not drawn.
        if (giftType == listType) {
            iniGiftUI(acceptData);
        }
    }

    /**
     * 请求永久礼物数据
     */
    private void getPermanentGiftList() {
        // Fetched once; after that, switching back to this tab draws the cached list
        // synchronously.
        if (PermanentData == null) {
            VoiceRepository.getInstance().getPermanentGiftShopItems()
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                    .subscribe(data -> setGiftData(1, data), CentralHub.getService(IToast.class)::toastThrowable);
        } else {
            iniGiftUI(PermanentData);
        }
    }

    /**
     * 趣味礼物
     */
    private void getInterestingGiftList() {
        // Same caching as the permanent tab, stored under listType 2.
        if (InterestingData == null) {
            VoiceRepository.getInstance().getInterestingGiftShopItems()
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                    .subscribe(data -> setGiftData(2, data), CentralHub.getService(IToast.class)::toastThrowable);
        } else {
            iniGiftUI(InterestingData);
        }
    }

    /**
     * 请求背包数据
     */
    private void getKnapsackList() {
        // There is no cache check, so the bag counts are current after every send.
        SelfRepository.getInstance().getSelfVoiceBagItems()
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(data -> {
                    // Bag beans get a count but no price or original price, matching the bag send
                    // path, which has no balance check.
                    List<RoomGiftKnapsackListBean> acceptData = new ArrayList<>();
                    for (int i = 0; i < data.size(); i++) {
                        RoomGiftKnapsackListBean bean = new RoomGiftKnapsackListBean();
                        bean.setId(data.get(i).getGift().getGiftId());
                        bean.setIcon(data.get(i).getGift().getIcon());
                        bean.setName(data.get(i).getGift().getName());
                        bean.setEffect(data.get(i).getGift().getEffect());
                        bean.setNum(data.get(i).getNum());
                        acceptData.add(bean);
                    }
                    knapsackData = acceptData;
                    if (giftType == 3) {
                        iniGiftUI(acceptData);
                    }
                }, CentralHub.getService(IToast.class)::toastThrowable);
    }

    /**
     * Returning false lets the click and long-click listeners still run; ACTION_UP or
     * ACTION_CANCEL clears isDoubleHit so the repeating send stops as soon as the press ends.
     */
    private boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            isDoubleHit = false;
            setDoubleHitSendGift();
        }
        return false;
    }

    /**
     * 获取用户的金币张数(图钻)
     */
    private void getUserCoin() {
        // Until the first response arrives, userBalanceCoin keeps its default 0, so any shop send
        // whose cost is above zero reports not enough money.
        SelfRepository.getInstance().getSelfCoinNum(1)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(tCoinNum -> {
                    // The text and the cached value are updated together, so the shown balance
                    // matches the one the send checks use.
                    userBalanceTV.setText(String.valueOf(tCoinNum.getNum()));
                    userBalanceCoin = tCoinNum.getNum();
                }, CentralHub.getService(IToast.class)::toastThrowable);
    }

    /**
     * 给dialog调用的接口
     * <p>
     * 1.发送成功调用
     * 2.金额不足调用
     * 3.自定义数量调用
     */
    public interface RoomGiftDialogListener {
        /**
         * 金币不足，显示充值弹窗
         */
        void giftDialogNotEnoughMoney();

        /**
         * 送出了该多个礼物,只显示不供给数值和item信息
         */
        void giftDialogSendSuccess(RoomGiftKnapsackListBean bean);

        /**
         * 自定义回调
         */
        void getGiftOtherListener();

    }
}
