/*
 * Holds the data of a room PK punishment change, a single string that stays null until set.
 */
package com.evdarex.datacenter.notify;

/**
 * 房间PK惩罚更改通知
 */
public class RoomPKPunishmentChangedNotify extends BaseNotify<RoomPKPunishmentChangedNotify.RoomPKPunishmentChangedData> {
    public static class RoomPKPunishmentChangedData {
        private String punish;

        public void setPunish(String punish) {
            this.punish = punish;
        }

        public String getPunish() {
            return punish;
        }
    }
}
