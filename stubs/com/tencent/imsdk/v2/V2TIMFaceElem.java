package com.tencent.imsdk.v2;

/**
 * Stand-in for the Tencent IM SDK: a sticker element, an index and
 * the app's bytes.
 */
public class V2TIMFaceElem extends V2TIMElem {
    private int index;
    private byte[] data;

    public V2TIMFaceElem() {
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }
}
