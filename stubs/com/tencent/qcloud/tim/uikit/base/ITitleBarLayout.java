package com.tencent.qcloud.tim.uikit.base;

/**
 * Replacement for the modified TUIKit: the title bar of a TUIKit screen, with a left, a middle and
 * a right title.
 */
public interface ITitleBarLayout {
    enum POSITION {
        LEFT,
        MIDDLE,
        RIGHT
    }

    void setTitle(String title, POSITION position);
}
