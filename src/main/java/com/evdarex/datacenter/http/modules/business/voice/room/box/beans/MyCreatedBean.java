/*
 * Page of boxes decoded by Api.myCreated, which refreshes creators and winners from getBoxes.
 */
package com.evdarex.datacenter.http.modules.business.voice.room.box.beans;

public class MyCreatedBean {
    private BoxInfoBean[] boxes;

    public void setBoxes(BoxInfoBean[] boxes) {
        this.boxes = boxes;
    }

    public BoxInfoBean[] getBoxes() {
        return boxes;
    }
}
