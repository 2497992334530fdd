package com.bigkoo.pickerview.listener;

import android.view.View;

/**
 * Replacement for the unserved Android-PickerView library: receives the confirmed index of each
 * column of an options picker (0 for a column that is not shown).
 */
public interface OnOptionsSelectListener {
    void onOptionsSelect(int options1, int options2, int options3, View v);
}
