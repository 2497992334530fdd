/*
 * Declares the contract for a list item that can be given a SquareUserListCallBack and can drop a
 * given TUser.
 */
package com.evdarex.sliao.ui.message.square.util;

import com.evdarex.datacenter.db.entity.TUser;

public interface SquareUserListItemCallBack {

    /**
     * 设置评论回调
     * @param callBack
     */
    void setCommentCallBack(SquareUserListCallBack callBack);


    /**
     * 移除用户
     * @param tUser
     */
    void removeUser(TUser tUser);
}
