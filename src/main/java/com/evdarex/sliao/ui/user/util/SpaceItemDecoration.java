/*
 * Item decoration that adds a fixed gap after every item, whatever the layout manager.
 */
package com.evdarex.sliao.ui.user.util;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Keeps space pixels between the items of a flow list: each item gets space on its right and
 * bottom. (uikit.view.SpaceItemDecoration only spaces LinearLayoutManager lists.)
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    private final int space;

    public SpaceItemDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // Only right and bottom are set, so the last item of each row and the last row also get
        // the gap, and the left and top edges get none.
        outRect.right = space;
        outRect.bottom = space;
    }
}
