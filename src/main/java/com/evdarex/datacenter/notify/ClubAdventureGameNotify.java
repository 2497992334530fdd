/*
 * Typed notification announcing a new game, with its sender and the game itself.
 */
package com.evdarex.datacenter.notify;

import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.notify.base.AdventureGameBaseInfo;

/**
 * 新的黑洞消息
 */

public class ClubAdventureGameNotify extends BaseNotify<ClubAdventureGameNotify.ClubAdventureGameData> {
    /**
     * Plain holder of two references; both stay null until set, and nothing links the sender to
     * the game.
     */
    public static class ClubAdventureGameData {
        /**
         * 发送者
         */
        private TUser sender;
        /**
         * 新黑洞
         */
        private AdventureGameBaseInfo game;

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
    }
}
