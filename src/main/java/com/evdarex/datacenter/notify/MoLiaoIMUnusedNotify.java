/*
 * Notification with a Void payload; init stamps its type constant and the server time, then
 * returns this for chaining.
 */
package com.evdarex.datacenter.notify;

import com.evdarex.datacenter.repository.CommonRepository;

public class MoLiaoIMUnusedNotify extends BaseNotify<Void>
{
    public MoLiaoIMUnusedNotify init()
    {
        setType(Constants.TYPE_MO_LIAO_IM_UNUSED);
        setTime(CommonRepository.getInstance().getServerTime());
        return this;
    }
}
