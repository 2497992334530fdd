package com.tencent.imsdk.v2;

/**
 * Stand-in for the Tencent IM SDK: a custom element, the app's own
 * payload bytes.
 */
public class V2TIMCustomElem extends V2TIMElem {
    /**
     * No extension field is kept, unlike the Tencent SDK custom element, which also has
     * getExtension and setExtension.
     */
    private byte[] data;
    private String description;

    public V2TIMCustomElem() {
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
