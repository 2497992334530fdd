package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.bigkoo.pickerview.configure.PickerOptions;

/**
 * Replacement for the unserved Android-PickerView library: the dialog both pickers share. It fills
 * the screen with the outside colour, holds a bar with a cancel and a confirm button at the bottom,
 * and below it one NumberPicker per column. A tap outside the panel or on cancel closes it; confirm
 * reports the selection through {@link #onSubmit(View)} and closes it.
 */
public abstract class BasePickerView {
    protected final PickerOptions mPickerOptions;
    protected final Context mThemedContext;
    private final FrameLayout mRootView;
    private final LinearLayout mColumnsView;
    private Dialog mDialog;

    protected BasePickerView(PickerOptions options) {
        mPickerOptions = options;
        mThemedContext = new ContextThemeWrapper(options.context, android.R.style.Theme_Material_Light);

        mRootView = new FrameLayout(mThemedContext);
        mRootView.setBackgroundColor(options.outSideColor);
        mRootView.setOnClickListener(v -> dismiss());

        LinearLayout panel = new LinearLayout(mThemedContext);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setBackgroundColor(Color.WHITE);
        // Consumes taps on the panel so that only taps outside it close the picker.
        panel.setClickable(true);
        FrameLayout.LayoutParams panelParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        mRootView.addView(panel, panelParams);

        LinearLayout bar = new LinearLayout(mThemedContext);
        bar.setOrientation(LinearLayout.HORIZONTAL);
        bar.setBackgroundColor(Color.parseColor("#F5F5F5"));
        TextView cancel = createButton("取消", Color.parseColor("#999999"));
        cancel.setOnClickListener(v -> dismiss());
        TextView submit = createButton("确定", Color.parseColor("#FF4F8B"));
        submit.setOnClickListener(v -> {
            onSubmit(v);
            dismiss();
        });
        bar.addView(cancel);
        bar.addView(new View(mThemedContext), new LinearLayout.LayoutParams(0, 1, 1f));
        bar.addView(submit);
        panel.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        mColumnsView = new LinearLayout(mThemedContext);
        mColumnsView.setOrientation(LinearLayout.HORIZONTAL);
        panel.addView(mColumnsView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    private TextView createButton(String text, int color) {
        TextView button = new TextView(mThemedContext);
        button.setText(text);
        button.setTextColor(color);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        int padding = dp(16);
        button.setPadding(padding, dp(12), padding, dp(12));
        return button;
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                mThemedContext.getResources().getDisplayMetrics());
    }

    /** Adds a column; its values are set with {@link #fillColumn}. */
    protected NumberPicker addColumn() {
        NumberPicker picker = new NumberPicker(mThemedContext);
        picker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        picker.setWrapSelectorWheel(false);
        if (mPickerOptions.textSizeContent > 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            picker.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, mPickerOptions.textSizeContent,
                    mThemedContext.getResources().getDisplayMetrics()));
        }
        mColumnsView.addView(picker, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        return picker;
    }

    /**
     * Shows the labels in the column and selects the given index, kept inside the list. A column
     * without labels is hidden and reads as index 0. Returns the selected index.
     */
    protected static int fillColumn(NumberPicker picker, String[] labels, int index) {
        // The old labels are dropped first: NumberPicker checks them against the new bounds.
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        if (labels == null || labels.length == 0) {
            picker.setMaxValue(0);
            picker.setValue(0);
            picker.setVisibility(View.GONE);
            return 0;
        }
        picker.setMaxValue(labels.length - 1);
        picker.setDisplayedValues(labels);
        int selected = Math.max(0, Math.min(index, labels.length - 1));
        picker.setValue(selected);
        picker.setVisibility(View.VISIBLE);
        return selected;
    }

    /** Called with the confirm button when the user confirms the selection. */
    protected abstract void onSubmit(View v);

    public void show() {
        if (mDialog == null) {
            mDialog = new Dialog(mPickerOptions.context, android.R.style.Theme_Translucent_NoTitleBar);
            mDialog.setContentView(mRootView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        mDialog.show();
    }

    public void dismiss() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    public boolean isShowing() {
        return mDialog != null && mDialog.isShowing();
    }
}
