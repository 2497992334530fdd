package com.bigkoo.pickerview.listener;

/**
 * Replacement for the unserved Android-PickerView library: told of every change of the selected
 * indexes while an options picker is open.
 */
public interface OnOptionsSelectChangeListener {
    void onOptionsSelectChanged(int options1, int options2, int options3);
}
