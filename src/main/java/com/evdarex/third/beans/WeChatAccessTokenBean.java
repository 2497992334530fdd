/*
 * Gson-mapped answer: SerializedName maps the snake_case token key, and the other fields match by
 * their own names.
 */
package com.evdarex.third.beans;

import com.google.gson.annotations.SerializedName;

/**
 * Answer of WeChat's sns/oauth2/access_token: the token and openid, or errcode and errmsg.
 */
public class WeChatAccessTokenBean {
    @SerializedName("access_token")
    private String accessToken;
    private String openid;
    /**
     * A field absent from the JSON stays at Java's default, so errcode is 0 on an answer that
     * carries no error.
     */
    private int errcode;
    private String errmsg;

    public String getAccessToken() {
        return this.accessToken;
    }

    public String getOpenid() {
        return this.openid;
    }

    public int getErrcode() {
        return this.errcode;
    }

    public String getErrmsg() {
        return this.errmsg;
    }
}
