package com.evdarex.sliao.ui.message.square.util;

import com.evdarex.datacenter.db.entity.TUser;

/**
 * Callback for selecting or deselecting one user in a square user list; each call carries the
 * affected user.
 */
public interface SquareUserListCallBack {

    /**
     * 选择用户
     * @param tUser
     */
    void selectionUser(TUser tUser);

    /**
     * 取消选择用户
     * @param tUser
     */
    void cancelSelectionUser(TUser tUser);
}
