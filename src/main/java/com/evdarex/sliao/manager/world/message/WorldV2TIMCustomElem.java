/*
 * Custom element that knows its owning message and index, so getNextElem returns the message's
 * element at elemIndex + 1; a null message gives null.
 */
package com.evdarex.sliao.manager.world.message;

import com.tencent.imsdk.v2.V2TIMCustomElem;
import com.tencent.imsdk.v2.V2TIMElem;

public class WorldV2TIMCustomElem extends V2TIMCustomElem {
    private final WorldV2TIMMessage message;
    private final int elemIndex;

    public WorldV2TIMCustomElem(WorldV2TIMMessage message, int elemIndex) {
        this.message = message;
        this.elemIndex = elemIndex;
    }

    @Override
    public V2TIMElem getNextElem() {
        if(message == null){
            return null;
        }
        return message.getElem(elemIndex + 1);
    }
}
