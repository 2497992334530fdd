/*
 * Location element of a world message that keeps its owning message and index, so getNextElem
 * builds the following body entry or returns null after the last.
 */
package com.evdarex.sliao.manager.world.message;

import com.tencent.imsdk.v2.V2TIMElem;
import com.tencent.imsdk.v2.V2TIMLocationElem;

public class WorldV2TIMLocationElem extends V2TIMLocationElem {
    private final WorldV2TIMMessage message;
    private final int elemIndex;

    public WorldV2TIMLocationElem(WorldV2TIMMessage message, int elemIndex) {
        this.message = message;
        this.elemIndex = elemIndex;
    }

    @Override
    public V2TIMElem getNextElem() {
        return message == null ? null : message.getElem(elemIndex + 1);
    }
}
