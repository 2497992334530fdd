/*
 * Holds the user and club for a club-creation announcement. Its priority comes from the caller,
 * and AnnouncementManager always passes Long.MAX_VALUE.
 */
package com.evdarex.sliao.manager.announce;

import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.notify.base.ClubBaseInfo;

/**
 * @desc: 家族创建成功的公告
 */
public class CreateClubAnnouncement extends BaseAnnouncement {
    private TUser user;
    private ClubBaseInfo club;

    public CreateClubAnnouncement(TUser user, ClubBaseInfo club, long priority) {
        super(TYPE_CREATE_CLUB, priority);
        this.user = user;
        this.club = club;
    }

    public TUser getUser() {
        return user;
    }

    public ClubBaseInfo getClub() {
        return club;
    }
}
