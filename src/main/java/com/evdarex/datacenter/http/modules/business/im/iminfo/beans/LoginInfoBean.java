/*
 * Holds chatId and password strings behind plain accessors with no checks; the chat Api.loginInfo
 * returns its response as this type.
 */
package com.evdarex.datacenter.http.modules.business.im.iminfo.beans;

/**
 * 获取登录信息bean
 */
public class LoginInfoBean {
    private String chatId;
    private String password;

    public void setChatId(String chatId) {
        this.chatId = chatId;
    }

    public String getChatId() {
        return chatId;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getPassword() {
        return password;
    }
}
