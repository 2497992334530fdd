/*
 * Holds the payload for a group mute notification, which is a user id paired with a mute flag. It
 * is a plain mutable holder, and BaseNotify is parameterized with it.
 */
package com.evdarex.datacenter.notify;

public class MoLiaoIMGroupMuteNotify extends BaseNotify<MoLiaoIMGroupMuteNotify.Data>
{
    public static class Data
    {
        private long user;
        private boolean isMuted;

        public void setUser(long user)
        {
            this.user = user;
        }

        public long getUser()
        {
            return user;
        }

        public void setMuted(boolean muted)
        {
            isMuted = muted;
        }

        public boolean isMuted()
        {
            return isMuted;
        }
    }
}
