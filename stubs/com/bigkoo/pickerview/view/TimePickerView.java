package com.bigkoo.pickerview.view;

import android.view.View;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.configure.PickerOptions;

import java.util.Calendar;

/**
 * Replacement for the unserved Android-PickerView library: a date picker with a year, a month and a
 * day column, limited to the builder's range. Confirming reports the chosen day at 00:00.
 */
public class TimePickerView extends BasePickerView {
    private final NumberPicker mYearColumn;
    private final NumberPicker mMonthColumn;
    private final NumberPicker mDayColumn;
    private final Calendar mStart;
    private final Calendar mEnd;
    private int mYear;
    private int mMonth;
    private int mDay;

    public TimePickerView(PickerOptions options) {
        super(options);
        mStart = options.startDate != null ? (Calendar) options.startDate.clone() : dayOf(1900, Calendar.JANUARY, 1);
        mEnd = options.endDate != null ? (Calendar) options.endDate.clone() : dayOf(2100, Calendar.DECEMBER, 31);
        mYearColumn = addColumn();
        mMonthColumn = addColumn();
        mDayColumn = addColumn();
        mYearColumn.setOnValueChangedListener((picker, oldVal, newVal) -> {
            mYear = mStart.get(Calendar.YEAR) + newVal;
            refreshColumns();
        });
        mMonthColumn.setOnValueChangedListener((picker, oldVal, newVal) -> {
            mMonth = firstMonth() + newVal;
            refreshColumns();
        });
        mDayColumn.setOnValueChangedListener((picker, oldVal, newVal) -> mDay = firstDay() + newVal);
        setDate(Calendar.getInstance());
    }

    private static Calendar dayOf(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month, day);
        return calendar;
    }

    /** Selects the given day, moved into the range when it lies outside. */
    public void setDate(Calendar date) {
        Calendar day = date == null ? Calendar.getInstance() : date;
        day = dayOf(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        if (day.before(mStart)) {
            day = mStart;
        } else if (day.after(mEnd)) {
            day = mEnd;
        }
        mYear = day.get(Calendar.YEAR);
        mMonth = day.get(Calendar.MONTH);
        mDay = day.get(Calendar.DAY_OF_MONTH);
        refreshColumns();
    }

    private int firstMonth() {
        return mYear == mStart.get(Calendar.YEAR) ? mStart.get(Calendar.MONTH) : Calendar.JANUARY;
    }

    private int lastMonth() {
        return mYear == mEnd.get(Calendar.YEAR) ? mEnd.get(Calendar.MONTH) : Calendar.DECEMBER;
    }

    private int firstDay() {
        return mYear == mStart.get(Calendar.YEAR) && mMonth == mStart.get(Calendar.MONTH) ? mStart.get(Calendar.DAY_OF_MONTH) : 1;
    }

    private int lastDay() {
        if (mYear == mEnd.get(Calendar.YEAR) && mMonth == mEnd.get(Calendar.MONTH)) {
            return mEnd.get(Calendar.DAY_OF_MONTH);
        }
        return dayOf(mYear, mMonth, 1).getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /** Refills the columns from the selected year down, so that month and day stay in the range. */
    private void refreshColumns() {
        int startYear = mStart.get(Calendar.YEAR);
        mYear = startYear + fillColumn(mYearColumn, labels(startYear, mEnd.get(Calendar.YEAR), "年", 0), mYear - startYear);
        int firstMonth = firstMonth();
        mMonth = firstMonth + fillColumn(mMonthColumn, labels(firstMonth, lastMonth(), "月", 1), mMonth - firstMonth);
        int firstDay = firstDay();
        mDay = firstDay + fillColumn(mDayColumn, labels(firstDay, lastDay(), "日", 0), mDay - firstDay);
    }

    /** Labels for the values first to last; shown is the value plus shift, e.g. month 0 as "1月". */
    private static String[] labels(int first, int last, String unit, int shift) {
        String[] labels = new String[Math.max(0, last - first + 1)];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = (first + i + shift) + unit;
        }
        return labels;
    }

    @Override
    protected void onSubmit(View v) {
        if (mPickerOptions.timeSelectListener != null) {
            // The reported Date is always midnight of the chosen day, since only year, month and
            // day columns exist here. The library's time picker can also show and report hours,
            // minutes and seconds when its type setting turns those columns on.
            mPickerOptions.timeSelectListener.onTimeSelect(dayOf(mYear, mMonth, mDay).getTime(), v);
        }
    }
}
