/*
 * Plain holder of the QQ and WeChat settings that Third returns from getConfig(). WXEntryActivity
 * reads the WeChat app id and secret from here to build its token request. Nothing checks or
 * defaults these values, so any field not set stays null.
 */
package com.evdarex.third;

public class Config {

    private String qqAppId;
    private String weChatAppId;
    private String weChatAppSecret;
    private String weChatApiServer;

    public void setWeChatAppId(String weChatAppId) {
        this.weChatAppId = weChatAppId;
    }

    public String getWeChatAppId() {
        return this.weChatAppId;
    }

    public void setWeChatAppSecret(String weChatAppSecret) {
        this.weChatAppSecret = weChatAppSecret;
    }

    public String getWeChatAppSecret() {
        return this.weChatAppSecret;
    }

    public void setWeChatApiServer(String weChatApiServer) {
        this.weChatApiServer = weChatApiServer;
    }

    public String getWeChatApiServer() {
        return this.weChatApiServer;
    }

    public void setQqAppId(String qqAppId) {
        this.qqAppId = qqAppId;
    }

    public String getQqAppId() {
        return this.qqAppId;
    }
}
