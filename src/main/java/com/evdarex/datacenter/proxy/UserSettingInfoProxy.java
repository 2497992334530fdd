/*
 * Keeps the signed-in user's local settings in one UserSettingInfo object, stored as Gson JSON in
 * that user's MMKV store under a fixed key. open(userId) must run before any setter has effect.
 * Until then, and after close(), each setter returns without change and each getter returns a
 * default: true for most switches, false for the shown-once flags, 0 for times and an empty list
 * for quick words. Each setter that changes a value rewrites the whole JSON, under the user id
 * read from SelfRepository at save time rather than the id given to open.
 */
package com.evdarex.datacenter.proxy;

import com.google.gson.Gson;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.event.CallNotifyOpenChangedEvent;
import com.evdarex.datacenter.proxy.beans.UserSettingInfo;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.utils.MMKVUtil;

import java.util.Collections;
import java.util.List;

public class UserSettingInfoProxy extends BaseProxy {
    private static volatile UserSettingInfoProxy sInstance;
    /**
     * Null means no user is open, and every accessor checks it first. Between open and close this
     * is the only in-memory copy of the settings, and setters change it in place before saving.
     */
    private UserSettingInfo mData;

    private UserSettingInfoProxy() {
    }

    public static UserSettingInfoProxy getInstance() {
        if (sInstance == null) {
            synchronized (UserSettingInfoProxy.class) {
                if (sInstance == null) {
                    sInstance = new UserSettingInfoProxy();
                }
            }
        }
        return sInstance;
    }

    /**
     * Replaces any settings already open without saving them first.
     */
    public void open(long userId) {
        restore(userId);
    }

    /**
     * Drops the in-memory settings only. Nothing is written, so whatever was already saved stays
     * in storage for the next open.
     */
    public void close() {
        mData = null;
    }

    public void setLastShowSignTime(long value) {
        // Setters share one shape: return if nothing is open, skip if the value is unchanged,
        // update memory, then save under the current self user's id. If SelfRepository has no
        // local self user, the change stays in memory only and is lost on close or on the next
        // open.
        if (mData == null) {
            return;
        }
        if (mData.getLastShowSignTime() == value) {
            return;
        }
        mData.setLastShowSignTime(value);
        TUser user = SelfRepository.getInstance().getSelfUserInfoFromLocal();
        if (user != null) {
            save(user.getUserId());
        }
    }

    /**
     * Time getters return 0 when nothing is open.
     */
    public long getLastShowSignTime() {
        if (mData == null) {
            return 0;
        }
        return mData.getLastShowSignTime();
    }

    public void setMessageNotifyOpen(boolean value) {
        if (mData == null) {
            return;
        }
        if (mData.isMessageNotifyOpen() == value) {
            return;
        }
        mData.setMessageNotifyOpen(value);
        TUser user = SelfRepository.getInstance().getSelfUserInfoFromLocal();
        if (user != null) {
            save(user.getUserId());
        }
    }

    public void setShowMyLevelOpen(boolean value) {
        if (mData == null) {
            return;
        }
        if (mData.isShowMyLevel() == value) {
            return;
        }
        mData.setShowMyLevel(value);
        TUser user = SelfRepository.getInstance().getSelfUserInfoFromLocal();
        if (user != null) {
            save(user.getUserId());
        }
    }

    /**
     * Switch getters return true when nothing is open, so these switches read as on before open
     * and after close.
     */
    public boolean isMessageNotifyOpen() {
        if (mData == null) {
            return true;
        }
        return mData.isMessageNotifyOpen();
    }

    public void setMessageTopOpen(boolean value) {
        if (mData == null) {
            return;
        }
        if (mData.isMessageTopOpen() == value) {
            return;
        }
        mData.setMessageTopOpen(value);
        TUser user = SelfRepository.getInstance().getSelfUserInfoFromLocal();
        if (user != null) {
            save(user.getUserId());
        }
    }

    public boolean isMessageTopOpen() {
        if (mData == null) {
            return true;
        }
        return mData.isMessageTopOpen();
    }

