/*
 * Supplies the guide overlay's bubble for the intimacy heart: an inflated layout placed with small
 * negative offsets and fixed anchor settings.
 */
package com.evdarex.sliao.ui.message.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.binioter.guideview.Component;
import com.evdarex.sliao.R;
import com.evdarex.uikit.util.SizeUtils;

public class IntimacyGuideComponent implements Component {
    private final Context mContext;

    public IntimacyGuideComponent(Context context) {
        mContext = context;
    }

    @Override
    public View getView(LayoutInflater inflater) {
        // Inflated with no parent; the guide overlay places the view.
        return inflater.inflate(R.layout.app_widget_intimacy_guide, null);
    }

    @Override
    public int getXOffset() {
        // Offsets are given in pixels, so each dp value is converted for the screen density.
        return -SizeUtils.dp2px(mContext, 6);
    }

    @Override
    public int getYOffset() {
        return -SizeUtils.dp2px(mContext, 4);
    }

    @Override
    public int getAnchor() {
        return 4;
    }

    @Override
    public int getFitPosition() {
        return 16;
    }
}
