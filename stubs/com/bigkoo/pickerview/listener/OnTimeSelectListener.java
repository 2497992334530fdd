package com.bigkoo.pickerview.listener;

import android.view.View;

import java.util.Date;

/**
 * Replacement for the unserved Android-PickerView library: receives the date confirmed in a time
 * picker.
 */
public interface OnTimeSelectListener {
    void onTimeSelect(Date date, View v);
}
