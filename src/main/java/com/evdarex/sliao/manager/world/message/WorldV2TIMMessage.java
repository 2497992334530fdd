/*
 * Presents a message fetched from the world server, together with its sender's local user record,
 * through the IM SDK's V2TIMMessage interface. ID, time, sender account, group, status and cloud
 * data are read straight from the bean's content, while nickname, remark and portrait come from
 * the sender record. The message type is taken from the first body entry. getElem turns any body
 * entry into a typed element that keeps a reference back to this message, which lets each
 * element's getNextElem walk the body by index. Features the bean has no data for answer with
 * fixed values.
 */
package com.evdarex.sliao.manager.world.message;

import com.blankj.utilcode.util.EncryptUtils;
import com.tencent.imsdk.v2.V2TIMCustomElem;
import com.tencent.imsdk.v2.V2TIMElem;
import com.tencent.imsdk.v2.V2TIMFaceElem;
import com.tencent.imsdk.v2.V2TIMFileElem;
import com.tencent.imsdk.v2.V2TIMGroupTipsElem;
import com.tencent.imsdk.v2.V2TIMImageElem;
import com.tencent.imsdk.v2.V2TIMLocationElem;
import com.tencent.imsdk.v2.V2TIMMergerElem;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMOfflinePushInfo;
import com.tencent.imsdk.v2.V2TIMSoundElem;
import com.tencent.imsdk.v2.V2TIMTextElem;
import com.tencent.imsdk.v2.V2TIMVideoElem;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.repository.SelfRepository;

import java.util.ArrayList;
import java.util.List;

public class WorldV2TIMMessage extends V2TIMMessage {
    private final WorldServerMessageBean serverMessage;
    /**
     * Local user record of the sender. When it is null, the nickname, remark and portrait getters
     * return null and isSelf returns false.
     */
    private final TUser sender;
    /**
     * These local values start as an empty string and 0 and are held only on this object; nothing
     * here writes them back to the bean.
     */
    private String localCustomData;
    private int localCustomInt;

    public WorldV2TIMMessage(WorldServerMessageBean serverMessage, TUser sender) {
        this.serverMessage = serverMessage;
        this.sender = sender;
        this.localCustomData = "";
        this.localCustomInt = 0;
    }

    public WorldServerMessageBean getServerMessage() {
        return serverMessage;
    }

    @Override
    public String getMsgID() {
        // The ID is the sequence number as text. For sequence 1024, getMsgID gives 1024 as a
        // string and getSeq gives the number 1024.
        return String.valueOf(serverMessage.getContent().getMsgSeq());
    }

    @Override
    public long getTimestamp() {
        return serverMessage.getContent().getMsgTime();
    }

    @Override
    public String getSender() {
        return serverMessage.getContent().getFrom_Account();
    }

    @Override
    public String getNickName() {
        return sender == null ? null : sender.getNickName();
    }

    @Override
    public String getFriendRemark() {
        return sender == null ? null : sender.getRemark();
    }

    @Override
    public String getFaceUrl() {
        return sender == null ? null : sender.getPortrait();
    }

    @Override
    public boolean isSelf() {
        // Compares user IDs with the self record stored locally. The result is false when either
        // that record or the sender is missing.
        TUser self = SelfRepository.getInstance().getSelfUserInfoFromLocal();
        if (self == null) {
            return false;
        }
        return sender != null && sender.getUserId() == self.getUserId();
    }

    @Override
    public List<String> getGroupAtUserList() {
        // Returns a new empty list on each call, so this message never reports any at-mentions.
        return new ArrayList<>();
    }

    @Override
    public long getSeq() {
        return serverMessage.getContent().getMsgSeq();
    }

    @Override
    public long getRandom() {
        return serverMessage.getContent().getRandom();
    }

    @Override
    public String getGroupID() {
        return serverMessage.getContent().getGroupId();
    }

