/*
 * Common base for queued announcements, holding a type code used to tell subclasses apart and a
 * priority that AnnouncementManager sorts by in descending order. The Type annotation limits the
 * code to the six constants for lint checks only, since it is retained in source.
 */
package com.evdarex.sliao.manager.announce;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public abstract class BaseAnnouncement {
    public static final int TYPE_EGG_REWARD = 0;
    public static final int TYPE_CREATE_CLUB = 1;
    public static final int TYPE_LUCKY_GIFT_REWARD = 2;
    public static final int TYPE_LUCKY_GIFT_POND_REWARD = 3;
    public static final int TYPE_GAME_BOX_CREATED = 4;

    public static final int TYPE_ROOM_GIFT_SENT = 5;

    protected int type;
    /**
     * 优先级值越高优先级越高
     */
    protected long priority;

    /**
     * The priority is stored as given; ties are ordered by the manager, not here.
     */
    protected BaseAnnouncement(@Type int type, long priority) {
        this.type = type;
        this.priority = priority;
    }

    @Type
    public int getType() {
        return type;
    }

    public long getPriority() {
        return priority;
    }

    @IntDef({
            TYPE_EGG_REWARD,
            TYPE_CREATE_CLUB,
            TYPE_LUCKY_GIFT_REWARD,
            TYPE_LUCKY_GIFT_POND_REWARD,
            TYPE_GAME_BOX_CREATED,
            TYPE_ROOM_GIFT_SENT
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface Type {
    }
}
