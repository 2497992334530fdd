/*
 * Adapts a chat price setting item for the picker library, whose wheel shows each entry by its
 * description text.
 */
package com.evdarex.sliao.ui.mine.bean;

import com.contrarywind.interfaces.IPickerViewData;
import com.evdarex.datacenter.repository.beans.MoLiaoChatPriceSettingInfoBean;

public class MoLiaoChatPriceSettingBean extends MoLiaoChatPriceSettingInfoBean.ItemBean implements IPickerViewData {
    @Override
    public String getPickerViewText() {
        return getDesc();
    }
}
