/*
 * Holds the signed-in user's own state. The user entity, extended info, diamond balance,
 * first-recharge deadline and VIP info live only in memory. The token, account info and family id
 * sit inside one SelfInfo, which is stored in MMKV as Gson JSON and saved whole on each change.
 * Each setter posts its own change event, and clear() resets every field through those setters so
 * listeners hear about the logout too.
 */
package com.evdarex.datacenter.proxy;

import com.google.gson.Gson;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.db.entity.TUserExtendInfo;
import com.evdarex.datacenter.event.FirstRechargeDiscountDeadlineChangedEvent;
import com.evdarex.datacenter.event.SelfDiamondChangedEvent;
import com.evdarex.datacenter.event.SelfFamilyIdChangedEvent;
import com.evdarex.datacenter.event.SelfInfoChangedEvent;
import com.evdarex.datacenter.event.SelfUserExtendInfoChangedEvent;
import com.evdarex.datacenter.event.SelfUserInfoChangedEvent;
import com.evdarex.datacenter.event.VipChangedEvent;
import com.evdarex.datacenter.http.modules.base.user.vip.beans.InfoBean;
import com.evdarex.datacenter.proxy.beans.SelfInfo;
import com.evdarex.datacenter.utils.MMKVUtil;

import java.util.Objects;

public final class SelfInfoProxy extends BaseProxy {
    private static volatile SelfInfoProxy sInstance;
    /**
     * Guards only the token; the other fields are read and written without locking.
     */
    private final Object mTokenLock = new Object();
    /**
     * 用户信息
     */
    private TUser mUserInfo;
    /**
     * 用户拓展信息
     */
    private TUserExtendInfo mUserExtendInfo;
    /**
     * 服务信息
     */
    private SelfInfo mInfo;
    /**
     * 钻石余额
     */
    private long diamond;
    /**
     * 首充优惠截止日期
     */
    private long firstRechargeDiscountDeadline;
    /**
     * VIP
     */
    private InfoBean vip;

    private SelfInfoProxy() {
        restore();
    }

    public static SelfInfoProxy getInstance() {
        if (sInstance == null) {
            synchronized (SelfInfoProxy.class) {
                if (sInstance == null) {
                    sInstance = new SelfInfoProxy();
                }
            }
        }
        return sInstance;
    }

    /**
     * No equality check, so every call posts SelfUserInfoChangedEvent, even with the same value or
     * null.
     */
    public void setUserInfo(TUser userInfo) {
        mUserInfo = userInfo;
        getEventBus().post(new SelfUserInfoChangedEvent(mUserInfo));
    }

    public TUser getUserInfo() {
        return mUserInfo;
    }

    public void setUserExtendInfo(TUserExtendInfo userExtendInfo) {
        mUserExtendInfo = userExtendInfo;
        getEventBus().post(new SelfUserExtendInfoChangedEvent(mUserExtendInfo));
    }

    public TUserExtendInfo getUserExtendInfo() {
        return mUserExtendInfo;
    }

    public void setToken(String token) {
        synchronized (mTokenLock) {
            // Objects.equals treats two nulls as equal, so setting null twice saves only once.
            if (Objects.equals(mInfo.getToken(), token)) {
                return;
            }
            mInfo.setToken(token);
            // save() serialises all of mInfo, so a token change also rewrites the info and family
            // id.
            save();
        }
    }

    public String getToken() {
        synchronized (mTokenLock) {
            return mInfo.getToken();
        }
    }

    public void setInfo(SelfInfo.Info info) {
        // Always saved and posted: the repository's callers change the cached object itself
        // (phone, password, bindings) and hand it back here.
        mInfo.setInfo(info);
        save();
        getEventBus().post(new SelfInfoChangedEvent(info));
    }

    public SelfInfo.Info getInfo() {
        return mInfo.getInfo();
    }

    public void setFamilyId(Long familyId) {
        // An unchanged family id, including null to null, causes neither a save nor an event.
        if (Objects.equals(familyId, mInfo.getFamilyId())) {
            return;
        }
        mInfo.setFamilyId(familyId);
        save();
        getEventBus().post(new SelfFamilyIdChangedEvent(familyId));
    }

    public Long getFamilyId() {
        return mInfo.getFamilyId();
    }

    public long getDiamond() {
        return diamond;
    }

    public void setDiamond(long diamond) {
        // Unlike the persisted fields, the balance is not saved and starts at 0 in each process.
        if (this.diamond == diamond) {
            return;
        }
        this.diamond = diamond;
        getEventBus().post(new SelfDiamondChangedEvent(this.diamond));
    }

    public long getFirstRechargeDiscountDeadline() {
        return firstRechargeDiscountDeadline;
    }

    public void setFirstRechargeDiscountDeadline(long firstRechargeDiscountDeadline) {
        if (this.firstRechargeDiscountDeadline == firstRechargeDiscountDeadline) {
            return;
        }
        this.firstRechargeDiscountDeadline = firstRechargeDiscountDeadline;
        getEventBus().post(new FirstRechargeDiscountDeadlineChangedEvent(this.firstRechargeDiscountDeadline));
    }

    public InfoBean getVip() {
        return vip;
    }

    public void setVip(InfoBean vip) {
        // Compares with InfoBean's equals, so the event depends on how that class defines
        // equality.
        if (Objects.equals(this.vip, vip)) {
            return;
        }
        this.vip = vip;
        getEventBus().post(new VipChangedEvent(this.vip));
    }

    /**
     * setToken(null) and setInfo(null) each call save(), so the stored JSON is written up to three
     * times during clear. setDiamond(0) and the other checked setters post nothing when the value
     * is already cleared.
     */
    public void clear() {
        setUserInfo(null);
        setUserExtendInfo(null);
        setToken(null);
        setInfo(null);
        setFamilyId(null);
        setDiamond(0);
        setFirstRechargeDiscountDeadline(0);
        setVip(null);
    }

    private void restore() {
        String json = MMKVUtil.getMMKV().decodeString("data_center_self_info");
        // A missing key gives a fresh SelfInfo, so mInfo is non-null for the getters and setters
        // that dereference it.
        if (json == null) {
            mInfo = new SelfInfo();
        } else {
            Gson gson = new Gson();
            mInfo = gson.fromJson(json, SelfInfo.class);
        }
    }

    private void save() {
        Gson gson = new Gson();
        MMKVUtil.getMMKV().encode("data_center_self_info", gson.toJson(mInfo));
    }
}
