/*
 * Holds the smash reply as an array of egg results, each with a win flag and a nested gift of long
 * id and int count. Api.smash returns this bean unchanged, so callers read the eggs directly, and
 * unset values stay null, false or zero.
 */
package com.evdarex.datacenter.http.modules.business.voice.room.egg.beans;

public class SmashBean {

    /**
     * eggs : [{"isWin":true,"gift":{"id":13,"num":2}}]
     */

    private EggBean[] eggs;

    /**
     * Keeps the caller's array reference; the order of results is the order given, with nothing
     * here sorting them.
     */
    public void setEggs(EggBean[] eggs) {
        this.eggs = eggs;
    }

    public EggBean[] getEggs() {
        return eggs;
    }

    public static class EggBean {
        /**
         * isWin : true
         * gift : {"id":13,"num":2}
         */

        private boolean isWin;
        /**
         * Nothing here links gift to isWin, so a gift can be present on a non-winning egg or null
         * on a winning one.
         */
        private GiftBean gift;

        /**
         * The accessors use getIs and setIs names matching the field, so the flag is read with
         * getIsWin.
         */
        public void setIsWin(boolean isWin) {
            this.isWin = isWin;
        }

        public boolean getIsWin() {
            return isWin;
        }

        public void setGift(GiftBean gift) {
            this.gift = gift;
        }

        public GiftBean getGift() {
            return gift;
        }

        public static class GiftBean {
            /**
             * id : 13
             * num : 2
             */

            private long id;
            /**
             * An int count beside a long id, matching the shape of giftNum in the log entries.
             */
            private int num;

            public void setId(long id) {
                this.id = id;
            }

            public long getId() {
                return id;
            }

            public void setNum(int num) {
                this.num = num;
            }

            public int getNum() {
                return num;
            }
        }
    }
}
