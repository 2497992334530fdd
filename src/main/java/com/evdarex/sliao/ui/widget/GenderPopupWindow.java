package com.evdarex.sliao.ui.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import androidx.annotation.NonNull;

import com.evdarex.sliao.R;

import razerdp.basepopup.BasePopupWindow;

/**
 * A sheet at the bottom with male, female and cancel; the listener gets the tapped row (ll_male,
 * ll_female or ll_cancel) and closes the sheet itself.
 */
public class GenderPopupWindow extends BasePopupWindow {
    private View.OnClickListener mListener;

    public GenderPopupWindow(Context context) {
        super(context);
        setContentView(R.layout.app_widget_gender_pop);
        setPopupGravity(Gravity.BOTTOM);
    }

    @Override
    public void onViewCreated(@NonNull View contentView) {
        View.OnClickListener click = v -> {
            if (mListener != null) {
                mListener.onClick(v);
            }
        };
        findViewById(R.id.ll_male).setOnClickListener(click);
        findViewById(R.id.ll_female).setOnClickListener(click);
        findViewById(R.id.ll_cancel).setOnClickListener(click);
    }

    public void setOnItemClickListener(View.OnClickListener listener) {
        mListener = listener;
    }
}
