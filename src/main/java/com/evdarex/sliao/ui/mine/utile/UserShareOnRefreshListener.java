/*
 * Callbacks for paging results, refresh completion and showing an invitation dialog.
 */
package com.evdarex.sliao.ui.mine.utile;

public interface UserShareOnRefreshListener {

    void setNoMoreData(boolean hasMore,int size);

    void onRefreshFinish();

    void showInvitationDialog();

}
