/*
 * Carries a list of MoLiaoUserInfoTaskInfoBean entries as its payload through the generic data
 * event.
 */
package com.evdarex.datacenter.event;

import com.evdarex.datacenter.manager.task.MoLiaoUserInfoTaskInfoBean;

import java.util.List;

public class MoLiaoUserInfoTasksChangedEvent extends BaseDataEvent<List<MoLiaoUserInfoTaskInfoBean>>{

    public MoLiaoUserInfoTasksChangedEvent(List<MoLiaoUserInfoTaskInfoBean> data) {
        super(data);
    }
}
