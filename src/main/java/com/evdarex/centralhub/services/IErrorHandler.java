package com.evdarex.centralhub.services;

import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMMessage;

import java.util.List;

/**
 * Callbacks for inconsistent data found at runtime, so callers can report it instead of crashing.
 */
public interface IErrorHandler {

    /**
     * GroupConversation相关接口中，groupId不能null
     *
     * @param conversation 会话
     */
    void onGroupConversationGroupIdEmpty(V2TIMConversation conversation);

    /**
     * C2CConversation相关接口中，userId不能为null
     *
     * @param conversation 会话
     */
    void onC2CConversationUserIdEmpty(V2TIMConversation conversation);

    /**
     * 发送消息时sender为空
     *
     * @param item 消息
     */
    void onMessageSenderEmpty(V2TIMMessage item);

    /**
     * 预览图片列表的时候发现位置不对
     *
     * @param data  列表数据
     * @param index 当前位置
     */
    void onPreviewWrongIndex(List<?> data, int index);

    /**
     * 播放res音频的时候发现MediaPlayer为null
     *
     * @param res 音频ID
     */
    void onPlayResSoundMediaPlayerNull(int res);
}
