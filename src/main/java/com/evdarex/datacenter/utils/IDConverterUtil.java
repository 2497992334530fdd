/*
 * Converts between numeric user and group ids and the string ids and conversation ids of the IM
 * layer. Ids are prefixed with the platform code from the local API config, and the numeric id is
 * read back from the text after the last underscore.
 */
package com.evdarex.datacenter.utils;

import com.evdarex.core.utils.I18nUtil;
import com.evdarex.datacenter.repository.CommonRepository;

public final class IDConverterUtil
{
    public static final String TIM_ADMIN_ACCOUNT = "administrator";

    public static String getIMIdByUserId(long userId)
    {
        return CommonRepository.getInstance().getApiConfigFromLocal().getPlatformCode() + "_" + userId;
    }

    /**
     * For "abc_42" this returns 42. A string with no underscore, such as TIM_ADMIN_ACCOUNT, is
     * parsed whole and throws NumberFormatException, as does any non-numeric suffix.
     */
    public static long getUserIdByIMId(String imId)
    {
        return Long.parseLong(imId.substring(imId.lastIndexOf("_") + 1));
    }

    public static String getIMIdByGroupId(long groupId)
    {
        return CommonRepository.getInstance().getApiConfigFromLocal().getPlatformCode() + "_family_" + groupId;
    }

    public static long getGroupIdByIMId(String imId)
    {
        return Long.parseLong(imId.substring(imId.lastIndexOf("_") + 1));
    }

    /**
     * True only when the id starts with "c2c_"; a null id throws.
     */
    public static boolean isC2CConversationId(String id)
    {
        return id.indexOf("c2c_") == 0;
    }

    /**
     * Works for both user and group conversations, since both end in the numeric id after the last
     * underscore, so "c2c_abc_42" gives 42.
     */
    public static long getServerIdByIMConversationId(String id)
    {
        return Long.parseLong(id.substring(id.lastIndexOf("_") + 1));
    }

    public static String getIMConversationIdByUserIMId(String id)
    {
        return I18nUtil.formatString("c2c_%s", id);
    }

    public static String getIMConversationIdByGroupIMId(String id)
    {
        return I18nUtil.formatString("group_%s", id);
    }

    public static String getIMConversationIdByUserId(long userId)
    {
        return getIMConversationIdByUserIMId(getIMIdByUserId(userId));
    }

    public static String getIMConversationIdByGroupId(long groupId)
    {
        return getIMConversationIdByGroupIMId(getIMIdByGroupId(groupId));
    }
}
