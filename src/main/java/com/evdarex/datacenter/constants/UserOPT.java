/*
 * Process-wide mutable holders for a deletion result string and a deleted account id; both start
 * null.
 */
package com.evdarex.datacenter.constants;

public class UserOPT {
    public static String DEL_RETURN;

    /**
     * 存储删除账号id
     */
    public static Long DEL_USER_ID;
}
