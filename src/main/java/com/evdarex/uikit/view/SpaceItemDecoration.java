/*
 * Gives RecyclerView items spacing along the scroll axis of a LinearLayoutManager. The first item
 * gets begin before it, every other item gets space before it, and the last item also gets end
 * after it. Under any other layout manager, items get no offsets.
 */
package com.evdarex.uikit.view;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class SpaceItemDecoration extends RecyclerView.ItemDecoration{

    private final int space;
    private final int begin;
    private final int end;

    public SpaceItemDecoration(int space, int begin, int end) {
        this.space = space;
        this.begin = begin;
        this.end = end;
    }
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            // For a view without an adapter position (-1), this falls into the space branch. It
            // also gets end when the item count is zero.
            int pos = parent.getChildAdapterPosition(view);
            int orientation = ((LinearLayoutManager) layoutManager).getOrientation();
            if (orientation == LinearLayoutManager.VERTICAL) {
                //竖直方向的
                if (pos == 0)
                    //第一个需要top
                    outRect.top = begin;
                else{
                    outRect.top = space;
                }
                //最后一个,需要bottom
                if(pos == layoutManager.getItemCount() - 1){
                    outRect.bottom = end;
                }
            } else {
                if (pos == 0)
                    //第一个需要left
                    outRect.left = begin;
                else{
                    outRect.left = space;
                }
                //最后一个,需要right
                if(pos == layoutManager.getItemCount() - 1){
                    outRect.right = end;
                }
            }
        }
    }
}
