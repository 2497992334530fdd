/*
 * Carries one int charm level as the payload of BaseNotify. The value is stored as given with no
 * range check, and it reads zero before it is set.
 */
package com.evdarex.datacenter.notify;

public class MoLiaoMQTTCharmLevelChangedNotify extends BaseNotify<MoLiaoMQTTCharmLevelChangedNotify.Data>
{
    public static class Data
    {
        private int charmLevel;

        public void setCharmLevel(int charmLevel)
        {
            this.charmLevel = charmLevel;
        }

        public int getCharmLevel()
        {
            return charmLevel;
        }
    }
}
