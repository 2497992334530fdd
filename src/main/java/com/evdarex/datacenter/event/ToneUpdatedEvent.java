/*
 * Forwards one ToneBean to the BaseDataEvent constructor with no extra state.
 */
package com.evdarex.datacenter.event;

import com.evdarex.datacenter.proxy.beans.ToneBean;

public class ToneUpdatedEvent extends BaseDataEvent<ToneBean> {
    public ToneUpdatedEvent(ToneBean tone) {
        super(tone);
    }
}
