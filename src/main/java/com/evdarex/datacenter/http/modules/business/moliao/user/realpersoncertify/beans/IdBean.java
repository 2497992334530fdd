/*
 * Result of the id and artificial requests, holding the certifyId string that verify later takes.
 */
package com.evdarex.datacenter.http.modules.business.moliao.user.realpersoncertify.beans;

/**
 * <p>说明：请求认证ID返回值
 */
public class IdBean
{
    private String certifyId;//认证ID

    public void setCertifyId(String certifyId)
    {
        this.certifyId = certifyId;
    }

    public String getCertifyId()
    {
        return certifyId;
    }
}
