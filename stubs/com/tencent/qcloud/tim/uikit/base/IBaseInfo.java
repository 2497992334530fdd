package com.tencent.qcloud.tim.uikit.base;

/**
 * Replacement for the modified TUIKit: an item of the chat list (a MessageInfo).
 */
public interface IBaseInfo {
}
