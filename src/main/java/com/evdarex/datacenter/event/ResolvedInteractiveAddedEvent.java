/*
 * Passes one MomentInteractiveBaseBean to the BaseDataEvent constructor; the class adds no fields
 * or methods of its own.
 */
package com.evdarex.datacenter.event;

import com.evdarex.datacenter.repository.beans.MomentInteractiveBaseBean;

public class ResolvedInteractiveAddedEvent extends BaseDataEvent<MomentInteractiveBaseBean> {
    public ResolvedInteractiveAddedEvent(MomentInteractiveBaseBean bean) {
        super(bean);
    }
}
