/*
 * Holds the gift sale state code and a URL returned by the gift sale info request.
 */
package com.evdarex.datacenter.http.modules.business.voice.hall.dailyactivity.beans;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class GiftSaleInfoBean {
    public static final int STATE_NONE = 0;
    public static final int STATE_CLOSE = 1;
    public static final int STATE_OPEN = 2;
    private int state;
    private String url;

    public void setState(int state) {
        this.state = state;
    }

    @State
    public int getState() {
        return state;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }


    /**
     * SOURCE retention means lint checks these values at build time only; nothing is enforced at
     * runtime.
     */
    @IntDef({STATE_NONE, STATE_CLOSE, STATE_OPEN})
    @Retention(RetentionPolicy.SOURCE)
    public @interface State {
    }
}
