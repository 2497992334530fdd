package com.tencent.qcloud.tim.uikit.base;

/**
 * Replacement for the modified TUIKit: an extra action of the chat input's more panel, as the chat
 * controller registers them.
 */
public interface IBaseAction {
}
