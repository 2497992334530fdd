/*
 * Title callbacks: discrete selected and deselected changes, plus onLeave and onEnter reporting
 * how far a title has moved out of or into selection while the pager scrolls.
 */
package com.evdarex.sliao.magicindicator.interfaceIndector;

/**
 * 指示器标题<br>
 * 提供选中、未选中回调，以及离开和进入选中位置的百分比回调
 */
public interface IPagerTitleView {
    /**
     * 变为选中状态
     */
    void onSelected(int index, int totalCount);

    /**
     * 变为未选中状态
     */
    void onDeselected(int index, int totalCount);


    void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight);

    void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight);
}
