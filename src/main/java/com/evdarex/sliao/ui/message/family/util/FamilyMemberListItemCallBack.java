/*
 * Callback interface that hands a caller a chosen sort position as an int.
 */
package com.evdarex.sliao.ui.message.family.util;

public interface FamilyMemberListItemCallBack {
    void setSortType(int postion);
}
