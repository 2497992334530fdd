/*
 * Pairs BaseNotify with a nested holder for the new room mode and the game that goes with it,
 * reusing the room detail's game type instead of a type of its own.
 */
package com.evdarex.datacenter.notify;

import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.DetailBean;

/**
 * The room's mode changed (4037): 0 normal, 1 game.
 */
public class RoomModeChangedNotify extends BaseNotify<RoomModeChangedNotify.RoomModeChangedData> {
    public static class RoomModeChangedData {
        //模式
        private int mode;
        //游戏
        private DetailBean.GameBean game;

        public void setMode(int mode) {
            this.mode = mode;
        }

        public int getMode() {
            return mode;
        }

        /**
         * With mode 1 the game tells what is played; with mode 0 nothing here requires it to be
         * set, so it may be null.
         */
        public void setGame(DetailBean.GameBean game) {
            this.game = game;
        }

        public DetailBean.GameBean getGame() {
            return game;
        }
    }
}
