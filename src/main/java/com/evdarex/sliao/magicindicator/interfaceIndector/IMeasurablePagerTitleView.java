/*
 * Adds content-edge queries to a pager title so indicators can fit the drawn text.
 */
package com.evdarex.sliao.magicindicator.interfaceIndector;

/**
 * 可测量的IPagerTitleView内容区域，用于做一些高级特效
 */
public interface IMeasurablePagerTitleView extends IPagerTitleView {
    int getContentLeft();

    int getContentTop();

    int getContentRight();

    int getContentBottom();
}
