/*
 * Page of boxes decoded by Api.openable, which refreshes creators and winners from getBoxes.
 */
package com.evdarex.datacenter.http.modules.business.voice.room.box.beans;

public class OpenableBean {
    private BoxInfoBean[] boxes;

    public void setBoxes(BoxInfoBean[] boxes) {
        this.boxes = boxes;
    }

    public BoxInfoBean[] getBoxes() {
        return boxes;
    }
}
