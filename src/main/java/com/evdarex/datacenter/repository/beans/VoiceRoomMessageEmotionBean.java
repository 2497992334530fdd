/*
 * Emotion message holding a sender, an emotion id, an animation-done flag and dress items. It
 * defines value equality over these fields plus whatever the base class compares, and hashCode
 * uses the same fields so that equal objects hash alike.
 */
package com.evdarex.datacenter.repository.beans;

import com.evdarex.datacenter.db.entity.TUser;

import java.util.List;
import java.util.Objects;

public class VoiceRoomMessageEmotionBean extends VoiceRoomMessageBaseBean {
    private TUser from;
    private long emotion;
    /**
     * Changing this flag changes both the equals and the hashCode results, because both include
     * it.
     */
    private boolean isAnimationCompleted;
    private List<TypedDressBean> dresses;

    public void setFrom(TUser from) {
        this.from = from;
    }

    public TUser getFrom() {
        return from;
    }

    public void setEmotion(long emotion) {
        this.emotion = emotion;
    }

    public long getEmotion() {
        return emotion;
    }

    public void setAnimationCompleted(boolean animationCompleted) {
        isAnimationCompleted = animationCompleted;
    }

    public boolean isAnimationCompleted() {
        return isAnimationCompleted;
    }

    public void setDresses(List<TypedDressBean> dresses) {
        this.dresses = dresses;
    }

    public List<TypedDressBean> getDresses() {
        return dresses;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // The getClass test, unlike instanceof, makes this message unequal to any other message
        // subclass, even when the base fields match.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        // Two instances are equal only when VoiceRoomMessageBaseBean.equals also accepts them.
        if (!super.equals(o)) {
            return false;
        }
        VoiceRoomMessageEmotionBean that = (VoiceRoomMessageEmotionBean) o;
        // dresses is compared with List.equals, which goes by order, so the same dresses in a
        // different order make two messages unequal.
        return emotion == that.emotion && isAnimationCompleted == that.isAnimationCompleted && Objects.equals(from, that.from) && Objects.equals(dresses, that.dresses);
    }

    @Override
    public int hashCode() {
        // Folds in super.hashCode to stay consistent with the super.equals check above.
        return Objects.hash(super.hashCode(), from, emotion, isAnimationCompleted, dresses);
    }
}
