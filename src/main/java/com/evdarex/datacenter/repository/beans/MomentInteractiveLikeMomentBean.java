/*
 * Describes a like on a moment. It holds only the moment detail and passes 0 to
 * MomentInteractiveBaseBean, a value none of its siblings use.
 */
package com.evdarex.datacenter.repository.beans;

import com.evdarex.datacenter.http.modules.business.voice.moment.content.beans.DetailBean;

public class MomentInteractiveLikeMomentBean extends MomentInteractiveBaseBean{
    private DetailBean moment;

    public MomentInteractiveLikeMomentBean() {
        super(0);
    }

    public void setMoment(DetailBean moment) {
        this.moment = moment;
    }

    public DetailBean getMoment() {
        return moment;
    }
}
