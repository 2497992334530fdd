/*
 * Gson-mapped answer whose field names match the JSON keys exactly, as it has no SerializedName
 * mappings.
 */
package com.evdarex.third.beans;

/**
 * Answer of WeChat's sns/userinfo, or errcode and errmsg. sex: 1 male, 2 female, 0 unknown.
 */
public class WeChatUserInfoBean {
    private String nickname;
    private int sex;
    private String headimgurl;
    private String unionid;
    /**
     * When the JSON has no errcode, Gson leaves it at 0. A non-zero value marks the error that
     * errmsg describes.
     */
    private int errcode;
    private String errmsg;

    public String getNickname() {
        return this.nickname;
    }

    public int getSex() {
        return this.sex;
    }

    public String getHeadimgurl() {
        return this.headimgurl;
    }

    public String getUnionid() {
        return this.unionid;
    }

    public int getErrcode() {
        return this.errcode;
    }

    public String getErrmsg() {
        return this.errmsg;
    }
}
