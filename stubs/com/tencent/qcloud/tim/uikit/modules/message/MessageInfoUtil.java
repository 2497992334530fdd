package com.tencent.qcloud.tim.uikit.modules.message;

import android.content.Context;
import android.text.TextUtils;

import com.blankj.utilcode.util.Utils;
import com.tencent.imsdk.v2.V2TIMCustomElem;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.qcloud.tim.uikit.R;
import com.tencent.qcloud.tim.uikit.TUIKit;
import com.tencent.qcloud.tim.uikit.base.IBaseInfo;
import com.tencent.qcloud.tim.uikit.base.TUIChatControllerListener;

import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * Replacement for the modified TUIKit: turns IM messages into chat items and makes the items of
 * the messages the chat input sends.
 */
public class MessageInfoUtil {
    private MessageInfoUtil() {
    }

    /**
     * The item of a message as the chat shows it: a violating message from the other side gets the
     * app's notice, an app custom message the app's item, any other message a built-in item. Null
     * for a deleted message or one of no known kind.
     */
    public static MessageInfo TIMMessage2MessageInfo(V2TIMMessage message) {
        if (message == null || message.getStatus() == V2TIMMessage.V2TIM_MSG_STATUS_HAS_DELETED) {
            return null;
        }
        TUIKit.TUIKitHelper helper = TUIKit.getHelper();
        TUIChatControllerListener controller = TUIKit.getChatControllerListener();
        if (controller != null && helper != null && !message.isSelf() && helper.isIllegalMessage(message)) {
            return controller.createIllegalInfoFromTimMessage(message);
        }
        if (controller != null && message.getElemType() == V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM
                && message.getStatus() != V2TIMMessage.V2TIM_MSG_STATUS_LOCAL_REVOKED) {
            IBaseInfo info = controller.createCommonInfoFromTimMessage(message);
            if (info instanceof MessageInfo) {
                return (MessageInfo) info;
            }
        }
        return createMessageInfo(message);
    }

    /**
     * The built-in item of a message; extra is its text or a brief of its kind. Null for a message
     * of no known kind.
     */
    public static MessageInfo createMessageInfo(V2TIMMessage message) {
        if (message == null) {
            return null;
        }
        Context context = TUIKit.getAppContext() != null ? TUIKit.getAppContext() : Utils.getApp();
        MessageInfo info = new MessageInfo();
        if (message.getStatus() == V2TIMMessage.V2TIM_MSG_STATUS_LOCAL_REVOKED) {
            info.setMsgType(MessageInfo.MSG_TYPE_GROUP_TIPS);
            info.setExtra(context.getString(R.string.revoke_tips));
            setMessageInfoCommonAttributes(info, message);
            return info;
        }
        switch (message.getElemType()) {
            case V2TIMMessage.V2TIM_ELEM_TYPE_TEXT:
                info.setMsgType(MessageInfo.MSG_TYPE_TEXT);
                info.setExtra(message.getTextElem().getText());
                break;
            case V2TIMMessage.V2TIM_ELEM_TYPE_IMAGE:
                info.setMsgType(MessageInfo.MSG_TYPE_IMAGE);
                info.setExtra(context.getString(R.string.picture_extra));
                break;
            case V2TIMMessage.V2TIM_ELEM_TYPE_SOUND:
                info.setMsgType(MessageInfo.MSG_TYPE_AUDIO);
                info.setExtra(context.getString(R.string.audio_extra));
                break;
            case V2TIMMessage.V2TIM_ELEM_TYPE_VIDEO:
                info.setMsgType(MessageInfo.MSG_TYPE_VIDEO);
                info.setExtra(context.getString(R.string.video_extra));
                break;
            case V2TIMMessage.V2TIM_ELEM_TYPE_FILE:
                info.setMsgType(MessageInfo.MSG_TYPE_FILE);
                info.setExtra(context.getString(R.string.tuikit_file_extra));
                break;
            case V2TIMMessage.V2TIM_ELEM_TYPE_LOCATION:
                info.setMsgType(MessageInfo.MSG_TYPE_LOCATION);
                info.setExtra(context.getString(R.string.tuikit_location_extra));
                break;
            case V2TIMMessage.V2TIM_ELEM_TYPE_FACE:
                info.setMsgType(MessageInfo.MSG_TYPE_FACE);
                info.setExtra(context.getString(R.string.tuikit_face_extra));
                break;
            case V2TIMMessage.V2TIM_ELEM_TYPE_GROUP_TIPS:
                info.setMsgType(MessageInfo.MSG_TYPE_GROUP_TIPS);
                info.setExtra(context.getString(R.string.tuikit_group_tips_extra));
                break;
            case V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM: {
                V2TIMCustomElem elem = message.getCustomElem();
                info.setMsgType(MessageInfo.MSG_TYPE_CUSTOM);
                info.setExtra(elem != null && !TextUtils.isEmpty(elem.getDescription())
                        ? elem.getDescription() : context.getString(R.string.tuikit_custom_extra));
                break;
            }
            default:
                return null;
        }
        setMessageInfoCommonAttributes(info, message);
        return info;
    }

    /**
     * Copies what every item takes from its message: id, sender, time, side, group, read marks and
     * send state. The type and extra stay as they are.
     */
    public static void setMessageInfoCommonAttributes(MessageInfo info, V2TIMMessage message) {
        info.setTimMessage(message);
        info.setId(message.getMsgID());
        info.setFromUser(message.getSender());
        info.setMsgTime(message.getTimestamp());
        info.setSelf(message.isSelf());
        info.setGroup(!TextUtils.isEmpty(message.getGroupID()));
        info.setPeerRead(message.isPeerRead());
        switch (message.getStatus()) {
            case V2TIMMessage.V2TIM_MSG_STATUS_SENDING:
                info.setStatus(MessageInfo.MSG_STATUS_SENDING);
                break;
            case V2TIMMessage.V2TIM_MSG_STATUS_SEND_FAIL:
                info.setStatus(MessageInfo.MSG_STATUS_SEND_FAIL);
                break;
            case V2TIMMessage.V2TIM_MSG_STATUS_LOCAL_REVOKED:
                info.setStatus(MessageInfo.MSG_STATUS_REVOKE);
                break;
            default:
                info.setStatus(MessageInfo.MSG_STATUS_SEND_SUCCESS);
                break;
        }
    }

    public static MessageInfo buildTextMessage(String text) {
        return createMessageInfo(V2TIMManager.getMessageManager().createTextMessage(text));
    }

    /**
     * A text that mentions the users of atUserList (IM ids).
     */
    public static MessageInfo buildTextAtMessage(List<String> atUserList, String text) {
        return createMessageInfo(V2TIMManager.getMessageManager().createTextAtMessage(text, atUserList));
    }

    public static MessageInfo buildImageMessage(String path) {
        return createMessageInfo(V2TIMManager.getMessageManager().createImageMessage(path));
    }

    /**
     * A custom message of the app (data: its JSON), as the app's chat controller shows it.
     */
    public static MessageInfo buildCustomMessage(String data) {
        return TIMMessage2MessageInfo(V2TIMManager.getMessageManager().createCustomMessage(data.getBytes(StandardCharsets.UTF_8)));
    }
}