    public void setMessageSoundOpen(boolean value) {
        if (mData == null) {
            return;
        }
        if (mData.isMessageSoundOpen() == value) {
            return;
        }
        mData.setMessageSoundOpen(value);
        TUser user = SelfRepository.getInstance().getSelfUserInfoFromLocal();
        if (user != null) {
            save(user.getUserId());
        }
    }

    public boolean isMessageSoundOpen() {
        if (mData == null) {
            return true;
        }
        return mData.isMessageSoundOpen();
    }

    public void setMessageVibrationOpen(boolean value) {
        if (mData == null) {
            return;
        }
        if (mData.isMessageVibrationOpen() == value) {
            return;
        }
        mData.setMessageVibrationOpen(value);
        TUser user = SelfRepository.getInstance().getSelfUserInfoFromLocal();
        if (user != null) {
            save(user.getUserId());
        }
    }

    public boolean isMessageVibrationOpen() {
        if (mData == null) {
            return true;
        }
        return mData.isMessageVibrationOpen();
    }

    public void setCallNotifyOpen(boolean value) {
        if (mData == null) {
            return;
        }
        if (mData.isCallNotifyOpen() == value) {
            return;
        }
        mData.setCallNotifyOpen(value);
        TUser user = SelfRepository.getInstance().getSelfUserInfoFromLocal();
        if (user != null) {
            save(user.getUserId());
        }
        // Unlike the other setters, this one also posts CallNotifyOpenChangedEvent. It posts even
        // when no self user was found and nothing was saved.
        getEventBus().post(new CallNotifyOpenChangedEvent(value));
    }

    public boolean isCallNotifyOpen() {
        if (mData == null) {
            return true;
        }
        return mData.isCallNotifyOpen();
    }

    public void setFateOpen(boolean value) {
        if (mData == null) {
            return;
        }
        if (mData.isFateOpen() == value) {
            return;
        }
        mData.setFateOpen(value);
        TUser user = SelfRepository.getInstance().getSelfUserInfoFromLocal();
        if (user != null) {
            save(user.getUserId());
        }
    }

    public boolean isFateOpen() {
        if (mData == null) {
            return true;
        }
        return mData.isFateOpen();
    }

    public void setRecommendOpen(boolean value) {
        if (mData == null) {
            return;
        }
        if (mData.isRecommendOpen() == value) {
            return;
        }
        mData.setRecommendOpen(value);
        TUser user = SelfRepository.getInstance().getSelfUserInfoFromLocal();
        if (user != null) {
            save(user.getUserId());
        }
    }

    public boolean isRecommendOpen() {
        if (mData == null) {
            return true;
        }
        return mData.isRecommendOpen();
    }

    public boolean isShowMyLevel() {
        if (mData == null) {
            return true;
        }
        return mData.isShowMyLevel();
    }

    public void setLastShowFateTime(long value) {
        if (mData == null) {
            return;
        }
        if (mData.getLastShowFateTime() == value) {
            return;
        }
        mData.setLastShowFateTime(value);
        TUser user = SelfRepository.getInstance().getSelfUserInfoFromLocal();
        if (user != null) {
            save(user.getUserId());
        }
    }

    public long getLastShowFateTime() {
        if (mData == null) {
            return 0;
        }
        return mData.getLastShowFateTime();
    }

    public void setMomentLikeCommentTipShowed(boolean value) {
        if (mData == null) {
            return;
        }
        if (mData.isMomentLikeCommentTipShowed() == value) {
            return;
        }
        mData.setMomentLikeCommentTipShowed(value);
        TUser user = SelfRepository.getInstance().getSelfUserInfoFromLocal();
        if (user != null) {
            save(user.getUserId());
        }
    }

    /**
     * Shown-once flags return false when nothing is open, the same answer as not yet shown.
     */
    public boolean isMomentLikeCommentTipShowed() {
        if (mData == null) {
            return false;
        }
        return mData.isMomentLikeCommentTipShowed();
    }

