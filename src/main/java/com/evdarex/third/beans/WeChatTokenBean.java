/*
 * Plain holder with a getter and setter for each field, gathering a WeChat login's openid, unionid
 * and profile in one object. It has no SerializedName mappings, so if Gson reads it, the JSON keys
 * must match the field names exactly.
 */
package com.evdarex.third.beans;

/**
 * The result of a WeChat login: the user's ids and profile as WeChat gives them.
 */
public class WeChatTokenBean {
    private String openid;
    private String unionid;
    private String nickname;
    /**
     * Kept as the int that WeChat gives, with no conversion here.
     */
    private int sex;
    private String headimgurl;

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public String getOpenid() {
        return this.openid;
    }

    public void setUnionid(String unionid) {
        this.unionid = unionid;
    }

    public String getUnionid() {
        return this.unionid;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getNickname() {
        return this.nickname;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public int getSex() {
        return this.sex;
    }

    public void setHeadimgurl(String headimgurl) {
        this.headimgurl = headimgurl;
    }

    public String getHeadimgurl() {
        return this.headimgurl;
    }
}
