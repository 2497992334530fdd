package com.evdarex.datacenter.http.modules.business.moliao.user.setting.beans;

/**
 * Holds the level-display flag read by showMyLevel.
 */
public class ShowLevelInfoBean{
    /**
     * Boxed Boolean, so null means the value was never set; unboxing it directly would throw.
     */
    private Boolean showMyLevel;

    public Boolean getShowMyLevel() {
        return showMyLevel;
    }

    public void setShowMyLevel(Boolean showMyLevel) {
        this.showMyLevel = showMyLevel;
    }
}
