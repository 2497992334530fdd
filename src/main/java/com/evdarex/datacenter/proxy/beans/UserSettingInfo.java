/*
 * Plain holder for per-user settings: notification and display switches, timestamps of when
 * prompts were last shown or dismissed, tip-seen flags, and a user-defined quick word list edited
 * at the front. It has no locking or persistence of its own.
 */
package com.evdarex.datacenter.proxy.beans;

import java.util.ArrayList;
import java.util.List;

public class UserSettingInfo {
    /**
     * These eight switches default to true, so a fresh instance has every notification and feature
     * option turned on.
     */
    private boolean isMessageNotifyOpen = true;
    private boolean isMessageTopOpen = true;
    private boolean isMessageSoundOpen = true;
    private boolean isMessageVibrationOpen = true;
    private boolean isCallNotifyOpen = true;
    private boolean isFateOpen = true;
    private boolean isRecommendOpen = true;
    private boolean isShowMyLevel = true;
    /**
     * Timestamps default to 0 until set; this class neither fixes their unit nor compares them.
     */
    private long lastShowSignTime;
    private long lastShowFateTime;
    /**
     * Tip flags default to false, meaning the tip has not been shown yet.
     */
    private boolean isMomentLikeCommentTipShowed;
    private boolean isIntimacyGuideShowed;
    private long lastNotShowVideoCallRefuseTime;
    private long lastNotShowVIPIntroTime;
    /**
     * Starts as an empty ArrayList, so add and remove work on a fresh instance.
     */
    private List<String> customQuickWords = new ArrayList<>();

    public void setLastShowSignTime(long lastShowSignTime) {
        this.lastShowSignTime = lastShowSignTime;
    }

    public boolean isShowMyLevel() {
        return isShowMyLevel;
    }

    public void setShowMyLevel(boolean showMyLevel) {
        isShowMyLevel = showMyLevel;
    }

    public long getLastShowSignTime() {
        return lastShowSignTime;
    }

    public void setMessageNotifyOpen(boolean messageNotifyOpen) {
        isMessageNotifyOpen = messageNotifyOpen;
    }

    public boolean isMessageNotifyOpen() {
        return isMessageNotifyOpen;
    }

    public void setMessageTopOpen(boolean messageTopOpen) {
        isMessageTopOpen = messageTopOpen;
    }

    public boolean isMessageTopOpen() {
        return isMessageTopOpen;
    }

    public void setMessageSoundOpen(boolean messageSoundOpen) {
        isMessageSoundOpen = messageSoundOpen;
    }

    public boolean isMessageSoundOpen() {
        return isMessageSoundOpen;
    }

    public void setMessageVibrationOpen(boolean messageVibrationOpen) {
        isMessageVibrationOpen = messageVibrationOpen;
    }

    public boolean isMessageVibrationOpen() {
        return isMessageVibrationOpen;
    }

    public void setCallNotifyOpen(boolean callNotifyOpen) {
        isCallNotifyOpen = callNotifyOpen;
    }

    public boolean isCallNotifyOpen() {
        return isCallNotifyOpen;
    }

    public void setFateOpen(boolean fateOpen) {
        isFateOpen = fateOpen;
    }

    public boolean isFateOpen() {
        return isFateOpen;
    }

    public void setRecommendOpen(boolean recommendOpen) {
        isRecommendOpen = recommendOpen;
    }

    public boolean isRecommendOpen() {
        return isRecommendOpen;
    }

    public void setLastShowFateTime(long lastShowFateTime) {
        this.lastShowFateTime = lastShowFateTime;
    }

    public long getLastShowFateTime() {
        return lastShowFateTime;
    }

    public void setMomentLikeCommentTipShowed(boolean momentLikeCommentTipShowed) {
        isMomentLikeCommentTipShowed = momentLikeCommentTipShowed;
    }

    public boolean isMomentLikeCommentTipShowed() {
        return isMomentLikeCommentTipShowed;
    }

    public long getLastNotShowVideoCallRefuseTime() {
        return lastNotShowVideoCallRefuseTime;
    }

    public void setLastNotShowVideoCallRefuseTime(long lastNotShowVideoCallRefuseTime) {
        this.lastNotShowVideoCallRefuseTime = lastNotShowVideoCallRefuseTime;
    }

    public long getLastNotShowVIPIntroTime() {
        return lastNotShowVIPIntroTime;
    }

    public void setLastNotShowVIPIntroTime(long lastNotShowVIPIntroTime) {
        this.lastNotShowVIPIntroTime = lastNotShowVIPIntroTime;
    }

    public boolean isIntimacyGuideShowed() {
        return isIntimacyGuideShowed;
    }

    public void setIntimacyGuideShowed(boolean intimacyGuideShowed) {
        isIntimacyGuideShowed = intimacyGuideShowed;
    }


    public void setCustomQuickWords(List<String> customQuickWords) {
        // Replaces the list by reference, so any later add or remove needs it to be non-null and
        // mutable.
        this.customQuickWords = customQuickWords;
    }

    public List<String> getCustomQuickWords() {
        return customQuickWords;
    }

    public void addCustomQuickWords(String words) {
        // Inserts at index 0 with no duplicate check: adding a then b gives [b, a], and adding b
        // again gives [b, b, a].
        customQuickWords.add(0, words);
    }

    public boolean removeCustomQuickWords(String words) {
        // List.remove(Object) drops only the first element equal to words and returns whether one
        // was found: on [b, b, a], removing b leaves [b, a] and returns true.
        return customQuickWords.remove(words);
    }
}
