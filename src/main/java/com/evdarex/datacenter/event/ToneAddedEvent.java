/*
 * Wraps one ToneBean through the BaseDataEvent constructor, adding nothing.
 */
package com.evdarex.datacenter.event;

import com.evdarex.datacenter.proxy.beans.ToneBean;

public class ToneAddedEvent extends BaseDataEvent<ToneBean> {
    public ToneAddedEvent(ToneBean tone) {
        super(tone);
    }
}
