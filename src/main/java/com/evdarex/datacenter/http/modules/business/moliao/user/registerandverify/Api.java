/*
 * Sends the close request to its fixed path with no parameters and returns the empty CloseBean
 * result wrapped in Optional through buildOptional.
 */
package com.evdarex.datacenter.http.modules.business.moliao.user.registerandverify;

import com.evdarex.core.Optional;
import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.business.moliao.user.registerandverify.beans.CloseBean;

import io.reactivex.Single;

public class Api
{
    private static final String PATH_CLOSE = "/api/user/passport/close";//注销

    /**
     * 注销
     */
    public static Single<Optional<CloseBean>> close()
    {
        // A new HttpBuilder is created on each call, so no request state is shared between calls.
        return HttpBuilder
                .newInstance()
                .url(PATH_CLOSE)
                .buildOptional(CloseBean.class);
    }
}
