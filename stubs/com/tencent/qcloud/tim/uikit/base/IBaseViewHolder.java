package com.tencent.qcloud.tim.uikit.base;

/**
 * Replacement for the modified TUIKit: a view holder of the chat list.
 */
public interface IBaseViewHolder {
}
