package com.evdarex.datacenter.http.modules.business.moliao.user.realpersoncertify.beans;

/**
 * <p>说明：请求认证结果返回值
 */
public class VerifyBean
{
}
