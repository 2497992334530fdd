/*
 * Adapts the IAudioPlayer service to AudioManager: a lazily created singleton whose every method
 * fetches AudioManager's instance and forwards the call with its arguments unchanged, so it holds
 * no state of its own.
 */
package com.evdarex.common.services;

import com.evdarex.centralhub.services.IAudioPlayer;
import com.evdarex.uikit.manager.AudioManager;

public class AudioPlayerImpl implements IAudioPlayer {
    private static AudioPlayerImpl sInstance;

    private AudioPlayerImpl() {
    }

    /**
     * Creates the instance on the first call and returns that same instance on every later call.
     */
    public static AudioPlayerImpl getInstance(){
        if(sInstance==null){
            sInstance=new AudioPlayerImpl();
        }
        return sInstance;
    }

    @Override
    public void playSystemNotificationSound() {
        AudioManager.getInstance().playSystemNotificationSound();
    }

    @Override
    public void playSystemRingtoneSound() {
        AudioManager.getInstance().playSystemRingtoneSound();
    }

    /**
     * Passes back AudioManager's int result as is; the file-path, resource and asset variants
     * differ only in which AudioManager method they reach.
     */
    @Override
    public int playSound(String filePath, boolean loop) {
        return AudioManager.getInstance().playSound(filePath, loop);
    }

    @Override
    public int playResSound(int resId, boolean loop) {
        return AudioManager.getInstance().playResSound(resId, loop);
    }

    @Override
    public int playAssetsSound(String path, boolean loop) {
        return AudioManager.getInstance().playAssetsSound(path, loop);
    }

    @Override
    public void stopSound(int audioID) {
        AudioManager.getInstance().stopSound(audioID);
    }
}
