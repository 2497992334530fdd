/*
 * Holds the parsed parts of one moment comment or like message: the sender, the moment's base info
 * and the tip text used as its title. All three fields are final and are set only through the
 * constructor.
 */
package com.evdarex.sliao.ui.im2;

import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.notify.base.MoLiaoIMMomentBaseInfo;

public class MomentCommentOrLikeMessageInfo extends MessageInfo {
    private final TUser from;
    private final MoLiaoIMMomentBaseInfo content;
    private final String tipMessage;
    public MomentCommentOrLikeMessageInfo(TUser from, MoLiaoIMMomentBaseInfo content, String tipMessage) {
        // Tags the message with the same type that MomentCommentOrLikeHelper.getMsgType returns,
        // which pairs this info with that helper.
        setMsgType(Constants.MSG_TYPE_MOMENT_COMMENT_LIKE);

        this.from = from;
        this.content = content;
        this.tipMessage = tipMessage;
    }

    public TUser getFrom() {
        return from;
    }

    public MoLiaoIMMomentBaseInfo getContent() {
        return content;
    }

    public String getTipMessage() {
        return tipMessage;
    }
}
