/*
 * Decides from a touch event whether the soft keyboard should be hidden: true only for a DOWN on
 * an EditText that lands outside the field's on-screen bounds.
 */
package com.evdarex.uikit.util;

import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

public class KeyboardUtils {

    /**
     * 根据触摸事件获取是否需要隐藏软键盘
     */
    public static boolean shouldHideKeyboard(View view, MotionEvent event) {
        boolean hide = false;
        // 保护条件：
        // 1. 被监视的View必须是个EditText
        // 2. 此次事件必须是Down事件
        // 3. 此次事件发生的位置不在该EditText上
        if (event.getAction() == MotionEvent.ACTION_DOWN && view instanceof EditText) {
            int[] leftTopOnScreen = {0, 0};
            // 获取输入框在屏幕上的坐标
            view.getLocationOnScreen(leftTopOnScreen);
            int left = leftTopOnScreen[0],
                    top = leftTopOnScreen[1],
                    bottom = top + view.getHeight(),
                    right = left + view.getWidth();
            // Strict comparisons count the edges as outside; for a field at left 100 with width
            // 200, only x strictly between 100 and 300 is inside.
            hide = !(event.getRawX() > left && event.getRawX() < right
                    && event.getRawY() > top && event.getRawY() < bottom);
        }
        return hide;
    }

}
