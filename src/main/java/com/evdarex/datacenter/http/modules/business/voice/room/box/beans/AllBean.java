/*
 * Page of boxes decoded by Api.all, which reads getBoxes to refresh creators and winners.
 */
package com.evdarex.datacenter.http.modules.business.voice.room.box.beans;

public class AllBean {
    private BoxInfoBean[] boxes;

    public void setBoxes(BoxInfoBean[] boxes) {
        this.boxes = boxes;
    }

    public BoxInfoBean[] getBoxes() {
        return boxes;
    }
}