    @Override
    public int getStatus() {
        // A recalled message reports the local-revoked status; every other message counts as sent
        // successfully.
        if (serverMessage.isRecall()) {
            return V2TIMMessage.V2TIM_MSG_STATUS_LOCAL_REVOKED;
        }
        return V2TIMMessage.V2TIM_MSG_STATUS_SEND_SUCC;
    }

    @Override
    public int getElemType() {
        // Only the first body entry decides the type, and an empty body or an unmapped type string
        // gives NONE. For a body of a text entry followed by an image entry, the result is TEXT.
        if (!serverMessage.getContent().getMsgBody().isEmpty()) {
            switch (serverMessage.getContent().getMsgBody().get(0).getMsgType()) {
                case "TIMTextElem":
                    return V2TIMElem.V2TIM_ELEM_TYPE_TEXT;
                case "TIMCustomElem":
                    return V2TIMElem.V2TIM_ELEM_TYPE_CUSTOM;
                case "TIMImageElem":
                    return V2TIMElem.V2TIM_ELEM_TYPE_IMAGE;
                case "TIMSoundElem":
                    return V2TIMElem.V2TIM_ELEM_TYPE_SOUND;
                case "TIMVideoFileElem":
                    return V2TIMElem.V2TIM_ELEM_TYPE_VIDEO;
                case "TIMFileElem":
                    return V2TIMElem.V2TIM_ELEM_TYPE_FILE;
                case "TIMLocationElem":
                    return V2TIMElem.V2TIM_ELEM_TYPE_LOCATION;
                case "TIMFaceElem":
                    return V2TIMElem.V2TIM_ELEM_TYPE_FACE;
                default:
                    break;
            }
        }
        return V2TIMElem.V2TIM_ELEM_TYPE_NONE;
    }

    @Override
    public V2TIMTextElem getTextElem() {
        // Each typed getter builds element 0 only when the first entry's type matches. The cast
        // holds because getElem chooses the class from the same type string. Later entries are
        // reached through getNextElem.
        return getElemType() == V2TIMElem.V2TIM_ELEM_TYPE_TEXT ? (V2TIMTextElem) getElem(0) : null;
    }

    @Override
    public V2TIMCustomElem getCustomElem() {
        return getElemType() == V2TIMElem.V2TIM_ELEM_TYPE_CUSTOM ? (V2TIMCustomElem) getElem(0) : null;
    }

    @Override
    public V2TIMImageElem getImageElem() {
        return getElemType() == V2TIMElem.V2TIM_ELEM_TYPE_IMAGE ? (V2TIMImageElem) getElem(0) : null;
    }

    @Override
    public V2TIMSoundElem getSoundElem() {
        return getElemType() == V2TIMElem.V2TIM_ELEM_TYPE_SOUND ? (V2TIMSoundElem) getElem(0) : null;
    }

    @Override
    public V2TIMVideoElem getVideoElem() {
        return getElemType() == V2TIMElem.V2TIM_ELEM_TYPE_VIDEO ? (V2TIMVideoElem) getElem(0) : null;
    }

    @Override
    public V2TIMFileElem getFileElem() {
        return getElemType() == V2TIMElem.V2TIM_ELEM_TYPE_FILE ? (V2TIMFileElem) getElem(0) : null;
    }

    @Override
    public V2TIMLocationElem getLocationElem() {
        return getElemType() == V2TIMElem.V2TIM_ELEM_TYPE_LOCATION ? (V2TIMLocationElem) getElem(0) : null;
    }

    @Override
    public V2TIMFaceElem getFaceElem() {
        return getElemType() == V2TIMElem.V2TIM_ELEM_TYPE_FACE ? (V2TIMFaceElem) getElem(0) : null;
    }

    /**
     * The bean has no source for group tips, merged messages, name card, offline push info or user
     * ID, so these getters return null.
     */
    @Override
    public V2TIMGroupTipsElem getGroupTipsElem() {
        return null;
    }

    @Override
    public V2TIMMergerElem getMergerElem() {
        return null;
    }

