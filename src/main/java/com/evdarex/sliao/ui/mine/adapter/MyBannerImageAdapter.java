/*
 * A banner adapter base class whose pages are full-size ImageViews wrapped in `BannerImageHolder`.
 * It stays abstract so subclasses bind each item into the holder.
 */
package com.evdarex.sliao.ui.mine.adapter;

import android.view.ViewGroup;
import android.widget.ImageView;

import com.youth.banner.adapter.BannerAdapter;
import com.youth.banner.holder.BannerImageHolder;

import java.util.List;

public abstract class MyBannerImageAdapter<T> extends BannerAdapter<T, BannerImageHolder> {
    public MyBannerImageAdapter(List<T> datas) {
        super(datas);
    }
    
    @Override
    public void setDatas(List<T> datas) {
        // The base setter is followed by an explicit full refresh, so the banner redraws after new
        // data is set.
        super.setDatas(datas);
        notifyDataSetChanged();
    }

    public List<T> getDatas() {
        // Returns the inherited `mDatas` list itself, so changes made through it affect the
        // adapter's data.
        return mDatas;
    }

    @Override
    public BannerImageHolder onCreateHolder(ViewGroup parent, int viewType) {
        ImageView imageView = new ImageView(parent.getContext());
        // Each page's ImageView fills the banner in both directions. `CENTER` shows the image
        // unscaled in the middle.
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
        //修改scaleType
        imageView.setScaleType(ImageView.ScaleType.CENTER);
        return new BannerImageHolder(imageView);
    }
}
