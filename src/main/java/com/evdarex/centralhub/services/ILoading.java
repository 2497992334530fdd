/*
 * Contract for showing and hiding a loading indicator; implementations decide how it looks.
 */
package com.evdarex.centralhub.services;

public interface ILoading {

    /**
     * 显示加载状态
     */
    void showLoading();

    /**
     * 隐藏加载状态
     */
    void hideLoading();
}
