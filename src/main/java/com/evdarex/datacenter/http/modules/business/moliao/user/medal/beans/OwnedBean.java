/*
 * Response bean for owned() in the medal Api, holding the medals list as long values.
 */
package com.evdarex.datacenter.http.modules.business.moliao.user.medal.beans;

import java.util.List;

/**
 * 说明：用户拥有的徽章
 */
public class OwnedBean {
    private List<Long> medals;

    public void setMedals(List<Long> medals) {
        this.medals = medals;
    }

    public List<Long> getMedals() {
        return medals;
    }
}
