/*
 * Holds the settings bundled with the app as a tree of plain objects. The top level has the
 * channel code, the server config url and its fallback, two feature flags, and one nested object
 * per SDK. Every field starts at a non-null default (an empty string, false, 0 or a fresh nested
 * object), and no class declares a setter or a constructor with arguments. Each getter returns its
 * field as stored, so nested objects are handed out by reference, never copied.
 */
package com.evdarex.centralhub.services.config.beans;

/**
 * The config bundled with the app: channel, where the server config comes from (and the one used
 * before it arrives), and the keys of the SDKs. Field names are the JSON keys; every nested
 * config starts as an empty object, so a key missing from the JSON never gives null.
 */
public class LocalConfigBean {
    /**
     * Strings default to "" rather than null, so callers can test them with isEmpty() without a
     * null check.
     */
    private String channelCode = "";
    private String serverConfigUrl = "";
    /**
     * A fresh ServerConfigBean builds its own DataBean, so getServerConfig().getData() is non-null
     * on a default instance.
     */
    private ServerConfigBean serverConfig = new ServerConfigBean();
    /**
     * Both flags default to false when nothing sets them; their getters use the get prefix, not
     * is.
     */
    private boolean enableThirdLogin;
    private boolean enableThirdShare;
    private LocalAgoraConfig agora = new LocalAgoraConfig();
    private LocalTIMSDKConfig timsdk = new LocalTIMSDKConfig();
    private LocalOppoPushConfig oppoPush = new LocalOppoPushConfig();
    private LocalBuglyConfig bugly = new LocalBuglyConfig();
    private LocalTrackingIOConfig trackingIO = new LocalTrackingIOConfig();
    private LocalOAIDConfig oaid = new LocalOAIDConfig();
    private LocalPhoneAuthConfig phoneAuth = new LocalPhoneAuthConfig();
    private LocalWeChatConfig weChat = new LocalWeChatConfig();
    private LocalQQConfig qq = new LocalQQConfig();
    private LocalNeteaseMobSecConfig neteaseMobSec = new LocalNeteaseMobSecConfig();
    private LocalACRCloudConfig acrCloud = new LocalACRCloudConfig();
    private LocalMHUIConfig mhui = new LocalMHUIConfig();

    public String getChannelCode() {
        return channelCode;
    }

    /**
     * Absolute url of the server config document.
     */
    public String getServerConfigUrl() {
        return serverConfigUrl;
    }

    /**
     * Used until a server config has been fetched; its data.apiServer must be set.
     */
    public ServerConfigBean getServerConfig() {
        return serverConfig;
    }

    public boolean getEnableThirdLogin() {
        return enableThirdLogin;
    }

    public boolean getEnableThirdShare() {
        return enableThirdShare;
    }

    public LocalAgoraConfig getAgora() {
        return agora;
    }

    public LocalTIMSDKConfig getTimsdk() {
        return timsdk;
    }

    public LocalOppoPushConfig getOppoPush() {
        return oppoPush;
    }

    public LocalBuglyConfig getBugly() {
        return bugly;
    }

    public LocalTrackingIOConfig getTrackingIO() {
        return trackingIO;
    }

    public LocalOAIDConfig getOaid() {
        return oaid;
    }

    public LocalPhoneAuthConfig getPhoneAuth() {
        return phoneAuth;
    }

    public LocalWeChatConfig getWeChat() {
        return weChat;
    }

    public LocalQQConfig getQq() {
        return qq;
    }

    public LocalNeteaseMobSecConfig getNeteaseMobSec() {
        return neteaseMobSec;
    }

    public LocalACRCloudConfig getAcrCloud() {
        return acrCloud;
    }

    public LocalMHUIConfig getMhui() {
        return mhui;
    }

    /**
     * Only an app id, "" by default.
     */
    public static class LocalAgoraConfig {
        private String appId = "";

        public String getAppId() {
            return appId;
        }
    }

