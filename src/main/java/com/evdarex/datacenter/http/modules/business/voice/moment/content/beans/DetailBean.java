/*
 * Holds one content entry as plain mutable fields with accessors, decoded inside the list,
 * recommend and find wrappers. content Api reads getUser from every entry and calls getUserId on
 * it, so each decoded entry needs a non-null author for those reads to succeed.
 */
package com.evdarex.datacenter.http.modules.business.voice.moment.content.beans;

import com.evdarex.datacenter.db.entity.TUser;

public class DetailBean {
    private long id;

    private TUser user;

    /**
     * Plain int with no check; CreateParamsBean's constants name 0, 1 and 2 as image-text, video
     * and audio.
     */
    private int type;

    private String content;
    /**
     * images, video and audio sit side by side, and nothing here ties which of them are filled to
     * the type value.
     */
    private ImageBean[] images;
    private VideoBean video;
    private AudioBean audio;
    private long time;
    private int likeNum;
    private int commentNum;
    /**
     * Exposed through getIsLike/setIsLike rather than an isLike() getter, so bean-style tools see
     * a property named isLike.
     */
    private boolean isLike;

    public void setId(long id) {
        this.id = id;
    }

    public long getId() {
        return id;
    }

    public void setUser(TUser user) {
        this.user = user;
    }

    public TUser getUser() {
        return user;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    public void setImages(ImageBean[] images) {
        this.images = images;
    }

    public ImageBean[] getImages() {
        return images;
    }

    public void setVideo(VideoBean video) {
        this.video = video;
    }

    public VideoBean getVideo() {
        return video;
    }

    public void setAudio(AudioBean audio) {
        this.audio = audio;
    }

    public AudioBean getAudio() {
        return audio;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public long getTime() {
        return time;
    }

    public void setLikeNum(int likeNum) {
        this.likeNum = likeNum;
    }

    public int getLikeNum() {
        return likeNum;
    }

    public void setCommentNum(int commentNum) {
        this.commentNum = commentNum;
    }

    public int getCommentNum() {
        return commentNum;
    }

    public void setIsLike(boolean isLike) {
        this.isLike = isLike;
    }

    public boolean getIsLike() {
        return isLike;
    }

}
