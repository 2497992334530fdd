package com.tencent.imsdk.v2;

/**
 * Stand-in for the Tencent IM SDK: a forwarded bundle of messages.
 * The stand-in never makes one; the type is what a message's merger getter returns.
 */
public class V2TIMMergerElem extends V2TIMElem {
}
