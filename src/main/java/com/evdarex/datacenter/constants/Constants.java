/*
 * Integer codes for call type, how a call started, the caller's role and the gift-sending mode,
 * each group paired with a source-retained IntDef so lint can flag an int taken from the wrong
 * group.
 */
package com.evdarex.datacenter.constants;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class Constants {

    /**
     * Values overlap between groups (1 is both VOICE and DIRECT), and these annotations vanish
     * after compilation, so only build-time checks keep the groups apart.
     */
    @IntDef({MO_LIAO_CALL_TYPE_VOICE, MO_LIAO_CALL_TYPE_VIDEO})
    @Retention(RetentionPolicy.SOURCE)
    public @interface MoLiaoCallType {
    }

    /**
     * Match is 0, so an int field left at its default reads as a match-started call.
     */
    @IntDef({MO_LIAO_CALL_FROM_TYPE_MATCH, MO_LIAO_CALL_FROM_TYPE_DIRECT, MO_LIAO_CALL_FROM_TYPE_RECOMMEND})
    @Retention(RetentionPolicy.SOURCE)
    public @interface MoLiaoCallFromType {
    }

    @IntDef({MO_LIAO_CALL_ROLE_TYPE_CONSUMER, MO_LIAO_CALL_ROLE_TYPE_SERVER})
    @Retention(RetentionPolicy.SOURCE)
    public @interface MoLiaoCallRoleType {
    }

    @IntDef({MO_LIAO_SEND_GIFT_TYPE_NORMAL, MO_LIAO_SEND_GIFT_TYPE_CALL})
    @Retention(RetentionPolicy.SOURCE)
    public @interface MoLiaoSendGiftType {
    }

    // 语音通话
    public static final int MO_LIAO_CALL_TYPE_VOICE = 1;

    // 视频通话
    public static final int MO_LIAO_CALL_TYPE_VIDEO = 2;

    // 陌聊匹配
    public static final int MO_LIAO_CALL_FROM_TYPE_MATCH = 0;

    // 陌聊直接拨打
    public static final int MO_LIAO_CALL_FROM_TYPE_DIRECT = 1;

    // 陌聊推荐
    public static final int MO_LIAO_CALL_FROM_TYPE_RECOMMEND = 2;

    // 普通身份
    public static final int MO_LIAO_CALL_ROLE_TYPE_CONSUMER = 0;

    // 服务者
    public static final int MO_LIAO_CALL_ROLE_TYPE_SERVER = 1;

    public static final int MO_LIAO_SEND_GIFT_TYPE_NORMAL = 0;

    public static final int MO_LIAO_SEND_GIFT_TYPE_CALL = 1;
}
