/*
 * Carries a list of family BaseInfoBean.FamilyBean entries as its payload through the generic data
 * event.
 */
package com.evdarex.datacenter.event;

import com.evdarex.datacenter.http.modules.business.moliao.im.family.beans.BaseInfoBean;

import java.util.List;

public class MoLiaoFamilyInfoChangedEvent extends BaseDataEvent<List<BaseInfoBean.FamilyBean> >{
    public MoLiaoFamilyInfoChangedEvent(List<BaseInfoBean.FamilyBean>  data) {
        super(data);
    }
}
