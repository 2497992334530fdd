/*
 * Singleton entry point for feature code to play effects through EffectManager, which funnels them
 * into the one-at-a-time EffectScheduler queue. Each play method hands over a creator lambda, so
 * the concrete player is built only when the effect's turn comes. Each play method returns the
 * scheduler id that stopEffect later takes.
 */
package com.evdarex.sliao.manager.effect;

import androidx.annotation.Nullable;

import com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.ConfigBean;
import com.evdarex.datacenter.repository.VoiceRepository;
import com.evdarex.sliao.manager.effect.player.HeartbeatEffectPlayer;
import com.evdarex.sliao.manager.effect.player.SVGAEffectPlayer;

public class EffectHelper {
    private static EffectHelper sInstance;

    private EffectHelper() {
    }

    public static EffectHelper getInstance() {
        if (sInstance == null) {
            sInstance = new EffectHelper();
        }
        return sInstance;
    }

    /**
     * play svga effect
     *
     * @param svgaFilePath svga file path
     * @param completion   completion
     * @return effect id
     */
    public long playSVGAEffect(String svgaFilePath, @Nullable Runnable completion) {
        return EffectManager.getInstance().playEffect(() -> new SVGAEffectPlayer(svgaFilePath), completion);
    }

    /**
     * play heartbeat effect
     *
     * @param giftId   gift id
     * @param complete complete
     * @return effect id, -1 represents failure
     */
    public long playHeartbeatEffect(long giftId, @Nullable Runnable complete) {
        // An unknown gift id never reaches the queue: the completion runs at once and
        // synchronously, and -1 is returned, which cannot clash with scheduler ids because those
        // start at 1.
        ConfigBean.GiftBean gift = VoiceRepository.getInstance().getConfigFromLocal().getGiftById(giftId);
        if (gift == null) {
            if (complete != null) {
                complete.run();
            }
            return -1;
        }
        return EffectManager.getInstance().playEffect(() -> {
            String giftIconUrl = gift.getIcon();
            return new HeartbeatEffectPlayer(giftIconUrl);
        }, complete);
    }

    public void stopEffect(long id) {
        EffectManager.getInstance().stopEffect(id);
    }
}
