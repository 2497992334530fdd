/*
 * Bundles a TUser with the extra data a user listing needs: distance, focus and newcomer flags,
 * extend info, IM id, heartbeat ability, online state and optional voice and video. All state is
 * plain fields behind get/set pairs. Nothing is computed, and object fields are stored by
 * reference.
 */
package com.evdarex.datacenter.repository.beans;

import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.db.entity.TUserExtendInfo;

public class MoLiaoExtendUserBean {
    private TUser user;
    /**
     * Boxed Double, so an unknown distance stays null rather than reading as zero.
     */
    private Double distance;
    private boolean isFocus;
    private TUserExtendInfo extend;
    private String imId;
    private boolean isNewComer;
    private boolean canHeartbeat;
    /**
     * Boxed Boolean, unlike the other flags, so it has three states: true, false and null when not
     * set; unboxing a null value throws.
     */
    private Boolean online;
    private VoiceBean voice;
    private MoLiaoUserVideoInfoBean.ItemBean.VideoBean video;

    public void setUser(TUser user) {
        this.user = user;
    }

    public Boolean getOnline() {
        return online;
    }

    public void setOnline(Boolean online) {
        this.online = online;
    }

    public TUser getUser() {
        return user;
    }

    public void setDistance(Double distance) {
        this.distance = distance;
    }

    public Double getDistance() {
        return distance;
    }

    /**
     * The "Is" prefix in get/set makes JavaBeans see the properties as isFocus and isNewComer.
     */
    public void setIsFocus(boolean isFocus) {
        this.isFocus = isFocus;
    }

    public boolean getIsFocus() {
        return isFocus;
    }

    public void setExtend(TUserExtendInfo extend) {
        this.extend = extend;
    }

    public TUserExtendInfo getExtend() {
        return extend;
    }

    public void setImId(String imId) {
        this.imId = imId;
    }

    public String getImId() {
        return imId;
    }

    public void setIsNewComer(boolean isNewComer) {
        this.isNewComer = isNewComer;
    }

    public boolean getIsNewComer() {
        return isNewComer;
    }

    public void setCanHeartbeat(boolean canHeartbeat) {
        this.canHeartbeat = canHeartbeat;
    }

    /**
     * Paired with setCanHeartbeat, so JavaBeans sees the property as "canHeartbeat".
     */
    public boolean isCanHeartbeat() {
        return canHeartbeat;
    }

    public void setVoice(VoiceBean voice) {
        this.voice = voice;
    }

    public VoiceBean getVoice() {
        return voice;
    }

    /**
     * Uses the video type nested in MoLiaoUserVideoInfoBean, while voice uses this class's own
     * VoiceBean.
     */
    public void setVideo(MoLiaoUserVideoInfoBean.ItemBean.VideoBean video) {
        this.video = video;
    }

    public MoLiaoUserVideoInfoBean.ItemBean.VideoBean getVideo() {
        return video;
    }

    /**
     * A voice entry with a URL and a long duration; no unit is fixed here.
     */
    public static class VoiceBean{
        private String url;
        private long duration;

        public void setUrl(String url) {
            this.url = url;
        }

        public String getUrl() {
            return url;
        }

        public void setDuration(long duration) {
            this.duration = duration;
        }

        public long getDuration() {
            return duration;
        }
    }
}