    @Override
    public boolean isPeerRead() {
        // Read state is fixed to true for both this side and the peer.
        return true;
    }

    @Override
    public boolean isRead() {
        return true;
    }

    @Override
    public String getNameCard() {
        return null;
    }

    @Override
    public V2TIMOfflinePushInfo getOfflinePushInfo() {
        return null;
    }

    @Override
    public int getPriority() {
        return 0;
    }

    @Override
    public String getUserID() {
        return null;
    }

    @Override
    public boolean isExcludedFromLastMessage() {
        return false;
    }

    @Override
    public boolean isExcludedFromUnreadCount() {
        return false;
    }

    /**
     * Both exclusion setters ignore their argument, so the matching getters always return false.
     */
    @Override
    public void setExcludedFromLastMessage(boolean isExcluded) {

    }

    @Override
    public void setExcludedFromUnreadCount(boolean isExcluded) {

    }

    @Override
    public String getLocalCustomData() {
        return localCustomData;
    }

    @Override
    public void setLocalCustomData(String customData) {
        this.localCustomData = customData;
    }

    @Override
    public int getLocalCustomInt() {
        return localCustomInt;
    }

    @Override
    public void setLocalCustomInt(int customData) {
        this.localCustomInt = customData;
    }

    /**
     * Cloud custom data is read-only here: this setter discards its input, and the getter reads
     * the bean.
     */
    @Override
    public void setCloudCustomData(String data) {

    }

    @Override
    public String getCloudCustomData() {
        String cloudCustomData = serverMessage.getContent().getCloudCustomData();
        // Null cloud data from the bean comes back as an empty string.
        return cloudCustomData == null ? "" : cloudCustomData;
    }


