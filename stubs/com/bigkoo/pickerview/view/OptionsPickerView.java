package com.bigkoo.pickerview.view;

import android.view.View;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.configure.PickerOptions;
import com.contrarywind.interfaces.IPickerViewData;

import java.util.List;

/**
 * Replacement for the unserved Android-PickerView library: a picker of up to three columns of
 * items. {@link #setPicker(List, List)} links the second column to the first (it shows the list of
 * the selected first item); {@link #setNPicker} keeps the columns independent. Confirming reports
 * the selected index of each column.
 */
public class OptionsPickerView<T> extends BasePickerView {
    private final NumberPicker[] mColumns = new NumberPicker[3];
    /** The index to select in each column; kept for a column that has no items yet. */
    private final int[] mSelected = new int[3];
    private List<T> mOptions1Items;
    private List<List<T>> mLinkedOptions2Items;
    private List<T> mOptions2Items;
    private List<T> mOptions3Items;
    private boolean mLinked;

    public OptionsPickerView(PickerOptions options) {
        super(options);
        mSelected[0] = options.option1;
        mSelected[1] = options.option2;
        mSelected[2] = options.option3;
        for (int i = 0; i < mColumns.length; i++) {
            final int column = i;
            mColumns[i] = addColumn();
            mColumns[i].setOnValueChangedListener((picker, oldVal, newVal) -> onColumnChanged(column, newVal));
        }
        refreshColumns();
    }

    public void setPicker(List<T> options1Items) {
        setPicker(options1Items, null);
    }

    public void setPicker(List<T> options1Items, List<List<T>> options2Items) {
        mLinked = true;
        mOptions1Items = options1Items;
        mLinkedOptions2Items = options2Items;
        mOptions2Items = null;
        mOptions3Items = null;
        refreshColumns();
    }

    public void setNPicker(List<T> options1Items, List<T> options2Items, List<T> options3Items) {
        mLinked = false;
        mOptions1Items = options1Items;
        mLinkedOptions2Items = null;
        mOptions2Items = options2Items;
        mOptions3Items = options3Items;
        refreshColumns();
    }

    public void setSelectOptions(int option1) {
        setSelectOptions(option1, 0, 0);
    }

    public void setSelectOptions(int option1, int option2) {
        setSelectOptions(option1, option2, 0);
    }

    public void setSelectOptions(int option1, int option2, int option3) {
        mSelected[0] = option1;
        mSelected[1] = option2;
        mSelected[2] = option3;
        refreshColumns();
    }

    private void onColumnChanged(int column, int index) {
        mSelected[column] = index;
        if (mLinked && column == 0) {
            // The second column now shows the list of the newly selected first item.
            if (mPickerOptions.isRestoreItem) {
                mSelected[1] = 0;
            }
            fill(1, labels(secondColumnItems()));
        }
        if (mPickerOptions.optionsSelectChangeListener != null) {
            mPickerOptions.optionsSelectChangeListener.onOptionsSelectChanged(current(0), current(1), current(2));
        }
    }

    /** The selected index of a column; 0 for a hidden one. */
    private int current(int column) {
        return mColumns[column].getVisibility() == View.VISIBLE ? mColumns[column].getValue() : 0;
    }

    private void fill(int column, String[] labels) {
        int selected = fillColumn(mColumns[column], labels, mSelected[column]);
        if (labels != null && labels.length > 0) {
            mSelected[column] = selected;
        }
    }

    private List<T> secondColumnItems() {
        if (!mLinked) {
            return mOptions2Items;
        }
        if (mLinkedOptions2Items == null || mSelected[0] >= mLinkedOptions2Items.size()) {
            return null;
        }
        return mLinkedOptions2Items.get(mSelected[0]);
    }

    private void refreshColumns() {
        fill(0, labels(mOptions1Items));
        fill(1, labels(secondColumnItems()));
        // Linked mode never fills the third column, so it stays hidden. The library's three-list
        // setPicker also links a third level to the second, and this stub has no such overload.
        fill(2, labels(mLinked ? null : mOptions3Items));
    }

    private String[] labels(List<T> items) {
        if (items == null) {
            return null;
        }
        String[] labels = new String[items.size()];
        for (int i = 0; i < labels.length; i++) {
            T item = items.get(i);
            String text = item instanceof IPickerViewData ? ((IPickerViewData) item).getPickerViewText() : String.valueOf(item);
            labels[i] = text == null ? "" : text;
        }
        return labels;
    }

    @Override
    protected void onSubmit(View v) {
        if (mPickerOptions.optionsSelectListener != null) {
            mPickerOptions.optionsSelectListener.onOptionsSelect(current(0), current(1), current(2), v);
        }
    }
}
