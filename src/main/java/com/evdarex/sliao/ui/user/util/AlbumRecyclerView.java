/*
 * A RecyclerView that, after laying out its children, also lays out an optional TextView given
 * through setDeleteAlbumTV, so that view's bounds are reset on every layout pass.
 */
package com.evdarex.sliao.ui.user.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SizeUtils;

public class AlbumRecyclerView extends RecyclerView {

    private TextView deleteAlbumTV;

    public AlbumRecyclerView(@NonNull Context context) {
        super(context);
    }

    public AlbumRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public AlbumRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (deleteAlbumTV!=null){
            // The bounds are fixed dp values converted to pixels: a band 375 dp wide and 50 dp
            // high, from 20 to 70 dp down. They do not depend on this view's own l, t, r and b.
            deleteAlbumTV.layout(0, SizeUtils.dp2px(20), SizeUtils.dp2px(375),SizeUtils.dp2px(70));
        }
    }


    public void setDeleteAlbumTV(TextView deleteAlbumTV){
        this.deleteAlbumTV = deleteAlbumTV;
    }

}
