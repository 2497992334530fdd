/*
 * Dialog fragment that shows a gift's icon, name with count, price and the intimacy the gift adds,
 * with one confirm button. newInstance packs every input into the arguments Bundle and
 * onViewCreated reads them back, so a recreated fragment keeps them. The button's label and action
 * depend on isChat, isSelf and giftType: it sends a normal gift, sends a heartbeat gift or just
 * closes. Both send paths show a loading indicator and hide it when the request ends. They are
 * tied to the fragment's ON_DESTROY, and they dismiss on success or show a toast on error.
 */
package com.evdarex.sliao.ui.message.widget;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.Lifecycle;

import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.ILoading;
import com.evdarex.centralhub.services.IToast;
import com.evdarex.core.utils.I18nUtil;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.http.modules.business.moliao.hall.common.beans.ConfigBean;
import com.evdarex.datacenter.repository.CommonRepository;
import com.evdarex.datacenter.repository.MoLiaoRepository;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.beans.GiftShopItemBean;
import com.evdarex.sliao.R;
import com.evdarex.sliao.manager.effect.EffectHelper;
import com.evdarex.uikit.util.ImageUtil;
import com.blankj.utilcode.util.SpanUtils;
import com.evdarex.uikit.util.ThrottleClickListener;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.Objects;

public class ShowGiftDetailDialog extends DialogFragment {

    /**
     * Argument keys; newInstance and onViewCreated must use the same ones.
     */
    private static final String GIFT_TYPE = "gift_type";
    private static final String GIFT = "gift";
    private static final String USER_ID = "user_id";
    private static final String GIFT_NUM = "gift_num";
    private static final String IS_SELF = "is_self";
    private static final String IS_CHAT = "is_chat";

    private int giftType;
    private GiftShopItemBean gift;
    private long userId;
    private int giftNum;

    private ImageView giftIconIV;
    private TextView giftNameNumTV;
    private TextView giftPriceTV;
    private LinearLayout confirmLL;
    private TextView confirmTV;
    private TextView confirmTipTV;
    private DiscountView discountDV;
    private boolean isSelf;
    private boolean isChat;

