/*
 * Forwards one TemplatesBean to the BaseDataEvent constructor and declares nothing else.
 */
package com.evdarex.datacenter.event;

import com.evdarex.datacenter.http.modules.base.user.voice.beans.TemplatesBean;

public class VoiceIdentifyTemplatesChangedEvent extends BaseDataEvent<TemplatesBean> {
    public VoiceIdentifyTemplatesChangedEvent(TemplatesBean data) {
        super(data);
    }
}
