package io.agora.rtc2;

import android.content.Context;

/**
 * Stand-in for the Agora RTC SDK: what {@link RtcEngine#create} is given.
 */
public class RtcEngineConfig {
    public Context mContext;
    public String mAppId;
    public IRtcEngineEventHandler mEventHandler;
    /** Where the native libraries would be loaded from; the stand-in loads none. */
    public String mNativeLibPath;
}
