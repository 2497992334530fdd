package com.evdarex.datacenter.http.modules.base.user.privilege;

import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.base.user.privilege.beans.ConfigsBean;
import com.evdarex.datacenter.http.modules.base.user.privilege.beans.StateBean;

import io.reactivex.Single;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class Api {
    private static final String PATH_CONFIGS = "/api/user/privilege/configs";
    private static final String PATH_STATE = "/api/user/privilege/state";

    /**
     * <pre>
     * * 返回VIP和等级特权配置
     * * Request 无
     * * Response
     * * levelPrivileges	Array<Object>	level	number	等级
     * *                                 privileges	Array<number>	特权列表
     * * vipPrivileges	Array<Object>	vip	number	vip等级
     * *                               privileges	Array<number>	特权列表
     * </pre>
     */
    public static Single<ConfigsBean> configs(){
        // No parameters are sent; the whole configuration comes back in one call.
        return HttpBuilder.newInstance()
                .url(PATH_CONFIGS)
                .build(ConfigsBean.class);
    }


    /**
     * <pre>
     * * 用户特权状态
     * * Request
     * * param	Array<int>	privileges 特权列表
     * * Response
     * * privileges	Array<Object>	id	number	特权ID
     * * have	Boolean	true-拥有
     * </pre>
     */
    public static Single<StateBean> state(List<Integer> privileges){
        // The list goes in unchanged as an array value, so its encoding depends on HttpBuilder.
        Map<String, Object> params = new HashMap<>();
        params.put("privileges", privileges);
        return HttpBuilder.newInstance()
                .url(PATH_STATE)
                .params(params)
                .build(StateBean.class);
    }
}
