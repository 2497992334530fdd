/*
 * Renders two custom gift types, a sent gift and a heartbeat gift pre-sent, as one gift bubble.
 * resolveMessageInfo asks IMSDKTUIKit for the message's custom type and parses the JSON payload
 * into a GiftMessageInfo that records this type. bindViewHolder later switches on that recorded
 * type to choose a view builder. Both builders look the gift up in the locally cached config for
 * its icon and name. They choose the bubble side by whether the message is the user's own and
 * forward icon taps to the shared listener.
 */
package com.evdarex.sliao.ui.im2;

import static com.evdarex.datacenter.notify.Constants.TYPE_MO_LIAO_IM_GIFT_SENT;
import static com.evdarex.datacenter.notify.Constants.TYPE_MO_LIAO_IM_HEARTBEAT_GIFT_PRE_SENT;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.Utils;
import com.google.gson.Gson;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.evdarex.core.utils.I18nUtil;
import com.evdarex.datacenter.http.modules.business.moliao.hall.common.beans.ConfigBean;
import com.evdarex.datacenter.notify.MoLiaoIMGiftSentNotify;
import com.evdarex.datacenter.notify.MoLiaoIMHeartbeatGiftPreSentNotify;
import com.evdarex.datacenter.repository.VoiceRepository;
import com.evdarex.sliao.R;
import com.evdarex.sliao.sdk.IMSDKTUIKit;
import com.evdarex.uikit.util.ImageUtil;
import com.blankj.utilcode.util.SpanUtils;
import com.evdarex.uikit.util.ThrottleClickListener;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class GiftHelper extends BaseCustomHelper<GiftMessageInfo, GiftViewHolder> {
    private static GiftHelper sInstance;

    private GiftHelper() {
    }

    public static GiftHelper getInstance() {
        if (sInstance == null) {
            sInstance = new GiftHelper();
        }
        return sInstance;
    }

    @Override
    public List<Integer> getCustomMessageType() {
        // A new list is built on each call and holds both types this helper claims.
        List<Integer> types = new ArrayList<>();
        types.add(TYPE_MO_LIAO_IM_GIFT_SENT);
        types.add(TYPE_MO_LIAO_IM_HEARTBEAT_GIFT_PRE_SENT);
        return types;
    }

    @Override
    public GiftMessageInfo resolveMessageInfo(V2TIMMessage message) {
        GiftMessageInfo msgInfo = null;
        Integer type = IMSDKTUIKit.getInstance().resolveMessageCustomType(message);
        // Any type other than the two listed leaves msgInfo null, and null is returned.
        switch (type) {
            case TYPE_MO_LIAO_IM_GIFT_SENT:
                msgInfo = resolveSendGift(message, type);
                break;
            case TYPE_MO_LIAO_IM_HEARTBEAT_GIFT_PRE_SENT:
                msgInfo = resolveSendHeartPre(message, type);
                break;
        }
        return msgInfo;
    }

    @Override
    public GiftViewHolder createViewHolder(ViewGroup parent) {
        return new GiftViewHolder(createView(parent));
    }

    @Override
    public boolean bindViewHolder(GiftViewHolder viewHolder, GiftMessageInfo msg, int position, List<Object> payloads) {
        if (!payloads.isEmpty()) {
            return true;
        }
        // The customType stored at resolve time chooses the builder, and an unknown value returns
        // false so the bind is reported as unhandled.
        switch (msg.getCustomType()) {
            case TYPE_MO_LIAO_IM_GIFT_SENT:
                viewHolder.addMessageContentViewByItem(initMoLiaoIMGiftSent(viewHolder, msg));
                break;
            case TYPE_MO_LIAO_IM_HEARTBEAT_GIFT_PRE_SENT:
                viewHolder.addMessageContentViewByItem(initPreMoLiaoIMGiftSent(viewHolder, msg));
                break;
            default:
                return false;
        }
        return true;
    }

    private GiftMessageInfo resolveSendGift(V2TIMMessage msg, int customType) {
        MoLiaoIMGiftSentNotify notify = new Gson().fromJson(
                new String(msg.getCustomElem().getData(), StandardCharsets.UTF_8),
                MoLiaoIMGiftSentNotify.class
        );
        // The sent-gift notify carries its own type, and this later picks the labels: 0 selects
        // the send or receive label and any other value selects the heart-gift label.
        return new GiftMessageInfo( notify.getData().getType(), notify.getData().getGiftId(), notify.getData().getGiftNum(), customType);
    }

    private GiftMessageInfo resolveSendHeartPre(V2TIMMessage msg, int customType) {
        MoLiaoIMHeartbeatGiftPreSentNotify notify = new Gson().fromJson(
                new String(msg.getCustomElem().getData(), StandardCharsets.UTF_8),
                MoLiaoIMHeartbeatGiftPreSentNotify.class
        );
        // Pre-sent heartbeat gifts are stored with type 1, so anything reading getType treats them
        // as the heart-gift case.
        return new GiftMessageInfo( 1, notify.getData().getGiftId(), notify.getData().getGiftNum(), customType);
    }

    private View initMoLiaoIMGiftSent(GiftViewHolder holder, GiftMessageInfo msgInfo) {
        // Both builders share this gift layout and differ only in the label text and the type
        // passed to the listener.
        View inflate = View.inflate(holder.itemView.getContext(), R.layout.app_im_gift_item, null);
        ImageView giftIv = inflate.findViewById(R.id.iv_gift_bg_icon);
        ImageView giftBgIv = inflate.findViewById(R.id.iv_gift_bg);
        TextView leftGift = inflate.findViewById(R.id.self_gift_txt);
        TextView rightGift = inflate.findViewById(R.id.other_gift_txt);
        // With no cached config, the layout is returned with no icon, text or tap handler bound.
        ConfigBean configBean = VoiceRepository.getInstance().getConfigFromLocal();
        if (configBean == null) {
            return inflate;
        }
        // The lookup returns the GiftBean nested in the other ConfigBean package. A null result
        // means the id is not in the config, and the fallback branch runs.
        com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.ConfigBean.GiftBean giftBean = configBean.getGiftById(msgInfo.getGiftId());
        if (giftBean != null) {
            ImageUtil.getInstance().loadImage(holder.itemView.getContext(), giftBean.getIcon(), giftIv, 0, null);
            // Own messages use the self text with the right-hand background, while others use the
            // other text with the left-hand background.
            if (msgInfo.getTimMessage().isSelf()) {
                // 发出去
                giftBgIv.setImageResource(R.mipmap.app_im_custom_gift_message_item_bg_right);
                // SpanUtils.with targets this TextView, so create() applies the styled text to it
                // directly. The result is a 16sp label line, then a 13sp line of name and count;
                // for example, a gift named Rose with count 3 gives Rosex3.
                SpanUtils gift = SpanUtils.with(leftGift)
                        .append(msgInfo.getType()==0?Utils.getApp().getString(R.string.app_im_custom_message_gift_send_gift):Utils.getApp().getString(R.string.app_im_custom_message_gift_heart_gift))
                        .setFontSize(16, true)
                        .append("\n")
                        .append(I18nUtil.formatString("%sx%d",
                                giftBean.getName(),
                                msgInfo.getGiftNum()
                        ))
                        .setFontSize(13, true);
                gift.create();
                leftGift.setVisibility(View.VISIBLE);
                rightGift.setVisibility(View.GONE);
            } else {
                // 接受
                leftGift.setVisibility(View.GONE);
                rightGift.setVisibility(View.VISIBLE);
                giftBgIv.setImageResource(R.mipmap.app_im_custom_gift_message_item_bg_left);
                // Mirrors the own-message branch, except that type 0 shows the receive-gift label
                // instead of the send-gift label.
                SpanUtils gift = SpanUtils.with(rightGift)
                        .append(msgInfo.getType()==0?Utils.getApp().getString(R.string.app_im_custom_message_gift_receive_gift):Utils.getApp().getString(R.string.app_im_custom_message_gift_heart_gift))
                        .setFontSize(16, true)
                        .append("\n")
                        .append(I18nUtil.formatString("%sx%d",
                                giftBean.getName(),
                                msgInfo.getGiftNum()
                        ))
                        .setFontSize(13, true);
                gift.create();
            }
        } else {
            // 配置中没有该礼物，使用默认图标
            giftIv.setImageResource(R.mipmap.app_user_message_default_gift_icon);
            // The fallback fills both texts with labels only, with no name or count, and the
            // visibility calls below choose which one shows.
            leftGift.setText(msgInfo.getType()==0?Utils.getApp().getString(R.string.app_im_custom_message_gift_send_gift):Utils.getApp().getString(R.string.app_im_custom_message_gift_heart_gift));
            rightGift.setText(msgInfo.getType()==0?Utils.getApp().getString(R.string.app_im_custom_message_gift_receive_gift):Utils.getApp().getString(R.string.app_im_custom_message_gift_heart_gift));
            if (msgInfo.getTimMessage().isSelf()) {
                // 发出去
                giftBgIv.setImageResource(R.mipmap.app_im_custom_gift_message_item_bg_right);
                leftGift.setVisibility(View.VISIBLE);
                rightGift.setVisibility(View.GONE);

            } else {
                // 接受
                leftGift.setVisibility(View.GONE);
                rightGift.setVisibility(View.VISIBLE);
                giftBgIv.setImageResource(R.mipmap.app_im_custom_gift_message_item_bg_left);
            }
        }
        // Registered whenever a config exists, even for a gift not found in it, and it passes the
        // stored type, count and the isSelf flag at tap time.
        giftIv.setOnClickListener((ThrottleClickListener) v->{
            if(mListener!=null){
                mListener.toGift(msgInfo.getGiftId(), msgInfo.getType(),msgInfo.getGiftNum(),msgInfo.getTimMessage().isSelf());
            }
        });

        return inflate;
    }

    /**
     * Works like initMoLiaoIMGiftSent, except the label is always the heart-gift string whatever
     * the stored type.
     */
    private View initPreMoLiaoIMGiftSent(GiftViewHolder holder, GiftMessageInfo msgInfo) {
        View inflate = View.inflate(holder.itemView.getContext(), R.layout.app_im_gift_item, null);
        ImageView giftIv = inflate.findViewById(R.id.iv_gift_bg_icon);
        ImageView giftBgIv = inflate.findViewById(R.id.iv_gift_bg);
        TextView leftGift = inflate.findViewById(R.id.self_gift_txt);
        TextView rightGift = inflate.findViewById(R.id.other_gift_txt);
        ConfigBean configBean = VoiceRepository.getInstance().getConfigFromLocal();
        if (configBean == null) {
            return inflate;
        }
        com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.ConfigBean.GiftBean giftBean = configBean.getGiftById(msgInfo.getGiftId());
        if (giftBean != null) {
            ImageUtil.getInstance().loadImage(holder.itemView.getContext(), giftBean.getIcon(), giftIv, 0, null);
            if (msgInfo.getTimMessage().isSelf()) {
                // 发出去
                giftBgIv.setImageResource(R.mipmap.app_im_custom_gift_message_item_bg_right);
                SpanUtils gift = SpanUtils.with(leftGift)
                        .append(Utils.getApp().getString(R.string.app_im_custom_message_gift_heart_gift))
                        .setFontSize(16, true)
                        .append("\n")
                        .append(I18nUtil.formatString("%sx%d",
                                giftBean.getName(),
                                msgInfo.getGiftNum()
                        ))
                        .setFontSize(13, true);
                gift.create();
                leftGift.setVisibility(View.VISIBLE);
                rightGift.setVisibility(View.GONE);
            } else {
                // 接受
                leftGift.setVisibility(View.GONE);
                rightGift.setVisibility(View.VISIBLE);
                giftBgIv.setImageResource(R.mipmap.app_im_custom_gift_message_item_bg_left);
                SpanUtils gift = SpanUtils.with(rightGift)
                        .append(Utils.getApp().getString(R.string.app_im_custom_message_gift_heart_gift))
                        .setFontSize(16, true)
                        .append("\n")
                        .append(I18nUtil.formatString("%sx%d",
                                giftBean.getName(),
                                msgInfo.getGiftNum()
                        ))
                        .setFontSize(13, true);
                gift.create();
            }
        } else {
            // 配置中没有该礼物，使用默认图标
            giftIv.setImageResource(R.mipmap.app_user_message_default_gift_icon);
            leftGift.setText(Utils.getApp().getString(R.string.app_im_custom_message_gift_heart_gift));
            rightGift.setText(Utils.getApp().getString(R.string.app_im_custom_message_gift_heart_gift));
            if (msgInfo.getTimMessage().isSelf()) {
                // 发出去
                giftBgIv.setImageResource(R.mipmap.app_im_custom_gift_message_item_bg_right);
                leftGift.setVisibility(View.VISIBLE);
                rightGift.setVisibility(View.GONE);

            } else {
                // 接受
                leftGift.setVisibility(View.GONE);
                rightGift.setVisibility(View.VISIBLE);
                giftBgIv.setImageResource(R.mipmap.app_im_custom_gift_message_item_bg_left);
            }
        }
        giftIv.setOnClickListener((ThrottleClickListener) v->{
            if(mListener!=null){
                // Type is fixed at 1 here, which matches the value resolveSendHeartPre stores.
                mListener.toGift(msgInfo.getGiftId(), 1,msgInfo.getGiftNum(),msgInfo.getTimMessage().isSelf());
            }
        });

        return inflate;
    }

    /**
     * Receives the tapped bubble's gift id, its stored or fixed type, its count and whether the
     * message is the user's own.
     */
    public interface GiftHelperListener {
        void toGift(long giftId,int type,int num,boolean isSelf);
    }

    /**
     * One listener shared by all gift bubbles through the singleton; it is null until setListener
     * is called.
     */
    private GiftHelperListener mListener;

    public void setListener(GiftHelperListener listener) {
        mListener= listener;
    }

    @Override
    public int getMsgType() {
        // Matches the type GiftMessageInfo sets in its constructor.
        return Constants.MSG_TYPE_GIFT;
    }
}
