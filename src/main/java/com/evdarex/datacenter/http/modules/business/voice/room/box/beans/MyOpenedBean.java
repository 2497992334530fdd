/*
 * Page of opened-box entries; each entry wraps a BoxInfoBean rather than being one, unlike the
 * other box pages.
 */
package com.evdarex.datacenter.http.modules.business.voice.room.box.beans;

public class MyOpenedBean {

    private BoxBean[] boxes;

    public void setBoxes(BoxBean[] boxes) {
        this.boxes = boxes;
    }

    public BoxBean[] getBoxes() {
        return boxes;
    }

    /**
     * An entry whose own id is a separate field from the id of the wrapped box; Api.myOpened
     * reaches the creator and winner through getBox.
     */
    public static class BoxBean {
        private long id;
        private BoxInfoBean box;

        public void setId(long id) {
            this.id = id;
        }

        public long getId() {
            return id;
        }

        public void setBox(BoxInfoBean box) {
            this.box = box;
        }

        public BoxInfoBean getBox() {
            return box;
        }
    }
}
