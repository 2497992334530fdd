/*
 * Holds the teen-mode password in memory. It is loaded from the default MMKV store when the
 * singleton is first built, and written back on each real change. Reads and writes share one lock,
 * and a change is saved before TeenPasswordChangedEvent is posted with the new value.
 */
package com.evdarex.datacenter.proxy;

import com.evdarex.datacenter.event.TeenPasswordChangedEvent;
import com.evdarex.datacenter.utils.MMKVUtil;

import java.util.Objects;

public class TeenProxy extends BaseProxy {
    private static volatile TeenProxy sInstance;

    private String mPassword;
    private final Object mPasswordLock = new Object();

    private TeenProxy() {
        restore();
    }

    public static TeenProxy getInstance() {
        if (sInstance == null) {
            synchronized (TeenProxy.class) {
                if (sInstance == null) {
                    sInstance = new TeenProxy();
                }
            }
        }
        return sInstance;
    }

    public void setPassword(String password) {
        synchronized (mPasswordLock) {
            // Setting the same value, null over null included, neither writes storage nor posts an
            // event.
            if (Objects.equals(mPassword, password)) {
                return;
            }
            mPassword = password;
            save();
            getEventBus().post(new TeenPasswordChangedEvent(password));
        }
    }

    public String getPassword() {
        synchronized (mPasswordLock) {
            return mPassword;
        }
    }

    private void restore() {
        mPassword = MMKVUtil.getMMKV().decodeString("data_center_teen_password");
    }

    private void save() {
        MMKVUtil.getMMKV().encode("data_center_teen_password", mPassword);
    }
}
