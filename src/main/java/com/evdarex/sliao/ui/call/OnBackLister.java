/*
 * Single-method callback interface; onBack takes no arguments and returns nothing.
 */
package com.evdarex.sliao.ui.call;

public interface OnBackLister {
    void onBack();
}
