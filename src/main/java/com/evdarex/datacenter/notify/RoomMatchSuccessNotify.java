/*
 * Pairs BaseNotify with a nested holder for a voice match result: the matched peer as a TUser and
 * a nested object with the token and the channel name used to join the voice channel. Peer and
 * channel object are set separately and each is null until its setter runs.
 */
package com.evdarex.datacenter.notify;

import com.evdarex.datacenter.db.entity.TUser;

/**
 * Voice match succeeded (5000): the peer and the voice channel to join.
 */
public class RoomMatchSuccessNotify extends BaseNotify<RoomMatchSuccessNotify.RoomMatchSuccessData> {
    public static class RoomMatchSuccessData {
        //对方
        private TUser user;
        //语音频道
        private Agora agora;

        public void setUser(TUser user) {
            this.user = user;
        }

        public TUser getUser() {
            return user;
        }

        public void setAgora(Agora agora) {
            this.agora = agora;
        }

        public Agora getAgora() {
            return agora;
        }

        /**
         * Keeps the join token and the channel name side by side; both strings start null and are
         * set independently, so one can be present without the other.
         */
        public static class Agora {
            private String token;
            private String channel;

            public void setToken(String token) {
                this.token = token;
            }

            public String getToken() {
                return token;
            }

            public void setChannel(String channel) {
                this.channel = channel;
            }

            public String getChannel() {
                return channel;
            }
        }
    }
}
