/*
 * Plain bean holding two strings, both null until set.
 */
package com.evdarex.datacenter.http.modules.base.base.common.beans;

/**
 * Where to PUT a file (url) and the storage key it gets there (path).
 */
public class UploadUrlBean {
    private String url;
    private String path;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