    /**
     * Fragment arguments are restored after recreation, which a constructor's fields would not be.
     */
    public static ShowGiftDetailDialog newInstance(int giftType, int giftNum, GiftShopItemBean bean, long userId, boolean isSelf, boolean isChat) {
        ShowGiftDetailDialog dialog = new ShowGiftDetailDialog();
        Bundle args = new Bundle();
        args.putInt(GIFT_TYPE, giftType);
        args.putInt(GIFT_NUM, giftNum);
        args.putParcelable(GIFT, bean);
        args.putLong(USER_ID, userId);
        args.putBoolean(IS_SELF, isSelf);
        args.putBoolean(IS_CHAT, isChat);
        dialog.setArguments(args);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.app_dialog_show_gift_detail, container);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Throws if the fragment was created without arguments, that is, not through newInstance.
        Bundle arguments = requireArguments();
        giftType = arguments.getInt(GIFT_TYPE);
        gift = arguments.getParcelable(GIFT);
        userId = arguments.getLong(USER_ID);
        giftNum = arguments.getInt(GIFT_NUM);
        isSelf = arguments.getBoolean(IS_SELF);
        isChat = arguments.getBoolean(IS_CHAT);
        giftIconIV = view.findViewById(R.id.iv_gift_icon);
        giftNameNumTV = view.findViewById(R.id.tv_gift_name_num);
        giftPriceTV = view.findViewById(R.id.tv_gift_price);
        confirmLL = view.findViewById(R.id.ll_confirm);
        confirmTV = view.findViewById(R.id.tv_confirm);
        confirmTipTV = view.findViewById(R.id.tv_confirm_tip);
        discountDV = view.findViewById(R.id.dv_discount);
        // Labels: in chat, self gives "send continue" and other gives "send back"; outside chat,
        // self gives "confirm" and other gives "send".
        if (isChat) {
            confirmTV.setText(getString(isSelf ? R.string.app_group_gift_send_continue : R.string.app_common_send_back));
        } else {
            confirmTV.setText(getString(isSelf ? R.string.app_common_confirm : R.string.app_group_gift_send_send));
        }
        // Actions: in chat, giftType 0 sends a normal gift and any other type sends a heartbeat
        // gift; outside chat, another user's gift is sent and the user's own gift only closes the
        // dialog.
        confirmLL.setOnClickListener((ThrottleClickListener) v -> {
            if (isChat) {
                if (giftType == 0) {
                    sendNormalGift();
                } else {
                    heartbeatGift();
                }
            } else {
                if (!isSelf) {
                    sendNormalGift();
                } else {
                    dismiss();
                }
            }
        });
        // The gift argument must be present, because updateUI reads it without a null check.
        updateUI(gift);
    }

    private void updateUI(GiftShopItemBean bean) {
        ImageUtil.getInstance().loadImage(requireContext(), bean.getGift().getIcon(), giftIconIV, 0, null);
        // For example, a gift named Rose with giftNum 3 shows "RoseX3".
        giftNameNumTV.setText(I18nUtil.formatString("%sX%d", bean.getGift().getName(), giftNum));
        ConfigBean configBean = MoLiaoRepository.getInstance().getConfigFromLocal();
        TUser selfInfo = SelfRepository.getInstance().getSelfUserInfoFromLocal();
        double finalPrice;
        // All four conditions must hold: a known self user, gender 0, a discount factor below 1
        // and an original price.
        if (selfInfo != null
                && selfInfo.getGender() == 0
                && configBean.getGiftFemaleDiscount() < 1
                && bean.getOriginalPrice() != null) {
            // 女性用户并且有礼物打折的时候
            finalPrice = bean.getOriginalPrice();
            // In this branch the price line shows the original price, and the tip shows the
            // discounted price from getPrice().
            confirmTipTV.setText(I18nUtil.formatString(getString(R.string.app_dialog_show_gift_detail_confirm_tip), bean.getPrice()));
            // The discount badge shows only in this branch and is hidden otherwise.
            discountDV.setDiscount(configBean.getGiftFemaleDiscount());
            discountDV.setVisibility(View.VISIBLE);
        } else {
            finalPrice = bean.getPrice();
            discountDV.setVisibility(View.GONE);
        }
        // The intimacy follows the displayed price. For example, a price of 100 with a ratio of
        // 0.1 gives 10.
        double intimacyNum = finalPrice * CommonRepository.getInstance().getApiConfigFromLocal().getIntimacyRatio();
        // Both parts share one TextView, each with its own colour: first the diamond price, then
        // the intimacy.
        SpanUtils.with(giftPriceTV)
                .append(I18nUtil.formatString(
                        getString(R.string.app_dialog_show_gift_detail_price_diamond),
                        finalPrice))
                .setForegroundColor(Color.parseColor("#A474FB"))
                .append(I18nUtil.formatString(
                        getString(R.string.app_dialog_show_gift_detail_price_intimacy),
                        intimacyNum))
                .setForegroundColor(Color.parseColor("#ACAEBF"))
                .create();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Throws if the fragment has no dialog at this point.
        Window window = Objects.requireNonNull(getDialog()).getWindow();
        // 设置显示动画
        window.setWindowAnimations(com.dalratro.live.R.style.uikit_dialog_animation);
        // A transparent window background lets the layout's own background and shape show.
        window.setBackgroundDrawableResource(android.R.color.transparent);
        // 设置位置
        WindowManager.LayoutParams wl = window.getAttributes();
        // The dialog wraps its content and sits centred over a half-dimmed screen.
        if (wl != null) {
            wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            wl.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            wl.dimAmount = 0.5F;
            wl.gravity = Gravity.CENTER;
            window.setAttributes(wl);
        }
    }

    private void sendNormalGift() {
        // doFinally hides the loading indicator after success, error or disposal alike.
        CentralHub.getService(ILoading.class).showLoading();
        MoLiaoRepository.getInstance().giftShop(userId, gift.getGift().getGiftId(), 1, 0)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> CentralHub.getService(ILoading.class).hideLoading())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(giftShopBean -> {
                    // The dialog closes only on success; on error it shows the throwable as a
                    // toast and stays open.
                    CentralHub.getService(IToast.class).toastInfo(R.string.app_room_send_gift_success);
                    dismiss();
                }, CentralHub.getService(IToast.class)::toastThrowable);
    }

    private void heartbeatGift() {
        CentralHub.getService(ILoading.class).showLoading();
        MoLiaoRepository.getInstance().heartbeatGift(userId, gift.getGift().getGiftId())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> CentralHub.getService(ILoading.class).hideLoading())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(optional -> {
                    // Closes first, then plays the heartbeat effect for this gift's id.
                    dismiss();
                    EffectHelper.getInstance().playHeartbeatEffect(gift.getGift().getGiftId(), null);
                }, CentralHub.getService(IToast.class)::toastThrowable);
    }

}
