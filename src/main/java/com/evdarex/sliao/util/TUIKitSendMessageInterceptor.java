package com.evdarex.sliao.util;

import android.text.TextUtils;

import com.blankj.utilcode.util.Utils;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.qcloud.tim.uikit.TUIKit;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.http.modules.business.moliao.hall.common.beans.ConfigBean;
import com.evdarex.datacenter.repository.MoLiaoRepository;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.sliao.R;

/**
 * The app's check before a message goes out: a one-to-one message from a gender 0 user is refused
 * with code -1 (IMMessageSendFailedHandler shows the unread-limit dialog for it) while her unread
 * messages have reached the configured unreadMessageCount, the same rule MoLiaoRepository.heartbeat
 * applies. Group messages, and every message when no limit is configured, go out.
 */
public class TUIKitSendMessageInterceptor implements TUIKit.SendMessageInterceptor {
    public static final int CODE_UNREAD_LIMITED = -1;

    private static TUIKitSendMessageInterceptor sInstance;

    private TUIKitSendMessageInterceptor() {
    }

    public static TUIKitSendMessageInterceptor getInstance() {
        if (sInstance == null) {
            sInstance = new TUIKitSendMessageInterceptor();
        }
        return sInstance;
    }

    @Override
    public void intercept(V2TIMMessage message, String receiver, String groupID, Chain chain) {
        if (TextUtils.isEmpty(groupID) && isUnreadLimited()) {
            chain.refuse(CODE_UNREAD_LIMITED, Utils.getApp().getString(R.string.app_im_send_failed_unread_limited));
            return;
        }
        chain.proceed();
    }

    private boolean isUnreadLimited() {
        TUser self = SelfRepository.getInstance().getSelfUserInfoFromLocal();
        ConfigBean config = MoLiaoRepository.getInstance().getConfigFromLocal();
        return self != null && self.getGender() == 0
                && config != null && config.getUnreadMessageCount() > 0
                && MoLiaoRepository.getInstance().getConversationTotalUnreadMessageNum() >= config.getUnreadMessageCount();
    }
}
