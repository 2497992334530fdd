/*
 * Static calls for the user sign endpoints. info reads InfoBean through build. signIn yields a
 * Single of Optional SignInBean through buildOptional. Neither method attaches a parameter map,
 * and the class keeps no state beyond its two path constants.
 */
package com.evdarex.datacenter.http.modules.base.user.sign;

import com.evdarex.core.Optional;
import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.base.user.sign.bean.InfoBean;
import com.evdarex.datacenter.http.modules.base.user.sign.bean.SignInBean;

import io.reactivex.Single;

public class Api {
    private static final String PATH_INFO = "/api/user/sign/info";
    private static final String PATH_SIGN_IN = "/api/user/sign/sign_in";

    public static Single<InfoBean> info() {
        return HttpBuilder.newInstance()
                .url(PATH_INFO)
                .build(InfoBean.class);
    }

    public static Single<Optional<SignInBean>> signIn() {
        return HttpBuilder.newInstance()
                .url(PATH_SIGN_IN)
                .buildOptional(SignInBean.class);
    }
}
