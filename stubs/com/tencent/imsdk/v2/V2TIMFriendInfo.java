package com.tencent.imsdk.v2;

/**
 * Stand-in for the Tencent IM SDK: a friend entry. The stand-in keeps
 * no friend list; the type only carries the friend events the app's listener interface names.
 */
public class V2TIMFriendInfo {
}
