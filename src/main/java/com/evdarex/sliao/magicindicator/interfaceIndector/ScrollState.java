/*
 * Integer constants naming the idle, dragging and settling scroll states.
 */
package com.evdarex.sliao.magicindicator.interfaceIndector;

public interface ScrollState {
    /**
     * ViewPager state change callback
     */
    int SCROLL_STATE_IDLE = 0;
    int SCROLL_STATE_DRAGGING = 1;
    int SCROLL_STATE_SETTLING = 2;
}
