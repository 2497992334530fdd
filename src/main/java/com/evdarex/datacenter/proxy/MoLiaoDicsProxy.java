/*
 * Keeps dictionary data in memory, persisted to MMKV as a Parcelable, and posts a
 * MoLiaoDicsChangedEvent with the new value after each change. Reads and writes lock mDataLock.
 */
package com.evdarex.datacenter.proxy;

import com.evdarex.datacenter.event.MoLiaoDicsChangedEvent;
import com.evdarex.datacenter.http.modules.business.moliao.base.common.beans.DicsBean;
import com.evdarex.datacenter.utils.MMKVUtil;

public class MoLiaoDicsProxy extends BaseProxy {

    private static volatile MoLiaoDicsProxy sInstance;

    private DicsBean mDics;

    private final Object mDataLock = new Object();

    private MoLiaoDicsProxy() {
        restore();
    }

    public static MoLiaoDicsProxy getInstance() {
        if (sInstance == null) {
            synchronized (MoLiaoDicsProxy.class) {
                if (sInstance == null) {
                    sInstance = new MoLiaoDicsProxy();
                }
            }
        }
        return sInstance;
    }

    public void setDics(DicsBean data) {
        synchronized (mDataLock) {
            // A same-reference call returns before saving or posting, so setting one object
            // repeatedly notifies only once.
            if (mDics == data) {
                return;
            }
            mDics = data;
            save();
            // Posted after the save and still under the lock, so storage already matches what
            // subscribers receive.
            getEventBus().post(new MoLiaoDicsChangedEvent(mDics));
        }
    }

    public DicsBean getDics() {
        synchronized (mDataLock) {
            return mDics;
        }
    }

    private void restore() {
        mDics = MMKVUtil.getMMKV().decodeParcelable("data_center_dics", DicsBean.class);
    }

    private void save() {
        MMKVUtil.getMMKV().encode("data_center_dics", mDics);
    }
}
