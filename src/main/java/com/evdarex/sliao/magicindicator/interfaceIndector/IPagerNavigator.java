package com.evdarex.sliao.magicindicator.interfaceIndector;

/**
 * 导航接口
 */
public interface IPagerNavigator {
    /**
     * 页面滚动时调用
     */
    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    /**
     * 页面选中时调用
     */
    void onPageSelected(int position);

    /**
     * 滚动状态改变时调用
     */
    void onPageScrollStateChanged(int state);

    /**
     * 数据改变时调用
     */
    void notifyDataSetChanged();

    /**
     * 添加到MagicIndicator时会被调用
     */
    void onAttachToMagicIndicator();

    /**
     * 从MagicIndicator移除时会被调用
     */
    void onDetachFromMagicIndicator();
}
