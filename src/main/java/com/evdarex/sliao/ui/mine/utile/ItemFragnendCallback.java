/*
 * Lets a page receive a refresh listener and trigger refresh or load-more.
 */
package com.evdarex.sliao.ui.mine.utile;

public interface ItemFragnendCallback {
    void setUserOnItemCallBack(UserShareOnRefreshListener userShareOnRefreshListener);


    void userOnLoadMoreListener();

    void userOnRefreshListener();

}