    public long getLastNotShowVideoCallRefuseTime() {
        if (mData == null) {
            return 0;
        }
        return mData.getLastNotShowVideoCallRefuseTime();
    }

    public void setLastNotShowVideoCallRefuseTime(long value) {
        if (mData == null) {
            return;
        }
        if (mData.getLastNotShowVideoCallRefuseTime() == value) {
            return;
        }
        mData.setLastNotShowVideoCallRefuseTime(value);
        TUser user = SelfRepository.getInstance().getSelfUserInfoFromLocal();
        if (user != null) {
            save(user.getUserId());
        }
    }

    public long getLastNotShowVIPIntroTime() {
        if (mData == null) {
            return 0;
        }
        return mData.getLastNotShowVIPIntroTime();
    }

    public void setLastNotShowVIPIntroTime(long value) {
        if (mData == null) {
            return;
        }
        if (mData.getLastNotShowVIPIntroTime() == value) {
            return;
        }
        mData.setLastNotShowVIPIntroTime(value);
        TUser user = SelfRepository.getInstance().getSelfUserInfoFromLocal();
        if (user != null) {
            save(user.getUserId());
        }
    }

    public boolean isIntimacyGuideShowed() {
        if (mData == null) {
            return false;
        }
        return mData.isIntimacyGuideShowed();
    }

    public void setIntimacyGuideShowed(boolean value) {
        if (mData == null) {
            return;
        }
        if (mData.isIntimacyGuideShowed() == value) {
            return;
        }
        mData.setIntimacyGuideShowed(value);
        TUser user = SelfRepository.getInstance().getSelfUserInfoFromLocal();
        if (user != null) {
            save(user.getUserId());
        }
    }

    /**
     * This setter has no equality check: the given list is handed to UserSettingInfo and saved on
     * every call, even if it is equal to the current one.
     */
    public void setCustomQuickWords(List<String> value) {
        if (mData == null) {
            return;
        }
        mData.setCustomQuickWords(value);
        TUser user = SelfRepository.getInstance().getSelfUserInfoFromLocal();
        if (user != null) {
            save(user.getUserId());
        }
    }

    /**
     * Returns the list from UserSettingInfo as it comes. When nothing is open it returns
     * Collections.emptyList(), which cannot be modified.
     */
    public List<String> getCustomQuickWords() {
        if (mData == null) {
            return Collections.emptyList();
        }
        return mData.getCustomQuickWords();
    }

    /**
     * Returns true whenever settings are open, whatever addCustomQuickWords did with the value,
     * and saves the same way the other setters do.
     */
    public boolean addCustomQuickWords(String value) {
        if (mData == null) {
            return false;
        }
        mData.addCustomQuickWords(value);
        TUser user = SelfRepository.getInstance().getSelfUserInfoFromLocal();
        if (user != null) {
            save(user.getUserId());
        }
        return true;
    }

    public boolean removeCustomQuickWords(String value) {
        if (mData == null) {
            return false;
        }
        // Saves only when UserSettingInfo reports that the word was removed, and passes that
        // result back; the result is also false when nothing is open.
        boolean changed = mData.removeCustomQuickWords(value);
        if (changed) {
            TUser user = SelfRepository.getInstance().getSelfUserInfoFromLocal();
            if (user != null) {
                save(user.getUserId());
            }
        }
        return changed;
    }

    private void restore(long userId) {
        String json = MMKVUtil.getUserMMKV(userId).decodeString("data_center_user_extend_info");
        // With no stored JSON, a new UserSettingInfo supplies its own defaults; otherwise Gson
        // parses the stored JSON back.
        if (json == null) {
            mData = new UserSettingInfo();
        } else {
            mData = new Gson().fromJson(json, UserSettingInfo.class);
        }
    }

    private void save(long userId) {
        // The whole object is serialized on each save, so every field is rewritten, not only the
        // one that changed.
        MMKVUtil.getUserMMKV(userId).encode("data_center_user_extend_info", new Gson().toJson(mData));
    }
}
