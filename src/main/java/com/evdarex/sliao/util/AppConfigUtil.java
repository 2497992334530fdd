/*
 * Holds app-wide limits, list page size and intent keys, and maps a money-type code to its
 * localized label.
 */
package com.evdarex.sliao.util;

import com.blankj.utilcode.util.Utils;
import com.evdarex.sliao.R;

public class AppConfigUtil {
    public static final int ITEM_LOADER_MORE_SIZE = 20;//列表加载item的条数
    public static final int USER_SIGN_MAX_NUM = 10;//修改个性签名内容最大值
    public static final int USER_ALBUM_MAX_NUM = 5000;//个人相册最大数量
    public static final int USER_QUICK_WORD_SIZE = 15;//用户快速聊天最大数量
    public static final int USER_FIRST_QUICK_WORD_SIZE = 3;//用户快速聊天最大数量(通过加好友进来的)

    /**
     * 3 * 60 * 1000 = 180000 ms, which is three minutes.
     */
    public static final long USER_VOICE_MAX_TIME = 3 * 60 * 1000;//录音最大时间
    public static final String MODIFY_RETURN_DATA = "modify_return_data";//修改一些对象返回数据
    public static final String MODIFY_USER_LIST_DATA = "user_list_data";//用户列表数据

    /**
     * Codes 0, 1 and 2 map to their own string resources; any other code gets the unknown-currency
     * label.
     */
    public static String MoneyTypeConvertString(int moneyType) {
        switch (moneyType) {
            case 0: {
                return Utils.getApp().getString(R.string.app_common_rmb);
            }
            case 1: {
                return Utils.getApp().getString(R.string.app_common_diamond);
            }
            case 2: {
                return Utils.getApp().getString(R.string.app_common_liao_bi);
            }
            default:
                return Utils.getApp().getString(R.string.app_common_coin_unknown);
        }
    }
}
