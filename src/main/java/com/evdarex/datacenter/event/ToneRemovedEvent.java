/*
 * Passes the ToneBean being removed to BaseDataEvent and declares nothing more.
 */
package com.evdarex.datacenter.event;

import com.evdarex.datacenter.proxy.beans.ToneBean;

public class ToneRemovedEvent extends BaseDataEvent<ToneBean> {
    public ToneRemovedEvent(ToneBean tone) {
        super(tone);
    }
}
