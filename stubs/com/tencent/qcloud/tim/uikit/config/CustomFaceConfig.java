package com.tencent.qcloud.tim.uikit.config;

/**
 * Replacement for the modified TUIKit: the custom sticker options of TUIKitConfigs. The app adds
 * no sticker group; the replacement has no option to set.
 */
public class CustomFaceConfig {
}
