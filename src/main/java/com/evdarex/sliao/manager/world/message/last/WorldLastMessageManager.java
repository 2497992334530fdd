/*
 * Keeps a short highlighted hint about the latest notable message in the world chat room: one that
 * @-mentions everyone or the current user, or a gift notification whose receiver is the current
 * user. One lazily created instance registers an IM event listener in its constructor, stores the
 * hint in lastInfo and pushes every change to a single listener. When the SDK reports the world
 * group as read, the hint is cleared; markAllReaded asks the SDK to mark that group read.
 */
package com.evdarex.sliao.manager.world.message.last;

import com.blankj.utilcode.util.Utils;
import com.google.gson.Gson;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.qcloud.tim.uikit.TUIKit;
import com.tencent.qcloud.tim.uikit.base.IMEventListener;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.http.exceptions.ApiException;
import com.evdarex.datacenter.http.modules.business.moliao.hall.common.beans.ConfigBean;
import com.evdarex.datacenter.notify.Constants;
import com.evdarex.datacenter.notify.MoLiaoIMGroupGiftSentNotify;
import com.evdarex.datacenter.repository.MoLiaoRepository;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.utils.IDConverterUtil;
import com.evdarex.sliao.R;
import com.evdarex.sliao.sdk.IMSDKTUIKit;
import com.blankj.utilcode.util.SpanUtils;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Objects;

/**
 * 世界消息最后一条，包括是否有@，是否有送礼
 */
public class WorldLastMessageManager {

    /**
     * Receives each new hint, or null when the hint is cleared.
     */
    public interface WorldLastMessageManagerListener {
        void onLastInfoChanged(CharSequence charSequence);
    }

    private static WorldLastMessageManager sInstance;

    /**
     * Only one listener is kept; setListener replaces any earlier one.
     */
    private WorldLastMessageManagerListener listener;
    /**
     * Null means there is no hint to show.
     */
    private CharSequence lastInfo;

    private WorldLastMessageManager() {
        // Registered in the constructor, so events are tracked only from the first getInstance
        // call onward.
        TUIKit.addIMEventListener(new IMEventListener() {
            @Override
            public void onMessageReceived(V2TIMMessage v2TIMMessage) {
                super.onMessageReceived(v2TIMMessage);
                ConfigBean configFromLocal = MoLiaoRepository.getInstance().getConfigFromLocal();
                // Own messages and messages from groups other than the configured world room are
                // ignored.
                if (v2TIMMessage.isSelf() || !Objects.equals(configFromLocal.getWorldChatRoom(), v2TIMMessage.getGroupID())) {
                    //自己发的或不是世界消息群组的，不处理
                    return;
                }
                TUser selfUser = SelfRepository.getInstance().getSelfUserInfoFromLocal();
                // With no local user the ID is empty, so only the at-all marker can match.
                String selfImId = selfUser != null ? IDConverterUtil.getIMIdByUserId(selfUser.getUserId()) : "";
                //@全员和@自己需要处理
                List<String> atList = v2TIMMessage.getGroupAtUserList();
                // The first matching entry sets the @ hint and ends the scan.
                for (String uid : atList) {
                    if (uid.equals("__kImSDK_MesssageAtALL__") || uid.equals(selfImId)) {
                        setLastInfo(new SpanUtils()
                                .setFontSize(15)
                                .setForegroundColor(0xFFEF6643)
                                .append(Utils.getApp().getString(R.string.app_message_item_at))
                                .create());
                        break;
                    }
                }
                //送给自己的礼物需要处理
                if (selfUser == null
                        || !Objects.equals(IMSDKTUIKit.getInstance().resolveMessageCustomType(v2TIMMessage), Constants.TYPE_MO_LIAO_IM_GROUP_GIFT_SENT)) {
                    return;
                }
                // The custom element's bytes are decoded as UTF-8 JSON into the gift notification.
                String json = new String(v2TIMMessage.getCustomElem().getData(), StandardCharsets.UTF_8);
                MoLiaoIMGroupGiftSentNotify giftSentNotify = new Gson().fromJson(json, MoLiaoIMGroupGiftSentNotify.class);
                // Receiver and own user ID are compared with ==, as the getters return them.
                if (giftSentNotify.getData().getReceiver() == selfUser.getUserId()) {
                    setLastInfo(new SpanUtils()
                            .setFontSize(15)
                            .setForegroundColor(0xFFEF6643)
                            .append(Utils.getApp().getString(R.string.app_chat_gift_received))
                            .create());
                }
            }

            @Override
            public void onGroupMessageReaded(String s) {
                super.onGroupMessageReaded(s);
                // Only a read report for the world room clears the hint.
                if (s.equals(MoLiaoRepository.getInstance().getConfigFromLocal().getWorldChatRoom())) {
                    setLastInfo(null);
                }
            }
        });
    }

    public static WorldLastMessageManager getInstance() {
        if (sInstance == null) {
            sInstance = new WorldLastMessageManager();
        }
        return sInstance;
    }

    public void setListener(WorldLastMessageManagerListener listener) {
        this.listener = listener;
    }

    public CharSequence getLastInfo() {
        return lastInfo;
    }

    /**
     * Work starts on subscription; the SDK result becomes true on success or an ApiException with
     * code 1 and the SDK's description on error, delivered on the Android main thread.
     */
    public Single<Boolean> markAllReaded() {
        return Single.<Boolean>create(emitter -> {
            ConfigBean configFromLocal = MoLiaoRepository.getInstance().getConfigFromLocal();
            IMSDKTUIKit.getInstance().markGroupMessageAsRead(configFromLocal.getWorldChatRoom(), new V2TIMCallback() {
                @Override
                public void onSuccess() {
                    emitter.onSuccess(true);
                }

                @Override
                public void onError(int i, String s) {
                    emitter.onError(new ApiException(1, s));
                }
            });
        }).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Stores the hint and then notifies the listener on the caller's thread.
     */
    private void setLastInfo(CharSequence lastInfo) {
        this.lastInfo = lastInfo;
        if (listener != null) {
            listener.onLastInfoChanged(lastInfo);
        }
    }
}
