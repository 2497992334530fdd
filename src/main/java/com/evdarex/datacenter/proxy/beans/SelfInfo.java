/*
 * Holds the signed-in user's token, a copied subset of the user profile in Info, and an optional
 * family id. Info is filled from a UserInfoBean through fromBean. After that, only the account,
 * the phone and the password and binding flags can be changed through setters.
 */
package com.evdarex.datacenter.proxy.beans;

import com.evdarex.datacenter.http.modules.base.user.mine.beans.UserInfoBean;

public final class SelfInfo {
    /**
     * 登陆状态
     */
    private String mToken;
    /**
     * 登陆的用户的基本信息
     */
    private Info mInfo;

    /**
     * A boxed Long, so it can be null, and it stays null until setFamilyId is called.
     */
    private Long familyId;


    public void setToken(String token) {
        mToken = token;
    }

    public String getToken() {
        return mToken;
    }

    /**
     * Stores the given Info by reference, and passing null clears it.
     */
    public void setInfo(Info info) {
        mInfo = info;
    }

    public Info getInfo() {
        return mInfo;
    }

    public void setFamilyId(Long familyId) {
        this.familyId = familyId;
    }

    public Long getFamilyId() {
        return familyId;
    }

    public static class Info {
        /**
         * The fields are package-private, and userId and chatNo have no setters, so outside this
         * package only fromBean sets them. A new Info holds 0, nulls and false.
         */
        long mUserId;
        String mChatNo;
        String mAccount;
        String mPhone;
        boolean mSetPassword;
        boolean mBindWechat;
        boolean mBindQQ;
        boolean mBindWeibo;
        boolean mCanModifyAccount;

        public long getUserId() {
            return mUserId;
        }

        public String getChatNo() {
            return mChatNo;
        }

        public void setAccount(String account) {
            mAccount = account;
        }

        public String getAccount() {
            return mAccount;
        }


        public void setPhone(String phone) {
            mPhone = phone;
        }

        public String getPhone() {
            return mPhone;
        }

        public void setSetPassword(boolean setPassword) {
            mSetPassword = setPassword;
        }

        public boolean getSetPassword() {
            return mSetPassword;
        }

        public void setBindWechat(boolean bindWechat) {
            mBindWechat = bindWechat;
        }

        public boolean getBindWechat() {
            return mBindWechat;
        }

        public void setBindQQ(boolean bindQQ) {
            mBindQQ = bindQQ;
        }

        public boolean getBindQQ() {
            return mBindQQ;
        }

        public void setBindWeibo(boolean bindWeibo) {
            mBindWeibo = bindWeibo;
        }

        public boolean getBindWeibo() {
            return mBindWeibo;
        }

        public void setCanModifyAccount(boolean canModifyAccount) {
            mCanModifyAccount = canModifyAccount;
        }

        public boolean getCanModifyAccount() {
            return mCanModifyAccount;
        }


        /**
         * Copies each field once, so later changes to the bean do not reach the Info; the bean
         * must not be null. The weibo flag is read from getBindWebo.
         */
        public static Info fromBean(UserInfoBean bean) {
            Info info = new Info();
            info.mUserId = bean.getUserId();
            info.mChatNo = bean.getChatNo();
            info.mAccount = bean.getAccount();
            info.mPhone = bean.getPhone();
            info.mSetPassword = bean.getSetPassword();
            info.mBindWechat = bean.getBindWechat();
            info.mBindQQ = bean.getBindQQ();
            info.mBindWeibo = bean.getBindWebo();
            info.mCanModifyAccount = bean.getCanModifyAccount();
            return info;
        }
    }
}
