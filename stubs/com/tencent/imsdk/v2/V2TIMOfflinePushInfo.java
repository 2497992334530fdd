package com.tencent.imsdk.v2;

/**
 * Stand-in for the Tencent IM SDK: the notification a message would
 * raise on an offline receiver's device. It is kept on the sent message; nothing is pushed.
 */
public class V2TIMOfflinePushInfo {
    private String title;
    private String desc;
    private boolean disablePush;
    private String androidOPPOChannelID;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void disablePush(boolean disable) {
        this.disablePush = disable;
    }

    public void setAndroidOPPOChannelID(String channelID) {
        this.androidOPPOChannelID = channelID;
    }
}
