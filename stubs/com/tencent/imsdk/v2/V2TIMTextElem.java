package com.tencent.imsdk.v2;

/**
 * Stand-in for the Tencent IM SDK: a text element.
 */
public class V2TIMTextElem extends V2TIMElem {
    private String text;

    public V2TIMTextElem() {
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