    /**
     * Package-private factory used by the typed getters and by each element's getNextElem. It
     * builds a new element on every call, so repeated calls for the same index return distinct
     * objects.
     */
    V2TIMElem getElem(int elemIndex) {
        // An index at or past the body size gives null, which ends a getNextElem chain. The
        // default case at the end also returns null for any unmapped type.
        if (elemIndex >= serverMessage.getContent().getMsgBody().size()) {
            return null;
        }
        WorldServerMessageBean.ContentBean.MsgBody msgBody = serverMessage.getContent().getMsgBody().get(elemIndex);
        switch (msgBody.getMsgType()) {
            case "TIMTextElem": {
                WorldV2TIMTextElem textElem = new WorldV2TIMTextElem(this, elemIndex);
                textElem.setText(msgBody.getMsgContent().getText());
                return textElem;
            }
            case "TIMCustomElem": {
                WorldServerMessageBean.ContentBean.MsgBody.MsgContent msgContent = msgBody.getMsgContent();
                WorldV2TIMCustomElem customElem = new WorldV2TIMCustomElem(this, elemIndex);
                // String.getBytes() with no charset argument encodes the data string with the
                // platform default charset.
                customElem.setData(msgContent.getData().getBytes());
                customElem.setDescription(msgContent.getDesc());
                return customElem;
            }
            case "TIMImageElem": {
                WorldV2TIMImageElem imageElem = new WorldV2TIMImageElem(this, elemIndex);
                // Each image info becomes one WorldV2TIMImage, in the same order as the server
                // list.
                List<WorldServerMessageBean.ContentBean.MsgBody.MsgContent.ImageInfo> imageInfoList = msgBody.getMsgContent().getImageInfoArray();
                List<WorldV2TIMImageElem.WorldV2TIMImage> imageList = new ArrayList<>(imageInfoList.size());
                for (WorldServerMessageBean.ContentBean.MsgBody.MsgContent.ImageInfo imageInfo: imageInfoList) {
                    int type = imageInfo.getType();
                    // Server type 2 maps to the large type and 3 to the thumbnail type; any other
                    // value falls back to the original type.
                    switch(type){
                        case 2:
                            type = V2TIMImageElem.V2TIM_IMAGE_TYPE_LARGE;
                            break;
                        case 3:
                            type = V2TIMImageElem.V2TIM_IMAGE_TYPE_THUMB;
                            break;
                        default:
                            type = V2TIMImageElem.V2TIM_IMAGE_TYPE_ORIGIN;
                            break;
                    }
                    // WorldV2TIMImage is an inner class, so it must be created through the element
                    // instance that will hold it.
                    WorldV2TIMImageElem.WorldV2TIMImage image = imageElem.new WorldV2TIMImage();
                    // An image UUID is the MD5 digest of its URL, as for the sound, video and file
                    // entries below, so equal URLs give equal UUIDs.
                    image.setUUID(EncryptUtils.encryptMD5ToString(imageInfo.getURL()));
                    image.setType(type);
                    image.setSize(imageInfo.getSize());
                    image.setWidth(imageInfo.getWidth());
                    image.setHeight(imageInfo.getHeight());
                    image.setUrl(imageInfo.getURL());
                    imageList.add(image);
                }
                imageElem.setImageList(imageList);
                return imageElem;
            }
            case "TIMSoundElem": {
                WorldServerMessageBean.ContentBean.MsgBody.MsgContent msgContent = msgBody.getMsgContent();
                // Arguments follow the WorldV2TIMSoundElem constructor: UUID, size, seconds,
                // download flag and URL.
                return new WorldV2TIMSoundElem(this, elemIndex, EncryptUtils.encryptMD5ToString(msgContent.getUrl()),
                        msgContent.getSize(), msgContent.getSecond(), msgContent.getDownload_Flag(),
                        msgContent.getUrl());
            }
            case "TIMVideoFileElem": {
                WorldServerMessageBean.ContentBean.MsgBody.MsgContent msgContent = msgBody.getMsgContent();
                // Passes the video's UUID, size, seconds, flag and URL, then the thumbnail's UUID,
                // size, width, height, flag and URL. Each UUID is the MD5 digest of its own URL.
                return new WorldV2TIMVideoElem(this, elemIndex, EncryptUtils.encryptMD5ToString(msgContent.getVideoUrl()),
                        msgContent.getVideoSize(), msgContent.getVideoSecond(), msgContent.getVideoDownloadFlag(),
                        msgContent.getVideoUrl(), EncryptUtils.encryptMD5ToString(msgContent.getThumbUrl()),
                        msgContent.getThumbSize(), msgContent.getThumbWidth(), msgContent.getThumbHeight(),
                        msgContent.getThumbDownloadFlag(), msgContent.getThumbUrl());
            }
            case "TIMFileElem": {
                WorldServerMessageBean.ContentBean.MsgBody.MsgContent msgContent = msgBody.getMsgContent();
                return new WorldV2TIMFileElem(this, elemIndex, EncryptUtils.encryptMD5ToString(msgContent.getUrl()),
                        msgContent.getFileName(), msgContent.getFileSize(), msgContent.getDownload_Flag(),
                        msgContent.getUrl());
            }
            case "TIMLocationElem": {
                WorldServerMessageBean.ContentBean.MsgBody.MsgContent msgContent = msgBody.getMsgContent();
                WorldV2TIMLocationElem locationElem = new WorldV2TIMLocationElem(this, elemIndex);
                locationElem.setDesc(msgContent.getDesc());
                locationElem.setLatitude(msgContent.getLatitude());
                locationElem.setLongitude(msgContent.getLongitude());
                return locationElem;
            }
            case "TIMFaceElem": {
                WorldServerMessageBean.ContentBean.MsgBody.MsgContent msgContent = msgBody.getMsgContent();
                WorldV2TIMFaceElem faceElem = new WorldV2TIMFaceElem(this, elemIndex);
                faceElem.setIndex(msgContent.getIndex());
                // Face data is also encoded with the platform default charset.
                faceElem.setData(msgContent.getData().getBytes());
                return faceElem;
            }
            default:
                return null;
        }
    }
}
