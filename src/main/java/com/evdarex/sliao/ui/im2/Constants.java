/*
 * Integer message-type codes for the app's own chat messages, plus an IntDef that lets lint check
 * values passed where @MsgType is required. CallMessageInfo sets its type from this set, and
 * ChatController binds holders by message type, so each code must stay distinct.
 */
package com.evdarex.sliao.ui.im2;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class Constants {
    public static final int MSG_TYPE_TASK_REWARD = 10003;
    public static final int MSG_TYPE_FATE_RECOMMEND = 10006;
    public static final int MSG_TYPE_USER_CARD = 10007;
    public static final int MSG_TYPE_GIFT = 10008;
    public static final int MSG_TYPE_GIFT_RECEIVE = 10009;
    public static final int MSG_TYPE_MOMENT_COMMENT_LIKE = 100010;
    public static final int MSG_TYPE_CUSTOM_STICKER = 100011;
    public static final int MSG_TYPE_SYSTEM_TIP_RICH_TXT = 100012;
    public static final int MSG_TYPE_USER_RICH_TEXT = 100014;
    public static final int MSG_TYPE_GROUP_GIFT_SENT = 100015;
    public static final int MSG_TYPE_GROUP_MUTE = 100016;
    public static final int MSG_TYPE_AUDIO = 100017;
    public static final int MSG_TYPE_IMAGE = 100018;
    public static final int MSG_TYPE_ILLEGAL = 100019;


    /**
     * Declared apart from the block above but part of the same set, and listed in the IntDef with
     * the rest.
     */
    public static final int MSG_TYPE_CALL = 100005;
    public static final int MSG_TYPE_RICH_TEXT = 100004;
    public static final int MSG_TYPE_UNSUPPORTED = 100003;

    @IntDef({
            MSG_TYPE_TASK_REWARD,
            MSG_TYPE_FATE_RECOMMEND,
            MSG_TYPE_USER_CARD,
            MSG_TYPE_GIFT,
            MSG_TYPE_GIFT_RECEIVE,
            MSG_TYPE_MOMENT_COMMENT_LIKE,
            MSG_TYPE_CUSTOM_STICKER,
            MSG_TYPE_SYSTEM_TIP_RICH_TXT,
            MSG_TYPE_USER_RICH_TEXT,
            MSG_TYPE_GROUP_GIFT_SENT,
            MSG_TYPE_GROUP_MUTE,
            MSG_TYPE_AUDIO,
            MSG_TYPE_IMAGE,
            MSG_TYPE_CALL,
            MSG_TYPE_RICH_TEXT,
            MSG_TYPE_UNSUPPORTED,
            MSG_TYPE_ILLEGAL,
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface MsgType {
    }
}
