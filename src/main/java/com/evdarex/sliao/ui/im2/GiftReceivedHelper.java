/*
 * Turns a gift-received custom message into a reward-style card whose text and action depend on
 * the current user's gender value. resolveMessageInfo parses the UTF-8 JSON payload into the
 * sender, charm and income. bindViewHolder inflates the same task-reward layout the fate card
 * uses, fills the middle entry and hides the third. Gender 0 gets an income entry, and any other
 * value gets a send-gift entry. Both forward taps to the single shared listener.
 */
package com.evdarex.sliao.ui.im2;

import static com.evdarex.datacenter.notify.Constants.TYPE_MO_LIAO_IM_GIFT_RECEIVED;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.SpanUtils;
import com.blankj.utilcode.util.Utils;
import com.google.gson.Gson;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.evdarex.core.utils.I18nUtil;
import com.evdarex.datacenter.notify.MoLiaoIMGiftReceivedNotify;
import com.evdarex.datacenter.proxy.SelfInfoProxy;
import com.evdarex.sliao.R;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;

public class GiftReceivedHelper extends BaseCustomHelper<GiftReceivedMessageInfo, GiftReceiveViewHolder> {
    private static GiftReceivedHelper sInstance;

    private GiftReceivedHelper() {
    }

    public static GiftReceivedHelper getInstance() {
        if (sInstance == null) {
            sInstance = new GiftReceivedHelper();
        }
        return sInstance;
    }

    @Override
    public List<Integer> getCustomMessageType() {
        return Collections.singletonList(TYPE_MO_LIAO_IM_GIFT_RECEIVED);
    }

    @Override
    public GiftReceivedMessageInfo resolveMessageInfo(V2TIMMessage message) {
        return resolveReceivedGift(message);
    }

    @Override
    public GiftReceiveViewHolder createViewHolder(ViewGroup parent) {
        return new GiftReceiveViewHolder(createView(parent));
    }

    @Override
    public boolean bindViewHolder(GiftReceiveViewHolder viewHolder, GiftReceivedMessageInfo msg, int position, List<Object> payloads) {
        // Partial refreshes leave the existing content in place and are still reported as handled.
        if (!payloads.isEmpty()) {
            return true;
        }

        viewHolder.addMessageContentViewByItem(initView(viewHolder, msg));
        return true;
    }

    private GiftReceivedMessageInfo resolveReceivedGift(V2TIMMessage msg) {
        MoLiaoIMGiftReceivedNotify notify = new Gson().fromJson(
                new String(msg.getCustomElem().getData(), StandardCharsets.UTF_8),
                MoLiaoIMGiftReceivedNotify.class
        );

        // The sender is stored but never read by initView, which uses only the charm and the
        // income.
        return new GiftReceivedMessageInfo(notify.getData().getFrom(), notify.getData().getCharm(),notify.getData().getIncome());
    }

    private View initView(GiftReceiveViewHolder viewHolder, GiftReceivedMessageInfo msg) {
        // Same layout as the fate card, so the second and third entries keep those ids.
        View inflate = View.inflate(viewHolder.itemView.getContext(), R.layout.app_im_task_reward_item, null);
        ImageView middleIv = inflate.findViewById(R.id.second_iv);
        TextView middleTxtTv = inflate.findViewById(R.id.second_title);
        // Read from SelfInfoProxy on every bind, so this is the viewing user's gender and not the
        // sender's.
        int gender = SelfInfoProxy.getInstance().getUserInfo().getGender();

        SpanUtils viewSpan = new SpanUtils();
        // The string keyed as female is formatted with both charm and income, while the other
        // branch formats the male-keyed string with charm only.
        if (gender == 0) {
            viewSpan.append(I18nUtil.formatString(Utils.getApp().getString(R.string.app_im_custom_message_receive_gift_female), msg.getCharm(), msg.getIncome()));
            middleIv.setImageResource(R.mipmap.app_im_custom_message_incom);
            middleTxtTv.setText(Utils.getApp().getString(R.string.app_im_custom_message_look_income));
            inflate.findViewById(R.id.second_layout).setOnClickListener(v -> {
                if (mListener != null) {
                    mListener.toIncome();
                }
            });
        } else {
            viewSpan.append(I18nUtil.formatString(Utils.getApp().getString(R.string.app_im_custom_message_receive_gift_male), msg.getCharm()));
            middleIv.setImageResource(R.mipmap.app_im_custom_message_gift);
            middleTxtTv.setText(Utils.getApp().getString(R.string.app_im_custom_message_send_gift_to_her));
            inflate.findViewById(R.id.second_layout).setOnClickListener(v -> {
                if (mListener != null) {
                    mListener.showGiftDialog();
                }
            });
        }
        // Applied after the branch so the size and white colour cover whichever text was appended;
        // 12dp is first converted to pixels.
        viewSpan.setFontSize(SizeUtils.dp2px(12)).setForegroundColor(Color.WHITE);
        ((TextView) inflate.findViewById(R.id.title)).setText(viewSpan.create());
        // The third entry is always hidden on this card.
        inflate.findViewById(R.id.third_layout).setVisibility(View.GONE);
        inflate.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return inflate;
    }

    /**
     * Null until setListener is called, and the click handlers skip the call when it is null.
     */
    private GiftReceivedHelperListener mListener;

    public void setListener(GiftReceivedHelperListener listener) {
        mListener= listener;
    }

    public interface GiftReceivedHelperListener {
        void showGiftDialog();
        void toIncome();
    }

    @Override
    public int getMsgType() {
        // Matches the type set by the GiftReceivedMessageInfo constructor.
        return Constants.MSG_TYPE_GIFT_RECEIVE;
    }
}
