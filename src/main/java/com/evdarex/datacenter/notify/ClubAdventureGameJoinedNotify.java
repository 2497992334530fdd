/*
 * Typed notification linking one game to two users: the sender who published it and the opener who
 * joined it.
 */
package com.evdarex.datacenter.notify;

import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.notify.base.AdventureGameBaseInfo;

/**
 * 黑洞有人点击参加
 */

public class ClubAdventureGameJoinedNotify extends BaseNotify<ClubAdventureGameJoinedNotify.ClubAdventureGameJoinedData> {
    /**
     * All three fields are independent and start null; nothing here checks that sender and opener
     * differ or that game is present.
     */
    public static class ClubAdventureGameJoinedData {
        /**
         * 发布者
         */
        private TUser sender;
        /**
         * 游戏
         */
        private AdventureGameBaseInfo game;
        /**
         * 参与者
         */
        private TUser opener;

        public void setSender(TUser sender) {
            this.sender = sender;
        }

        public TUser getSender() {
            return sender;
        }

        public void setGame(AdventureGameBaseInfo game) {
            this.game = game;
        }

        public AdventureGameBaseInfo getGame() {
            return game;
        }

        public void setOpener(TUser opener) {
            this.opener = opener;
        }

        public TUser getOpener() {
            return opener;
        }
    }
}
