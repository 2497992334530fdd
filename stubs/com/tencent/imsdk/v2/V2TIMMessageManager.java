package com.tencent.imsdk.v2;

import android.graphics.BitmapFactory;

import java.io.File;
import java.util.List;
import java.util.UUID;

/**
 * Stand-in for the Tencent IM SDK: makes, sends (through the service, the backend stand-in), stores
 * and lists messages, and keeps the receive options of one-to-one chats and groups.
 */
public class V2TIMMessageManager {
    V2TIMMessageManager() {
    }

    public void addAdvancedMsgListener(V2TIMAdvancedMsgListener listener) {
        LocalIMStore.get().msgListeners.add(listener);
    }

    public V2TIMMessage createTextMessage(String text) {
        V2TIMTextElem elem = new V2TIMTextElem();
        elem.setText(text);
        return LocalIMStore.get().newMessage(elem, V2TIMElem.V2TIM_ELEM_TYPE_TEXT);
    }

    /**
     * A text that mentions the given users (their ids).
     */
    public V2TIMMessage createTextAtMessage(String text, List<String> atUserList) {
        V2TIMMessage message = createTextMessage(text);
        if (atUserList != null) {
            message.groupAtUserList.addAll(atUserList);
        }
        return message;
    }

    public V2TIMMessage createCustomMessage(byte[] data) {
        V2TIMCustomElem elem = new V2TIMCustomElem();
        elem.setData(data);
        return LocalIMStore.get().newMessage(elem, V2TIMElem.V2TIM_ELEM_TYPE_CUSTOM);
    }

    /**
     * An image from a local file; the file stands for every size of the image.
     */
    public V2TIMMessage createImageMessage(String imagePath) {
        V2TIMImageElem elem = new V2TIMImageElem();
        elem.path = imagePath;
        File file = new File(imagePath);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);
        String uuid = UUID.nameUUIDFromBytes(imagePath.getBytes()).toString();
        for (int type : new int[]{V2TIMImageElem.V2TIM_IMAGE_TYPE_ORIGIN, V2TIMImageElem.V2TIM_IMAGE_TYPE_LARGE,
                V2TIMImageElem.V2TIM_IMAGE_TYPE_THUMB}) {
            V2TIMImageElem.V2TIMImage image = new V2TIMImageElem.V2TIMImage();
            image.setUUID(uuid);
            image.setType(type);
            image.setSize((int) file.length());
            image.setWidth(Math.max(options.outWidth, 0));
            image.setHeight(Math.max(options.outHeight, 0));
            image.setUrl(imagePath);
            elem.imageList.add(image);
        }
        return LocalIMStore.get().newMessage(elem, V2TIMElem.V2TIM_ELEM_TYPE_IMAGE);
    }

    /**
     * Sends the message to the service and stores it in its conversation (receiver for one-to-one,
     * groupID for a group) once the service has it; returns its id.
     */
    public String sendMessage(V2TIMMessage message, String receiver, String groupID, int priority,
                              boolean onlineUserOnly, V2TIMOfflinePushInfo offlinePushInfo,
                              V2TIMSendCallback<V2TIMMessage> callback) {
        return LocalIMStore.get().send(message, receiver, groupID, priority, onlineUserOnly, offlinePushInfo, callback);
    }

    public String insertC2CMessageToLocalStorage(V2TIMMessage msg, String userID, String sender,
                                                 V2TIMValueCallback<V2TIMMessage> callback) {
        return LocalIMStore.get().insert(msg, userID, null, sender, callback);
    }

    public String insertGroupMessageToLocalStorage(V2TIMMessage msg, String groupID, String sender,
                                                   V2TIMValueCallback<V2TIMMessage> callback) {
        return LocalIMStore.get().insert(msg, null, groupID, sender, callback);
    }

    /**
     * The conversation stays when its last message is deleted.
     */
    public void deleteMessageFromLocalStorage(V2TIMMessage msg, V2TIMCallback callback) {
        LocalIMStore.get().delete(msg, callback);
    }

    /**
     * Up to count messages before lastMsg (from the newest when null), newest first.
     */
    public void getC2CHistoryMessageList(String userID, int count, V2TIMMessage lastMsg,
                                         V2TIMValueCallback<List<V2TIMMessage>> callback) {
        LocalIMStore.get().history(V2TIMConversation.V2TIM_C2C, userID, count, lastMsg, callback);
    }

    public void getGroupHistoryMessageList(String groupID, int count, V2TIMMessage lastMsg,
                                           V2TIMValueCallback<List<V2TIMMessage>> callback) {
        LocalIMStore.get().history(V2TIMConversation.V2TIM_GROUP, groupID, count, lastMsg, callback);
    }

    public void findMessages(List<String> messageIDList, V2TIMValueCallback<List<V2TIMMessage>> callback) {
        LocalIMStore.get().find(messageIDList, callback);
    }

    public void markC2CMessageAsRead(String userID, V2TIMCallback callback) {
        LocalIMStore.get().markRead(V2TIMConversation.V2TIM_C2C, userID, callback);
    }

    public void markGroupMessageAsRead(String groupID, V2TIMCallback callback) {
        LocalIMStore.get().markRead(V2TIMConversation.V2TIM_GROUP, groupID, callback);
    }

    public void getC2CReceiveMessageOpt(List<String> userIDList,
                                        V2TIMValueCallback<List<V2TIMReceiveMessageOptInfo>> callback) {
        LocalIMStore.get().getC2CReceiveOpts(userIDList, callback);
    }

    public void setC2CReceiveMessageOpt(List<String> userIDList, int opt, V2TIMCallback callback) {
        LocalIMStore.get().setC2CReceiveOpt(userIDList, opt, callback);
    }

    public void setGroupReceiveMessageOpt(String groupID, int opt, V2TIMCallback callback) {
        LocalIMStore.get().setGroupReceiveOpt(groupID, opt, callback);
    }
}
