/*
 * Builds a horizontally scrolling title strip with an indicator layer behind it, rebuilt from a
 * CommonNavigatorAdapter by init whenever the adapter is replaced or reports new data. After each
 * layout it records every title's bounds in mPositionDataList, hands them to the indicator and
 * scrolls to the current title. Page callbacks forward to the indicator and drive each title's
 * enter, leave, select and deselect calls, and mCurrentIndex is shared by selection, layout and
 * scrolling.
 */
package com.evdarex.sliao.magicindicator;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.evdarex.sliao.magicindicator.interfaceIndector.IMeasurablePagerTitleView;
import com.evdarex.sliao.magicindicator.interfaceIndector.IPagerIndicator;
import com.evdarex.sliao.magicindicator.interfaceIndector.IPagerNavigator;
import com.evdarex.sliao.magicindicator.interfaceIndector.IPagerTitleView;
import com.evdarex.sliao.magicindicator.model.PositionData;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of titles that scrolls sideways, with an indicator under them. The titles and the
 * indicator come from a CommonNavigatorAdapter; the selected title is scrolled to scrollPivotX of
 * the width (0.5 is the middle).
 */
public class CommonNavigator extends FrameLayout implements IPagerNavigator {
    private HorizontalScrollView mScrollView;
    private LinearLayout mTitleContainer;
    private FrameLayout mIndicatorContainer;
    private IPagerIndicator mIndicator;
    private CommonNavigatorAdapter mAdapter;
    /**
     * Fraction of this view's width where the selected title's centre should land; 0 puts it at
     * the left edge and 1 at the right.
     */
    private float mScrollPivotX = 0.5f;
    /**
     * Index of the selected page; kept across rebuilds and clamped in init when the title count
     * shrinks.
     */
    private int mCurrentIndex;
    /**
     * Bounds of each title, rebuilt on every layout; it is empty from init until the next layout,
     * so scrollTo does nothing in between.
     */
    private final List<PositionData> mPositionDataList = new ArrayList<>();

    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            init();
        }
    };

    public CommonNavigator(Context context) {
        super(context);
    }

    public void setScrollPivotX(float scrollPivotX) {
        mScrollPivotX = scrollPivotX;
    }

    public void setAdapter(CommonNavigatorAdapter adapter) {
        // Setting the same adapter again does nothing, so the observer is not registered twice and
        // the strip is not rebuilt.
        if (mAdapter == adapter) {
            return;
        }
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mObserver);
        }
        // Rebuilds even when the new adapter is null, which leaves this view empty.
        init();
    }

    private void init() {
        removeAllViews();
        mPositionDataList.clear();
        // The indicator is cleared before the null-adapter return, so page callbacks have nothing
        // to forward to until a new adapter is set.
        mIndicator = null;
        if (mAdapter == null) {
            return;
        }
        mScrollView = new HorizontalScrollView(getContext());
        mScrollView.setHorizontalScrollBarEnabled(false);
        mScrollView.setOverScrollMode(OVER_SCROLL_NEVER);
        FrameLayout content = new FrameLayout(getContext());
        mIndicatorContainer = new FrameLayout(getContext());
        mTitleContainer = new LinearLayout(getContext());
        mTitleContainer.setOrientation(LinearLayout.HORIZONTAL);
        // The indicator container is added before the titles, so the titles draw on top of it, and
        // both share one scrollable content frame.
        content.addView(mIndicatorContainer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        content.addView(mTitleContainer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mScrollView.addView(content, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mScrollView.setFillViewport(true);
        addView(mScrollView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        int count = mAdapter.getCount();
        // Clamps the selection when the list has shrunk: with 0 titles it becomes 0, and with 5
        // titles and index 7 it becomes 4.
        if (mCurrentIndex >= count) {
            mCurrentIndex = Math.max(0, count - 1);
        }
        for (int i = 0; i < count; i++) {
            IPagerTitleView title = mAdapter.getTitleView(getContext(), i);
            // Titles that are not Views are skipped, so later child indices can differ from
            // adapter positions.
            if (title instanceof View) {
                View view = (View) title;
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                mTitleContainer.addView(view, lp);
            }
        }
        mIndicator = mAdapter.getIndicator(getContext());
        if (mIndicator instanceof View) {
            mIndicatorContainer.addView((View) mIndicator, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        for (int i = 0; i < count; i++) {
            selectTitle(i, i == mCurrentIndex);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (mAdapter == null || mTitleContainer == null) {
            return;
        }
        mPositionDataList.clear();
        for (int i = 0; i < mTitleContainer.getChildCount(); i++) {
            View v = mTitleContainer.getChildAt(i);
            PositionData data = new PositionData();
            data.mLeft = v.getLeft();
            data.mTop = v.getTop();
            data.mRight = v.getRight();
            data.mBottom = v.getBottom();
            // Titles that can report their content bounds supply them; the others use their full
            // view bounds as the content area.
            if (v instanceof IMeasurablePagerTitleView) {
                IMeasurablePagerTitleView t = (IMeasurablePagerTitleView) v;
                data.mContentLeft = t.getContentLeft();
                data.mContentTop = t.getContentTop();
                data.mContentRight = t.getContentRight();
                data.mContentBottom = t.getContentBottom();
            } else {
                data.mContentLeft = data.mLeft;
                data.mContentTop = data.mTop;
                data.mContentRight = data.mRight;
                data.mContentBottom = data.mBottom;
            }
            mPositionDataList.add(data);
        }
        if (mIndicator != null) {
            mIndicator.onPositionDataProvide(mPositionDataList);
            // Resets the indicator to the current title with zero offset, so it matches the new
            // positions before any scroll event.
            mIndicator.onPageScrolled(mCurrentIndex, 0, 0);
        }
        // Scrolls on every layout, so the current title stays at the pivot after size changes.
        scrollTo(mCurrentIndex);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mIndicator != null) {
            mIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
        // At offset 0 the page rests on position, so there is no pair of titles to blend.
        if (mTitleContainer == null || positionOffset == 0) {
            return;
        }
        int count = mTitleContainer.getChildCount();
        // The last page has no next title, so no titles change there. Example: with 3 titles,
        // position 1 and offset 0.4, title 1 leaves and title 2 enters, both given 0.4.
        if (position + 1 < count) {
            View leaving = mTitleContainer.getChildAt(position);
            View entering = mTitleContainer.getChildAt(position + 1);
            if (leaving instanceof IPagerTitleView && entering instanceof IPagerTitleView) {
                ((IPagerTitleView) leaving).onLeave(position, count, positionOffset, true);
                ((IPagerTitleView) entering).onEnter(position + 1, count, positionOffset, true);
            }
        }
    }

    @Override
    public void onPageSelected(int position) {
        mCurrentIndex = position;
        if (mTitleContainer != null) {
            for (int i = 0; i < mTitleContainer.getChildCount(); i++) {
                selectTitle(i, i == position);
            }
        }
        if (mIndicator != null) {
            mIndicator.onPageSelected(position);
        }
        // Uses positions from the last layout; before any layout the list is empty and this does
        // nothing.
        scrollTo(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (mIndicator != null) {
            mIndicator.onPageScrollStateChanged(state);
        }
    }

    @Override
    public void notifyDataSetChanged() {
        init();
    }

    @Override
    public void onAttachToMagicIndicator() {
        // Builds the views when attached; if an adapter was set earlier, init runs again here.
        init();
    }

    @Override
    public void onDetachFromMagicIndicator() {
    }

    private void selectTitle(int index, boolean selected) {
        // Requires mTitleContainer, which init builds before calling this and onPageSelected
        // checks; an index past the children gets null from getChildAt and fails the instanceof
        // check.
        View v = mTitleContainer.getChildAt(index);
        if (v instanceof IPagerTitleView) {
            int count = mTitleContainer.getChildCount();
            if (selected) {
                ((IPagerTitleView) v).onSelected(index, count);
            } else {
                ((IPagerTitleView) v).onDeselected(index, count);
            }
        }
    }

    private void scrollTo(int index) {
        // Ignores the call until the scroll view exists and positions are recorded, and for an
        // index outside them.
        if (mScrollView == null || index < 0 || index >= mPositionDataList.size()) {
            return;
        }
        PositionData data = mPositionDataList.get(index);
        // Puts the title's centre at the pivot. Example: centre 300 in a 400-wide view with pivot
        // 0.5 scrolls to 100; the scroll view clamps negative targets to 0.
        mScrollView.smoothScrollTo((int) (data.horizontalCenter() - getWidth() * mScrollPivotX), 0);
    }
}