    /**
     * Tencent IM: the SDK app id and the business ids of each vendor's offline push.
     */
    public static class LocalTIMSDKConfig {
        /**
         * Every id is an int that defaults to 0 when its key is absent.
         */
        private int appId;
        private int oppoBusinessId;
        private int vivoBusinessId;
        private int fcmBusinessId;
        private int xiaomiBusinessId;
        private int hwBusinessId;
        private int honorBusinessId;
        private int meizuBusinessId;

        public int getAppId() {
            return appId;
        }

        public int getOppoBusinessId() {
            return oppoBusinessId;
        }

        public int getVivoBusinessId() {
            return vivoBusinessId;
        }

        public int getFcmBusinessId() {
            return fcmBusinessId;
        }

        public int getXiaomiBusinessId() {
            return xiaomiBusinessId;
        }

        public int getHwBusinessId() {
            return hwBusinessId;
        }

        public int getHonorBusinessId() {
            return honorBusinessId;
        }

        public int getMeizuBusinessId() {
            return meizuBusinessId;
        }
    }

    /**
     * A key and secret pair, both "" by default.
     */
    public static class LocalOppoPushConfig {
        private String appKey = "";
        private String appSecret = "";

        public String getAppKey() {
            return appKey;
        }

        public String getAppSecret() {
            return appSecret;
        }
    }

    public static class LocalBuglyConfig {
        private String appId = "";

        public String getAppId() {
            return appId;
        }
    }

    public static class LocalTrackingIOConfig {
        /**
         * isEnable() is false unless the JSON sets it, whatever appKey holds.
         */
        private boolean enable;
        private String appKey = "";

        public boolean isEnable() {
            return enable;
        }

        public String getAppKey() {
            return appKey;
        }
    }

    public static class LocalOAIDConfig {
        /**
         * Defaults to false, so an all-zero OAID is kept as a value unless the JSON turns this on.
         */
        private boolean treatZeroAsNull;

        /**
         * Whether an all-zero OAID counts as no OAID.
         */
        public boolean isTreatZeroAsNull() {
            return treatZeroAsNull;
        }
    }

    /**
     * Aliyun one-key login.
     */
    public static class LocalPhoneAuthConfig {
        /**
         * Only a secret, "" by default.
         */
        private String appSecret = "";

        public String getAppSecret() {
            return appSecret;
        }
    }

    public static class LocalWeChatConfig {
        /**
         * All three strings default to "".
         */
        private String appId = "";
        private String appSecret = "";
        private String apiServer = "";

        public String getAppId() {
            return appId;
        }

        public String getAppSecret() {
            return appSecret;
        }

        /**
         * The WeChat API server (its /sns/... calls) that third.http.HttpMethods sends to.
         */
        public String getApiServer() {
            return apiServer;
        }
    }

    public static class LocalQQConfig {
        private String appId = "";

        public String getAppId() {
            return appId;
        }
    }

    public static class LocalNeteaseMobSecConfig {
        /**
         * The default "" matches the "not used" case described on the getter.
         */
        private String productNumber = "";

        /**
         * Empty when the security SDK is not used.
         */
        public String getProductNumber() {
            return productNumber;
        }
    }

    /**
     * ACRCloud song recognition.
     */
    public static class LocalACRCloudConfig {
        /**
         * Host, key and secret all default to "".
         */
        private String host = "";
        private String appKey = "";
        private String appSecret = "";

        public String getHost() {
            return host;
        }

        public String getAppKey() {
            return appKey;
        }

        public String getAppSecret() {
            return appSecret;
        }
    }

    /**
     * The MH beauty SDK.
     */
    public static class LocalMHUIConfig {
        /**
         * An id and secret pair, both "" by default.
         */
        private String appId = "";
        private String appSecret = "";

        public String getAppId() {
            return appId;
        }

        public String getAppSecret() {
            return appSecret;
        }
    }
}
