/*
 * Holds the sender profile and brief text for one incoming message; MessageTopManager builds it
 * and passes it to the player for display.
 */
package com.evdarex.sliao.manager.message.top;

import com.evdarex.datacenter.db.entity.TUser;

public class MessageTop {
    private final TUser user;
    private final CharSequence content;

    public MessageTop(TUser user, CharSequence content) {
        this.user = user;
        this.content = content;
    }

    public TUser getUser() {
        return user;
    }

    public CharSequence getContent() {
        return content;
    }
}
