/*
 * Carries both the previous and the new hall ConfigBean, each fixed at construction, so that a
 * listener can compare the old configuration with the new one.
 */
package com.evdarex.datacenter.event;

import com.evdarex.datacenter.http.modules.business.moliao.hall.common.beans.ConfigBean;

public class MoLiaoConfigChangedEvent{

    private final ConfigBean oldConfig;
    private final ConfigBean newConfig;

    public MoLiaoConfigChangedEvent(ConfigBean oldConfig, ConfigBean newConfig) {
        this.oldConfig = oldConfig;
        this.newConfig = newConfig;
    }
    public ConfigBean getOldConfig(){
        return oldConfig;
    }
    public ConfigBean getNewConfig(){
        return newConfig;
    }
}
