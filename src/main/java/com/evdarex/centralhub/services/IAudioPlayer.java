package com.evdarex.centralhub.services;

import androidx.annotation.RawRes;

/**
 * Sound ids returned by the play methods are the handles stopSound takes.
 */
public interface IAudioPlayer {

    /**
     * 播放声音
     *
     * @param path   声音路径
     * @param isLoop 是否循环播放
     * @return 声音编号
     */
    int playSound(String path, boolean isLoop);

    /**
     * 播放资源声音
     *
     * @param res    声音资源
     * @param isLoop 是否循环播放
     * @return 声音编号
     */
    int playResSound(@RawRes int res, boolean isLoop);

    /**
     * 播放asset声音
     *
     * @param name   声音文件名
     * @param isLoop 是否循环播放
     * @return 声音编号
     */
    int playAssetsSound(String name, boolean isLoop);

    /**
     * 播放系统铃声
     */
    void playSystemRingtoneSound();

    /**
     * 播放系统通知声音
     */
    void playSystemNotificationSound();

    /**
     * 停止播放一个声音
     *
     * @param id 声音编号
     */
    void stopSound(int id);

}
