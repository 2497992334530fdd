package com.bigkoo.pickerview.configure;

import android.content.Context;
import android.graphics.Color;

import com.bigkoo.pickerview.listener.OnOptionsSelectChangeListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;

/**
 * Replacement for the unserved Android-PickerView library: the settings a builder collects and
 * hands to the picker it builds.
 */
public class PickerOptions {
    public final Context context;
    public OnOptionsSelectListener optionsSelectListener;
    public OnOptionsSelectChangeListener optionsSelectChangeListener;
    public OnTimeSelectListener timeSelectListener;
    public int option1;
    public int option2;
    public int option3;
    /** Text size of the columns in sp; 0 keeps the platform size. */
    public int textSizeContent;
    public boolean isRestoreItem;
    public int outSideColor = Color.parseColor("#60000000");
    public Calendar startDate;
    public Calendar endDate;

    public PickerOptions(Context context) {
        this.context = context;
    }
}
