/*
 * Turns a custom IM message announcing a group gift into a chat card that shows the gift, its
 * count and its receiver, with a button to send the gift and a tappable avatar. resolveMessageInfo
 * decodes the JSON payload, looks up the gift in the locally stored config and the receiver in the
 * user cache, and builds a GroupGiftSentMessageInfo, which bindViewHolder turns into a card. The
 * singleton registers on the user repository's event bus when it is constructed. When cached user
 * info changes, it swaps the receiver on matching messages in the open group chat and asks for a
 * partial rebind with payload 8. Clicks go to the listener set through setListener.
 */
package com.evdarex.sliao.ui.im2;

import static com.evdarex.datacenter.notify.Constants.TYPE_MO_LIAO_IM_GROUP_GIFT_SENT;

import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.Utils;
import com.github.florent37.shapeofview.shapes.RoundRectView;
import com.google.gson.Gson;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.qcloud.tim.uikit.modules.chat.GroupChatManagerKit;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatProvider;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.IToast;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.event.UserInfoMemoryCacheChangedEvent;
import com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.ConfigBean;
import com.evdarex.datacenter.notify.MoLiaoIMGroupGiftSentNotify;
import com.evdarex.datacenter.proxy.beans.SelfInfo;
import com.evdarex.datacenter.repository.MoLiaoRepository;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.UserRepository;
import com.evdarex.sliao.R;
import com.evdarex.uikit.util.ImageUtil;
import com.blankj.utilcode.util.SizeUtils;
import com.evdarex.uikit.util.ThrottleClickListener;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GroupGiftSentHelper extends BaseCustomHelper<GroupGiftSentMessageInfo, GroupGiftSentViewHolder> {
    /**
     * Created lazily on the first getInstance call and then reused for every later call.
     */
    private static GroupGiftSentHelper sInstance;
    /**
     * Receives the send and avatar clicks; while it is null, both taps do nothing.
     */
    private GroupGiftSentHelperListener mListener;

    private GroupGiftSentHelper() {
        // This registration is what routes UserInfoMemoryCacheChangedEvent to
        // onUserInfoMemoryCacheChanged, and it happens only once because the constructor is
        // private.
        UserRepository.getInstance().getEventBus().register(this);
    }

    public static GroupGiftSentHelper getInstance() {
        if (sInstance == null) {
            sInstance = new GroupGiftSentHelper();
        }
        return sInstance;
    }

    public void setListener(GroupGiftSentHelperListener listener) {
        mListener = listener;
    }

    @Override
    public List<Integer> getCustomMessageType() {
        // This single custom type is the only one routed to this helper.
        return Collections.singletonList(TYPE_MO_LIAO_IM_GROUP_GIFT_SENT);
    }

    @Override
    public GroupGiftSentMessageInfo resolveMessageInfo(V2TIMMessage message) {
        // The custom element's bytes are read as UTF-8 JSON and mapped onto the notify bean.
        MoLiaoIMGroupGiftSentNotify giftNotify = new Gson().fromJson(new String(message.getCustomElem().getData(), StandardCharsets.UTF_8), MoLiaoIMGroupGiftSentNotify.class);
        ConfigBean.GiftBean gift = MoLiaoRepository.getInstance().getConfigFromLocal().getGiftById(giftNotify.getData().getGiftId());
        // If the gift id is not in the local config, null is returned and no card model is
        // produced for this message.
        if (gift == null) return null;
        // The lookup takes a one-element list, so get(0) is the receiver's cached entry, which can
        // be null when the user is not cached.
        TUser user = UserRepository.getInstance().getUserInfosNullable(Collections.singletonList(giftNotify.getData().getReceiver())).get(0);
        // Falls back to a user built from the id alone so the card can still render; fuller info
        // can arrive later through the cache-changed event.
        if (user == null) user = TUser.newInstance(giftNotify.getData().getReceiver());
        return new GroupGiftSentMessageInfo(user, gift, giftNotify.getData().getGiftNum());
    }

    @Override
    public GroupGiftSentViewHolder createViewHolder(ViewGroup parent) {
        return new GroupGiftSentViewHolder(createView(parent));
    }

    @Override
    public boolean bindViewHolder(GroupGiftSentViewHolder holder, GroupGiftSentMessageInfo msg, int position, List<Object> payloads) {
        // A non-empty payload list means a partial rebind requested through updateAdapterPayload,
        // and only the first payload is read.
        if (!payloads.isEmpty()) {
            int payload = (int) payloads.iterator().next();
            // payload flag 8: receiver info changed
            if ((payload & 8) != 0) {
                // Only the receiver's name and avatar inside the existing card are redrawn, and
                // the card is not inflated again.
                View view = holder.itemView.findViewById(R.id.cl_custom_root);
                updateReceiver(view, msg.getReceiver());
            }
            return true;
        }

        // A full bind inflates a new card each time and gives it a fixed size of 246 by 88 dp.
        View chatView = View.inflate(holder.itemView.getContext(), R.layout.app_im_group_gift_sent_item, null);
        chatView.setLayoutParams(new ViewGroup.LayoutParams(SizeUtils.dp2px(246), SizeUtils.dp2px(88)));

        RoundRectView rrvBg = chatView.findViewById(R.id.rrv_bg);
        // The corner radii are mirrored: for your own message the top-right corner is square, and
        // for others' messages the top-left corner is square; the opposite bottom corner gets the
        // larger 12 dp radius.
        if (msg.isSelf()) {
            rrvBg.setTopLeftRadiusDp(7);
            rrvBg.setTopRightRadius(0);
            rrvBg.setBottomRightRadiusDp(12);
            rrvBg.setBottomLeftRadiusDp(7);
        } else {
            rrvBg.setTopLeftRadiusDp(0);
            rrvBg.setTopRightRadiusDp(7);
            rrvBg.setBottomRightRadiusDp(7);
            rrvBg.setBottomLeftRadiusDp(12);
        }
        // gift
        ImageUtil.getInstance().loadImage(holder.itemView.getContext(), msg.getGift().getIcon(), chatView.findViewById(R.id.iv_gift), 0, SizeUtils.dp2px(55), SizeUtils.dp2px(55), null);
        // receiver
        updateReceiver(chatView, msg.getReceiver());
        // gift name
        TextView tvGiftName = chatView.findViewById(R.id.tv_gift_name);
        // The gift name and count are joined by a literal "x", so a gift named "Rose" sent 3 times
        // shows "Rosex3".
        tvGiftName.setText(msg.getGift().getName() + "x" + msg.getGiftNum());
        // send button
        TextView tvSend = chatView.findViewById(R.id.tv_send);
        // Your own cards offer to continue sending; other people's cards offer to send.
        if (msg.isSelf()) {
            tvSend.setText(Utils.getApp().getString(R.string.app_group_gift_send_continue));
        } else {
            tvSend.setText(Utils.getApp().getString(R.string.app_group_gift_send_send));
        }
        tvSend.setOnClickListener((ThrottleClickListener) v -> {
            final SelfInfo.Info selfInfo = SelfRepository.getInstance().getSelfInfoFromLocal();
            // If no self info is stored locally, the tap is ignored.
            if (selfInfo == null) return;
            // If the receiver is the current user, a toast is shown instead of the listener being
            // called.
            if (msg.getReceiver().getUserId() == selfInfo.getUserId()) {
                CentralHub.getService(IToast.class).toastInfo(R.string.app_group_gift_send_can_not_send_self);
                return;
            }
            if (mListener != null) {
                // Passes the card's receiver id, gift id, count, and whether the card is the
                // current user's own message.
                mListener.toSentGift(msg.getReceiver().getUserId(), msg.getGift().getGiftId(), msg.getGiftNum(), msg.isSelf());
            }
        });
        // user card
        View v = chatView.findViewById(R.id.iv_avatar);
        v.setOnClickListener((ThrottleClickListener) v1 -> {
            if (mListener != null) {
                mListener.toUserHome(msg.getReceiver().getUserId());
            }
        });

        holder.addMessageContentView(chatView);
        // The card supplies its own rounded background, so the standard bubble is turned off.
        holder.setBubbleEnabled(false);
        return true;
    }

    /**
     * Used by both the full bind and the payload-8 partial bind, so the name and avatar are drawn
     * the same way in both; v must contain tv_receiver_name and iv_avatar.
     */
    private void updateReceiver(View v, TUser receiver) {
        // receiver name
        TextView tvReceiverName = v.findViewById(R.id.tv_receiver_name);
        tvReceiverName.setText(receiver.getShowName());
        // receiver portrait
        ImageUtil.getInstance().loadAvatar(v.getContext(), receiver.getPortrait(), v.findViewById(R.id.iv_avatar), null);
    }

    /**
     * Runs on the main thread because it reads the adapter's data and triggers adapter updates.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserInfoMemoryCacheChanged(UserInfoMemoryCacheChangedEvent event) {
        final ChatProvider provider = GroupChatManagerKit.getInstance().getCurrentProvider();
        // Only the group chat that is currently open is updated; if no chat is open, the event is
        // dropped.
        if (provider == null) return;
        final List<MessageInfo> dataSource = provider.getDataSource();
        // Maps each receiver id to the card's adapter position and its message, built in one pass
        // over the data source.
        final Map<Long, Pair<Integer, GroupGiftSentMessageInfo>> tmp = new HashMap<>();
        for (int i = 0, size = dataSource.size(); i < size; i++) {
            MessageInfo msg = dataSource.get(i);
            if (msg instanceof GroupGiftSentMessageInfo) {
                tmp.put(((GroupGiftSentMessageInfo) msg).getReceiver().getUserId(), new Pair<>(i, ((GroupGiftSentMessageInfo) msg)));
            }
        }
        // For each changed user who has a card, the receiver is replaced and that row is rebound
        // with payload 8, which takes the partial branch in bindViewHolder.
        for (TUser tUser : event.getData()) {
            Pair<Integer, GroupGiftSentMessageInfo> p = tmp.get(tUser.getUserId());
            if (p != null) {
                p.second.setReceiver(tUser);
                provider.updateAdapterPayload(p.first, 8);
            }
        }
    }

    @Override
    public int getMsgType() {
        return Constants.MSG_TYPE_GROUP_GIFT_SENT;
    }

    /**
     * Implemented by whoever calls setListener to handle the avatar and send-button taps on gift
     * cards.
     */
    public interface GroupGiftSentHelperListener {
        void toUserHome(long userId);

        void toSentGift(long receiverId, long giftId, int giftNum, boolean isSelf);
    }
}
