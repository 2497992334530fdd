/*
 * Serializable holder for a single nullable Boolean flag, read and written only through its getter
 * and setter, and null until set.
 */
package com.evdarex.datacenter.http.modules.base.user.certify.beans;

import java.io.Serializable;

public class CertifyTypeBean implements Serializable {

    /**
     * 是否人工认证
     */
    private Boolean artificial;

    public Boolean getArtificial() {
        return artificial;
    }

    public void setArtificial(Boolean artificial) {
        this.artificial = artificial;
    }
}
