/*
 * Holds the sticker catalogue, persisted as Gson JSON in MMKV, and finds one sticker by pack id
 * and sticker id. It is loaded when the singleton is first built, and setData writes any new
 * object straight back. It posts no events.
 */
package com.evdarex.datacenter.proxy;

import com.google.gson.Gson;
import com.evdarex.datacenter.http.modules.business.moliao.im.common.beans.StickersBean;
import com.evdarex.datacenter.utils.MMKVUtil;

public class MoLiaoStickerProxy {
    private static volatile MoLiaoStickerProxy sInstance;

    private StickersBean mData;

    private MoLiaoStickerProxy() {
        restore();
    }

    public static MoLiaoStickerProxy getInstance() {
        if (sInstance == null) {
            synchronized (MoLiaoStickerProxy.class) {
                if (sInstance == null) {
                    sInstance = new MoLiaoStickerProxy();
                }
            }
        }
        return sInstance;
    }

    public void setData(StickersBean data) {
        // Identity check only; an equal copy is still saved.
        if (mData == data) {
            return;
        }
        mData = data;
        save();
    }

    public StickersBean getData() {
        return mData;
    }

    /**
     * Returns null when there is no catalogue, no pack with setId, or no matching sticker in it.
     * The data is read once into a local so the search runs over one catalogue.
     */
    public StickersBean.PacketBean.StickerBean resolveSticker(long setId, long stickerId) {
        StickersBean data = mData;
        if (data == null) {
            return null;
        }
        for (StickersBean.PacketBean packet : data.getPackets()) {
            if (packet.getId() == setId) {
                for (StickersBean.PacketBean.StickerBean sticker : packet.getStickers()) {
                    if (sticker.getId() == stickerId) {
                        return sticker;
                    }
                }
                // The search stops at the first pack with the id, so a later pack sharing that id
                // is never checked.
                break;
            }
        }
        return null;
    }

    private void restore() {
        String data = MMKVUtil.getMMKV().decodeString("data_center_mo_liao_sticker");
        if (data == null) {
            // Assigned explicitly, so a missing key gives no catalogue.
            mData = null;
        } else {
            mData = new Gson().fromJson(data, StickersBean.class);
        }
    }

    private void save() {
        MMKVUtil.getMMKV().encode("data_center_mo_liao_sticker", new Gson().toJson(mData));
    }
}
