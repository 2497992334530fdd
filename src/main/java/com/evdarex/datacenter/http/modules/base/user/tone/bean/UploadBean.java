/*
 * Response of tone upload, carrying the long tone id of the same type that delete and use take.
 */
package com.evdarex.datacenter.http.modules.base.user.tone.bean;

public class UploadBean {
    /**
     * 音色id
     */
    private long toneId;

    public void setToneId(long toneId) {
        this.toneId = toneId;
    }
    public long getToneId() {
        return this.toneId;
    }

}
