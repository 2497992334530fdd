/*
 * Final-field message record for a call: it holds a call type, a second type code, the two users
 * and a duration, and tags itself with Constants.MSG_TYPE_CALL so ChatController, which looks up
 * its binding helper by getMsgType, treats it as a call message.
 */
package com.evdarex.sliao.ui.im2;

import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.evdarex.datacenter.db.entity.TUser;

public class CallMessageInfo extends MessageInfo {
    private final int callType;
    private final int type;
    private final TUser from;
    private final TUser to;
    private final long duration;

    public CallMessageInfo(int callType, int type,TUser from,
                           TUser to, long duration) {
        // Set before the fields so the type tag is in place however construction proceeds; none of
        // these values change after the constructor.
        setMsgType(Constants.MSG_TYPE_CALL);
        this.callType = callType;
        this.type = type;
        this.from = from;
        this.to = to;
        this.duration = duration;
    }

    public int getCallType() {
        return callType;
    }

    public int getType() {
        return type;
    }

    public TUser getFrom() {
        return from;
    }

    public TUser getTo() {
        return to;
    }

    public long getDuration() {
        return duration;
    }
}
