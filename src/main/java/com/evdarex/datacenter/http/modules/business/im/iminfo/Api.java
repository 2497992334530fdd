/*
 * Builds requests for three chat endpoints as static methods. Each call starts a fresh
 * HttpBuilder, sets one of the path constants and, where needed, attaches a parameter map. It
 * returns the Single produced by build for the matching bean class. Calls share no state and may
 * run in any order.
 */
package com.evdarex.datacenter.http.modules.business.im.iminfo;

import com.evdarex.core.utils.CommonUtil;
import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.business.im.iminfo.beans.ChatIdsBean;
import com.evdarex.datacenter.http.modules.business.im.iminfo.beans.LoginInfoBean;
import com.evdarex.datacenter.http.modules.business.im.iminfo.beans.UserIdsBean;

import io.reactivex.Single;

import java.util.HashMap;
import java.util.List;

/**
 * web http接口
 */
public final class Api {
    private static final String PATH_LOGIN_INFO = "/api/chat/loginInfo";
    private static final String PATH_CHAT_IDS = "/api/chat/chatIds";
    private static final String PATH_USER_IDS = "/api/chat/userIds";

    //获取登录信息
    public static Single<LoginInfoBean> loginInfo() {
        return HttpBuilder.newInstance()
                .url(PATH_LOGIN_INFO)
                .build(LoginInfoBean.class);
    }

    //根据用户id获取用户im id
    public static Single<ChatIdsBean> chatIds(List<Long> userIds) {
        HashMap<String, Object> params = new HashMap<>();
        // The List is put into the map as-is, while userIds below converts its list with
        // CommonUtil first, so the two endpoints hand their id lists to the builder in different
        // forms.
        params.put("userIds", userIds);
        return HttpBuilder.newInstance()
                .url(PATH_CHAT_IDS)
                .params(params)
                .build(ChatIdsBean.class);
    }

    //根据im id获取用户用户id
    public static Single<UserIdsBean> userIds(List<String> imIds) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("imIds", CommonUtil.stringArray2JsonString(imIds));
        return HttpBuilder.newInstance()
                .url(PATH_USER_IDS)
                .params(params)
                .build(UserIdsBean.class);
    }
}
