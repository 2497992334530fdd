/*
 * Plain holder for app configuration values: links to agreement and help pages, share data, word
 * lists, numeric limits and a nested VersionBean with per-platform update records. Unlike the
 * version beans it is not Parcelable, and each getter returns the stored value as is, null or zero
 * when it was never set.
 */
package com.evdarex.centralhub.services.config.beans;

public class DataBean {

    /**
     * apiServer :
     * shareUrl :
     * quickWords : ["但是的发生的","分th'f"]
     * version : {"android":{"versionCode":56,"versionName":"1.0.56","must":false},"ios":{"versionCode":0,"versionName":"1.0.0","must":false,"content":"测试版本，apk体积超过27M"}}
     * shareIcon :
     * anchorApply :
     * sensitiveWords : sdfsd,sdffsf,sdfs
     * dyResource : 最后带斜杠
     * userAgreement :
     * privacyPolicy :
     * levelExplain :
     * smallWorldNorm :
     * faq :
     * civilizedConvention :
     * vipAgreement :
     * userCloseAgreement :
     * guidePage :
     * helpUrl :
     * familyIntroUrl :
     * wechatTips :
     * wechatNumber :
     * intimacyLimit : 50
     * conversationETh : 7
     */
    private double intimacyLimit;
    /**
     * Whole number; the sample above shows 7. It stays 0 until set.
     */
    private int conversationETh;
    private String wechatTips;
    private String wechatNumber;
    /**
     * This and the following link fields are plain strings; the empty values in the sample show
     * they may be blank.
     */
    private String userAgreement;
    private String privacyPolicy;
    private String levelExplain;
    private String familyIntroUrl;
    private String helpUrl;
    private String guidePage;
    private String userCloseAgreement;
    private String vipAgreement;
    private String civilizedConvention;
    private String faq;
    private String smallWorldNorm;
    /**
     * The sample's note asks for a trailing slash on this value; nothing here adds or checks one.
     */
    private String dyResource;
    /**
     * Kept as one comma-separated string, as in the sample; nothing here splits it.
     */
    private String sensitiveWords;
    private String anchorApply;
    private String shareIcon;
    /**
     * Nested object with android and ios update entries, matching the version key in the sample;
     * null until set.
     */
    private VersionBean version;
    /**
     * Array form of the quick words, shown as a JSON array in the sample; imQuickWords below is a
     * separate single string.
     */
    private String[] quickWords;
    private String shareUrl;
    private String apiServer;
    /**
     * Not part of the sample above; a single string kept apart from quickWords.
     */
    private String imQuickWords;

    /**
     * Holds the server address as given, with no format check.
     */
    public void setApiServer(String apiServer) {
        this.apiServer = apiServer;
    }

    public String getApiServer() {
        return apiServer;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    /**
     * Stores the caller's array itself, so later changes to that array show through the getter.
     */
    public void setQuickWords(String[] quickWords) {
        this.quickWords = quickWords;
    }

    /**
     * Returns the stored array, not a copy; editing it changes this bean.
     */
    public String[] getQuickWords() {
        return quickWords;
    }

    public void setVersion(VersionBean version) {
        this.version = version;
    }

    /**
     * May be null, so check it before calling getAndroid or getIos.
     */
    public VersionBean getVersion() {
        return version;
    }

    public void setShareIcon(String shareIcon) {
        this.shareIcon = shareIcon;
    }

    public String getShareIcon() {
        return shareIcon;
    }

    public void setAnchorApply(String anchorApply) {
        this.anchorApply = anchorApply;
    }

    public String getAnchorApply() {
        return anchorApply;
    }

    public void setSensitiveWords(String sensitiveWords) {
        this.sensitiveWords = sensitiveWords;
    }

    public String getSensitiveWords() {
        return sensitiveWords;
    }

    public void setDyResource(String dyResource) {
        this.dyResource = dyResource;
    }

    public String getDyResource() {
        return dyResource;
    }

    public String getUserAgreement() {
        return userAgreement;
    }

    public void setUserAgreement(String userAgreement) {
        this.userAgreement = userAgreement;
    }

    public String getPrivacyPolicy() {
        return privacyPolicy;
    }

    public void setPrivacyPolicy(String privacyPolicy) {
        this.privacyPolicy = privacyPolicy;
    }

    public String getLevelExplain() {
        return levelExplain;
    }

    public void setLevelExplain(String levelExplain) {
        this.levelExplain = levelExplain;
    }

    public String getSmallWorldNorm() {
        return smallWorldNorm;
    }

    public void setSmallWorldNorm(String smallWorldNorm) {
        this.smallWorldNorm = smallWorldNorm;
    }

    public String getFaq() {
        return faq;
    }

    public void setFaq(String faq) {
        this.faq = faq;
    }

    public String getCivilizedConvention() {
        return civilizedConvention;
    }

    public void setCivilizedConvention(String civilizedConvention) {
        this.civilizedConvention = civilizedConvention;
    }

    public String getVipAgreement() {
        return vipAgreement;
    }

    public void setVipAgreement(String vipAgreement) {
        this.vipAgreement = vipAgreement;
    }

    public String getUserCloseAgreement() {
        return userCloseAgreement;
    }

    public void setUserCloseAgreement(String userCloseAgreement) {
        this.userCloseAgreement = userCloseAgreement;
    }

    public String getGuidePage() {
        return guidePage;
    }

    public void setGuidePage(String guidePage) {
        this.guidePage = guidePage;
    }

    public String getHelpUrl() {
        return helpUrl;
    }

    public void setHelpUrl(String helpUrl) {
        this.helpUrl = helpUrl;
    }

    public String getFamilyIntroUrl() {
        return familyIntroUrl;
    }

    public void setFamilyIntroUrl(String familyIntroUrl) {
        this.familyIntroUrl = familyIntroUrl;
    }

    public void setWechatTips(String wechatTips) {
        this.wechatTips = wechatTips;
    }

    public String getWechatTips() {
        return wechatTips;
    }

    public void setWechatNumber(String wechatNumber) {
        this.wechatNumber = wechatNumber;
    }

    public String getWechatNumber() {
        return wechatNumber;
    }


    /**
     * A double, although the sample shows a whole number, 50; fractional values are kept as given.
     */
    public double getIntimacyLimit() {
        return intimacyLimit;
    }

    /**
     * Accepts any double, including negatives; no range is enforced here.
     */
    public void setIntimacyLimit(double intimacyLimit) {
        this.intimacyLimit = intimacyLimit;
    }

    public int getConversationETh() {
        return conversationETh;
    }

    public void setConversationETh(int conversationETh) {
        this.conversationETh = conversationETh;
    }

    public String getImQuickWords() {
        return imQuickWords;
    }

    /**
     * Setting this leaves quickWords untouched; the two are stored independently.
     */
    public void setImQuickWords(String imQuickWords) {
        this.imQuickWords = imQuickWords;
    }
}
