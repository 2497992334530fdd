/*
 * Base for helpers of custom IM messages. It fixes the raw message type to V2TIMMessage and adds
 * the list of custom type codes a helper handles.
 */
package com.evdarex.sliao.ui.im2;

import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.MessageCustomHolder;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

import java.util.List;

public abstract class BaseCustomHelper<M extends MessageInfo, N extends MessageCustomHolder> extends BaseHelper<M, N, V2TIMMessage> {
    public abstract List<Integer> getCustomMessageType();
}
