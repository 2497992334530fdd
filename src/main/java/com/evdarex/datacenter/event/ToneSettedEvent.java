/*
 * Passes a whole List of ToneBean to BaseDataEvent, unlike the add, remove and update events,
 * which carry a single tone.
 */
package com.evdarex.datacenter.event;

import com.evdarex.datacenter.proxy.beans.ToneBean;

import java.util.List;

public class ToneSettedEvent extends BaseDataEvent<List<ToneBean>> {
    public ToneSettedEvent(List<ToneBean> tones) {
        super(tones);
    }
}
