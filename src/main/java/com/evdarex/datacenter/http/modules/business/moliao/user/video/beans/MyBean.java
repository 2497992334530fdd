/*
 * Holds a video's review state together with the video's address and length, as plain getters and
 * setters with no checks. The State annotation limits the int state to the four constants only for
 * lint, because its SOURCE retention drops it from the class file, and setState itself accepts any
 * int.
 */
package com.evdarex.datacenter.http.modules.business.moliao.user.video.beans;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class MyBean {

    public static final int STATE_NONE = 0;
    public static final int STATE_REVIEWING = 1;
    public static final int STATE_REVIEW_SUCCESS = 2;
    public static final int STATE_REVIEW_FAILED = 3;
    @IntDef({STATE_NONE, STATE_REVIEWING, STATE_REVIEW_SUCCESS, STATE_REVIEW_FAILED})
    @Retention(RetentionPolicy.SOURCE)
    public @interface State{}

    /**
     * Defaults to 0, which equals STATE_NONE, until setState is called.
     */
    private int state;
    private VideoBean video;

    public void setState(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }

    public void setVideo(VideoBean video) {
        this.video = video;
    }

    public VideoBean getVideo() {
        return video;
    }

    public static class VideoBean {
        private long duration;
        private String url;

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
