/*
 * A navigator adapter that builds one colour-flip title view per list item and one line indicator,
 * leaving text and style to two abstract hooks in subclasses. setListData replaces the list and
 * triggers a refresh, and getCount sizes the strip from it. An optional callback set through
 * addItemOnClickListener receives the tapped title view and its index.
 */
package com.evdarex.sliao.ui.party.adapter;

import android.content.Context;
import android.view.animation.AccelerateInterpolator;

import com.evdarex.sliao.magicindicator.CommonNavigatorAdapter;
import com.evdarex.sliao.magicindicator.LinePagerIndicator;
import com.evdarex.sliao.magicindicator.interfaceIndector.IPagerIndicator;
import com.evdarex.sliao.magicindicator.interfaceIndector.IPagerTitleView;
import com.evdarex.sliao.magicindicator.title.ColorFlipPagerTitleView;
import com.evdarex.sliao.magicindicator.title.SimplePagerTitleView;

import java.util.ArrayList;
import java.util.List;

public abstract class HomeTitleNavigatorAdapter<T>  extends CommonNavigatorAdapter {

    /**
     * Null until setListData is called; getCount treats null as zero, so getTitleView is never
     * asked for an index in a missing list.
     */
    private List<T> mData;

    private ViewPagerCallback viewPagerCallback;

    public void setListData(List<T> list) {
        // The list is kept by reference, so changes made to it later show only after another
        // notifyDataSetChanged.
        mData = list == null ? new ArrayList<>() : list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public IPagerTitleView getTitleView(Context context, final int position) {
        SimplePagerTitleView simplePagerTitleView = new ColorFlipPagerTitleView(context);
        getTitleViewConvert(simplePagerTitleView,mData.get(position));
        // The callback is checked when each title view is built, so a callback set later reaches
        // only views created after the next refresh.
        if (viewPagerCallback != null) {
            simplePagerTitleView.setOnClickListener((v -> {
                viewPagerCallback.onClickItemPosition(simplePagerTitleView,position);
            }));
        }
        return simplePagerTitleView;
    }

    public abstract void getTitleViewConvert(SimplePagerTitleView simplePagerTitleView, T content);

    @Override
    public IPagerIndicator getIndicator(Context context) {
        LinePagerIndicator linePagerIndicator = new LinePagerIndicator(context);
        linePagerIndicator.setMode(2);
        linePagerIndicator.setStartInterpolator(new AccelerateInterpolator());
        // The subclass hook runs after the mode and interpolator are set, so it can override
        // either one.
        getIndicatorConvert(linePagerIndicator);
        return linePagerIndicator;
    }

    public abstract void getIndicatorConvert(LinePagerIndicator linePagerIndicator);


    /**
     * 这里用以此方法回调点击位置的item
     *
     * SimplePagerTitleView 可用来修改颜色，字体等操作
     * position ： item index位置
     */
    public void addItemOnClickListener(ViewPagerCallback viewPagerCallback) {
        // Only one callback is held; each call replaces the previous one, and passing null stops
        // clicks from being wired on views built afterwards.
        this.viewPagerCallback = viewPagerCallback;
    }


    public interface ViewPagerCallback {
        void onClickItemPosition(SimplePagerTitleView view,int position);
    }

}
