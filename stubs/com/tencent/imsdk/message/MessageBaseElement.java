package com.tencent.imsdk.message;

/**
 * Stand-in for the Tencent IM SDK's internal message element: the
 * kinds of stored media a download names by uuid.
 */
public class MessageBaseElement {
    public static final int UUID_TYPE_FILE = 0;
    public static final int UUID_TYPE_AUDIO = 1;
    public static final int UUID_TYPE_VIDEO = 2;
    public static final int UUID_TYPE_VIDEO_THUMB = 3;
}
