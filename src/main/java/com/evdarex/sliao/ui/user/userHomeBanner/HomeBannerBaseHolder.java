/*
 * Banner page holder whose FrameLayout root holds one child, replaced on each bind; itemType is
 * IMAGE or VIDEO, as set by the adapter.
 */
package com.evdarex.sliao.ui.user.userHomeBanner;

import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

public class HomeBannerBaseHolder extends RecyclerView.ViewHolder {
    public FrameLayout rootItem;
    public int itemType;
    public static final int IMAGE = 0;
    public static final int VIDEO = 1;

    public HomeBannerBaseHolder(View view) {
        super(view);
        // The cast requires the passed view to be a FrameLayout.
        rootItem = (FrameLayout) view;

    }

    public void addItemView(View view) {
        // Clearing first keeps at most one child when a holder is rebound.
        rootItem.removeAllViews();
        rootItem.addView(view);
    }
}
