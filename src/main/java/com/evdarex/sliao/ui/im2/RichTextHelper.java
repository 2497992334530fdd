/*
 * Renders eight custom message types as a single block of styled text. resolveMessageInfo reads
 * the custom type and builds a RichTextMessageInfo whose content is a finished
 * SpannableStringBuilder with colours, sizes, clickable parts and, for the gift tip, an inline
 * icon. bindViewHolder only places that text in a fresh full-width TextView. Clickable parts call
 * the one shared listener and look it up when tapped, so the spans keep working even if the
 * listener is set or replaced after parsing.
 */
package com.evdarex.sliao.ui.im2;

import static com.evdarex.datacenter.notify.Constants.TYPE_MO_LIAO_FATE_REWARD;
import static com.evdarex.datacenter.notify.Constants.TYPE_MO_LIAO_FATE_REWARD_SEND_BACK;
import static com.evdarex.datacenter.notify.Constants.TYPE_MO_LIAO_GREET_REWARD;
import static com.evdarex.datacenter.notify.Constants.TYPE_MO_LIAO_GREET_REWARD_SEND_BACK;
import static com.evdarex.datacenter.notify.Constants.TYPE_MO_LIAO_IM_INCOME;
import static com.evdarex.datacenter.notify.Constants.TYPE_MO_LIAO_IM_PAY;
import static com.evdarex.datacenter.notify.Constants.TYPE_MO_LIAO_IM_SEND_GIFT_TIP;
import static com.evdarex.datacenter.notify.Constants.TYPE_MO_LIAO_PAY_SEND_BACK;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.blankj.utilcode.util.ResourceUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.SpanUtils;
import com.blankj.utilcode.util.Utils;
import com.google.gson.Gson;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.evdarex.core.utils.I18nUtil;
import com.evdarex.datacenter.notify.MoLiaoFateNotify;
import com.evdarex.datacenter.notify.MoLiaoFateRewardSendBackNotify;
import com.evdarex.datacenter.notify.MoLiaoGreetRewardNotify;
import com.evdarex.datacenter.notify.MoLiaoGreetRewardSendBackNotify;
import com.evdarex.datacenter.notify.MoLiaoIMIncomeNotify;
import com.evdarex.datacenter.notify.MoLiaoIMPayNotify;
import com.evdarex.datacenter.notify.MoLiaoPaySendBackNotify;
import com.evdarex.datacenter.utils.IDConverterUtil;
import com.evdarex.sliao.R;
import com.evdarex.sliao.sdk.IMSDKTUIKit;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class RichTextHelper extends BaseCustomHelper<RichTextMessageInfo, RichTextViewHolder> {
    /**
     * Targets for the clickable parts of the pay and gift tip texts. toRecharge receives the chat
     * partner's user id, or null.
     */
    public interface RichTextListener {
        void toTaskCenter();
        void showGiftDialog();
        void toRecharge(Long chatUserId);
    }

    private static RichTextHelper sInstance;

    /**
     * One listener for all texts this helper builds; while it is null, every clickable part does
     * nothing.
     */
    private RichTextListener mListener;

    private RichTextHelper() {

    }

    /**
     * Lazily creates the single instance, which owns the shared listener.
     */
    public static RichTextHelper getInstance() {
        if (sInstance == null) {
            sInstance = new RichTextHelper();
        }
        return sInstance;
    }

    @Override
    public List<Integer> getCustomMessageType() {
        // resolveMessageInfo has a case for each type added here, so the two lists must stay in
        // step.
        List<Integer> customMessageType = new ArrayList<>();
        customMessageType.add(TYPE_MO_LIAO_IM_PAY);
        customMessageType.add(TYPE_MO_LIAO_IM_INCOME);
        customMessageType.add(TYPE_MO_LIAO_IM_SEND_GIFT_TIP);
        customMessageType.add(TYPE_MO_LIAO_FATE_REWARD);
        customMessageType.add(TYPE_MO_LIAO_FATE_REWARD_SEND_BACK);
        customMessageType.add(TYPE_MO_LIAO_GREET_REWARD);
        customMessageType.add(TYPE_MO_LIAO_GREET_REWARD_SEND_BACK);
        customMessageType.add(TYPE_MO_LIAO_PAY_SEND_BACK);
        return customMessageType;
    }

    @Override
    public RichTextMessageInfo resolveMessageInfo(V2TIMMessage timMessage) {
        // Types not listed above fall through to null.
        int msgType = IMSDKTUIKit.getInstance().resolveMessageCustomType(timMessage);
        switch (msgType) {
            case TYPE_MO_LIAO_IM_PAY:
                return resolvePay(timMessage);
            case TYPE_MO_LIAO_IM_INCOME:
                return resolveIncome(timMessage);
            case TYPE_MO_LIAO_IM_SEND_GIFT_TIP:
                // The gift tip has no payload to parse; its text comes only from string resources.
                return resolveSendGiftTip();
            case TYPE_MO_LIAO_FATE_REWARD:
                return resolveFateReward(timMessage);
            case TYPE_MO_LIAO_FATE_REWARD_SEND_BACK:
                return resolveFateRewardSendBack(timMessage);
            case TYPE_MO_LIAO_GREET_REWARD:
                return resolveGreeteReward(timMessage);
            case TYPE_MO_LIAO_GREET_REWARD_SEND_BACK:
                return resolveGreeteRewardSendBack(timMessage);
            case TYPE_MO_LIAO_PAY_SEND_BACK:
                return resolvePaySendBack(timMessage);
        }
        return null;
    }

    @Override
    public RichTextViewHolder createViewHolder(ViewGroup parent) {
        return new RichTextViewHolder(createView(parent));
    }

    @Override
    public boolean bindViewHolder(RichTextViewHolder holder, RichTextMessageInfo msg, int position, List<Object> payloads) {
        if (!payloads.isEmpty()) {
            return true;
        }
        // Each full bind inflates a new view. The text was already styled when the message was
        // resolved, so binding does no formatting.
        View inflate = View.inflate(holder.itemView.getContext(), R.layout.app_im_text_item, null);
        TextView textView = inflate.findViewById(R.id.title_one);
        textView.setText(msg.getContent());
        // Without LinkMovementMethod, the TextView would not pass taps to the click spans set in
        // resolvePay and resolveSendGiftTip.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        inflate.setLayoutParams(layoutParams);
        holder.addMessageContentViewByItem(inflate);
        return true;
    }

    public void setListener(RichTextListener listener) {
        mListener = listener;
    }

    /**
     * This resolver and the next four share one pattern: parse the UTF-8 JSON payload into its
     * notify class and show the content from its data section as unstyled text.
     */
    private RichTextMessageInfo resolveFateReward(V2TIMMessage timMessage) {
        MoLiaoFateNotify moLiaoFateNotify = new Gson().fromJson(new String(timMessage.getCustomElem().getData(), StandardCharsets.UTF_8), MoLiaoFateNotify.class);
        return new RichTextMessageInfo(
                new SpanUtils()
                        .append(moLiaoFateNotify.getData().getContent())
                        .create()
        );
    }

    private RichTextMessageInfo resolveFateRewardSendBack(V2TIMMessage timMessage) {
        MoLiaoFateRewardSendBackNotify moLiaoFateNotify = new Gson().fromJson(new String(timMessage.getCustomElem().getData(), StandardCharsets.UTF_8), MoLiaoFateRewardSendBackNotify.class);
        return new RichTextMessageInfo(
                new SpanUtils()
                        .append(moLiaoFateNotify.getData().getContent())
                        .create()
        );
    }

    private RichTextMessageInfo resolveGreeteReward(V2TIMMessage timMessage) {
        MoLiaoGreetRewardNotify moLiaoFateNotify = new Gson().fromJson(new String(timMessage.getCustomElem().getData(), StandardCharsets.UTF_8), MoLiaoGreetRewardNotify.class);
        return new RichTextMessageInfo(
                new SpanUtils()
                        .append(moLiaoFateNotify.getData().getContent())
                        .create()
        );
    }

    private RichTextMessageInfo resolveGreeteRewardSendBack(V2TIMMessage timMessage) {
        MoLiaoGreetRewardSendBackNotify moLiaoFateNotify = new Gson().fromJson(new String(timMessage.getCustomElem().getData(), StandardCharsets.UTF_8), MoLiaoGreetRewardSendBackNotify.class);
        return new RichTextMessageInfo(
                new SpanUtils()
                        .append(moLiaoFateNotify.getData().getContent())
                        .create()
        );
    }

    private RichTextMessageInfo resolvePaySendBack(V2TIMMessage timMessage) {
        MoLiaoPaySendBackNotify moLiaoFateNotify = new Gson().fromJson(new String(timMessage.getCustomElem().getData(), StandardCharsets.UTF_8), MoLiaoPaySendBackNotify.class);
        return new RichTextMessageInfo(
                new SpanUtils()
                        .append(moLiaoFateNotify.getData().getContent())
                        .create()
        );
    }

    /**
     * Builds a six-part text. In SpanUtils each style call after an append applies only to that
     * part, so the append and setter pairs must keep their order. The get_more part has no setters
     * and keeps the TextView's own look.
     */
    private RichTextMessageInfo resolvePay(V2TIMMessage timMessage) {
        MoLiaoIMPayNotify moLiaoIMPayNotify = new Gson().fromJson(new String(timMessage.getCustomElem().getData(), StandardCharsets.UTF_8), MoLiaoIMPayNotify.class);
        return new RichTextMessageInfo(
                new SpanUtils()
                        .append(I18nUtil.formatString(Utils.getApp().getString(R.string.app_im_custom_message_pay_out_price), moLiaoIMPayNotify.getData().getPrice())).setForegroundColor(Color.WHITE)
                        .append(Utils.getApp().getString(R.string.app_im_custom_message_mission)).setClickSpan(0xFF429AFD, true, (view) -> {
                            // The span outlives this call, so the listener is checked when the tap
                            // happens.
                            if (mListener != null) {
                                mListener.toTaskCenter();
                            }
                        })
                        .append(Utils.getApp().getString(R.string.app_im_custom_message_or)).setForegroundColor(Color.WHITE)
                        .append(Utils.getApp().getString(R.string.app_im_custom_message_recharge)).setClickSpan(0xFF429AFD, true, (view) -> {
                            if (mListener != null) {
                                // Stays null when the message has no user id, so toRecharge must
                                // accept null.
                                Long chatUserId = null;
                                if (!TextUtils.isEmpty(timMessage.getUserID())) {
                                    // Maps the message's IM user id through IDConverterUtil to the
                                    // Long that is passed on.
                                    chatUserId = IDConverterUtil.getUserIdByIMId(timMessage.getUserID());
                                }
                                mListener.toRecharge(chatUserId);
                            }
                        })
                        .append(Utils.getApp().getString(R.string.app_im_custom_message_get_more))


                        .append(Utils.getApp().getString(R.string.app_im_custom_message_waring_hint)).setFontSize(10, true).setForegroundColor(0x80FFFFFF)
                        .create()
        );
    }

    /**
     * Inserts pay and then income into the format string, in that order. dp2px turns 11.67 dp into
     * pixels because this setFontSize overload takes pixels, unlike the setFontSize(10, true) call
     * in resolvePay.
     */
    private RichTextMessageInfo resolveIncome(V2TIMMessage timMessage) {
        MoLiaoIMIncomeNotify moLiaoIMIncomeNotify = new Gson().fromJson(new String(timMessage.getCustomElem().getData(), StandardCharsets.UTF_8), MoLiaoIMIncomeNotify.class);
        return new RichTextMessageInfo(
                new SpanUtils()
                        .append(I18nUtil.formatString(Utils.getApp().getString(R.string.app_im_custom_message_income_hint), moLiaoIMIncomeNotify.getData().getPay(), moLiaoIMIncomeNotify.getData().getIncome())).setFontSize(SizeUtils.dp2px(11.67f))
                        .setForegroundColor(0xFFFFFFFF)
                        .create()
        );
    }

    private RichTextMessageInfo resolveSendGiftTip() {
        // Both parts use 11.67 dp converted to pixels. Only the second part is clickable, and it
        // opens the gift dialog through the listener.
        SpanUtils end = new SpanUtils()
                .append(Utils.getApp().getString(R.string.app_im_custom_message_end_with_happy)).setFontSize(SizeUtils.dp2px(11.67f)).setForegroundColor(0xFFFFFFFF)
                .append(Utils.getApp().getString(R.string.app_im_custom_message_send_gift)).setFontSize(SizeUtils.dp2px(11.67f)).setClickSpan(0xFF429AFD, true, (view) -> {
                    if (mListener != null) {
                        mListener.showGiftDialog();
                    }
                });

        // 用礼物图标替换第一个字符
        ImageSpan imageSpan = new ImageSpan(ResourceUtils.getDrawable(R.mipmap.app_im_custom_message_gift), ImageSpan.ALIGN_BASELINE);
        // create ends the chain and returns the builder, so the icon span can be laid on top of
        // the styled text.
        SpannableStringBuilder spannableStringBuilder = end.create();
        // The span covers index 0 only, which is the first character of the end_with_happy text,
        // so that string must not be empty or setSpan throws. ALIGN_BASELINE puts the icon on the
        // text baseline.
        spannableStringBuilder.setSpan(imageSpan,0,1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        return new RichTextMessageInfo(spannableStringBuilder);
    }

    @Override
    public int getMsgType() {
        // Must equal the type that RichTextMessageInfo sets on itself.
        return Constants.MSG_TYPE_RICH_TEXT;
    }
}
