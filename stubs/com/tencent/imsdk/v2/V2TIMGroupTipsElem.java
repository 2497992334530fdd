package com.tencent.imsdk.v2;

/**
 * Stand-in for the Tencent IM SDK: a group event shown as a tip. The
 * stand-in makes none; the type is what a message's tips getter returns.
 */
public class V2TIMGroupTipsElem extends V2TIMElem {
}
