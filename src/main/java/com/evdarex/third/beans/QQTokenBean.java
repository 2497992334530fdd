/*
 * Gson fills openid, access_token and expires_in from the login answer. unionid is stored through
 * setUnionid once it has been fetched.
 */
package com.evdarex.third.beans;

import com.google.gson.annotations.SerializedName;

/**
 * The result of a QQ login, parsed from the JSON the QQ SDK answers with; unionid is asked for
 * afterwards.
 */
public class QQTokenBean {
    private String openid;
    /**
     * SerializedName maps the JSON's snake_case keys onto these camel-case fields; openid and
     * unionid match by field name.
     */
    @SerializedName("access_token")
    private String accessToken;
    @SerializedName("expires_in")
    private String expiresIn;
    private String unionid;

    public String getOpenid() {
        return this.openid;
    }

    public String getAccessToken() {
        return this.accessToken;
    }

    /**
     * Seconds, as text.
     */
    public String getExpiresIn() {
        return this.expiresIn;
    }

    public void setUnionid(String unionid) {
        this.unionid = unionid;
    }

    public String getUnionid() {
        return this.unionid;
    }
}
