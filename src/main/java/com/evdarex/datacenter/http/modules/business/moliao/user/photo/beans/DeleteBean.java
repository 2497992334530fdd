package com.evdarex.datacenter.http.modules.business.moliao.user.photo.beans;

/**
 * <p>说明：删除照片返回值
 */
public class DeleteBean
{
}
