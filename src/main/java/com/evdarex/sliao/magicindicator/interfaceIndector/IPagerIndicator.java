package com.evdarex.sliao.magicindicator.interfaceIndector;

import com.evdarex.sliao.magicindicator.model.PositionData;

import java.util.List;

/**
 * 指示器接口
 */
public interface IPagerIndicator {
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
     * 提供各标题的位置数据，用于绘制指示器
     */
    void onPositionDataProvide(List<PositionData> dataList);
}
