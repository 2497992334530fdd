package com.tencent.qcloud.tim.uikit.config;

/**
 * Replacement for the modified TUIKit: the general options of TUIKitConfigs. The app keeps the
 * defaults; the replacement has no option to set.
 */
public class GeneralConfig {
}
