/*
 * Decides which chat input mode to offer toward the other user, based on both users' genders, a
 * config switch, and two flags the caller sets. The setters only store state, and getInputMode
 * reads the repositories on every call, so the flags must be set before it is asked.
 */
package com.evdarex.sliao.ui.message.widget;

import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.http.modules.business.moliao.hall.common.beans.ConfigBean;
import com.evdarex.datacenter.repository.MoLiaoRepository;
import com.evdarex.datacenter.repository.SelfRepository;

public class ChatLayoutInputHelper {
    private TUser otherUser;
    private boolean isOtherSet;
    private boolean isBuy;

    /**
     * 设置对方用户
     * @param otherUser
     */
    public void setOtherUser(TUser otherUser) {
        this.otherUser = otherUser;
    }

    /**
     * 设置对方微信状态
     * @param otherSet
     */
    public void setOtherSet(boolean otherSet) {
        isOtherSet = otherSet;
    }

    /**
     * 设置微信购买状态
     * @param buy
     */
    public void setBuy(boolean buy) {
        isBuy = buy;
    }

    /**
     * 获取输入配置模式
     * @return 0、1 或 2
     */
    public int getInputMode(){
        // It returns 0 unless the local user has gender 1 and the other user has gender 0, and
        // either the switch is on or isBuy is true. In that case it returns 2 when isOtherSet is
        // false and 1 when it is true. For example, with the switch off, isBuy true and isOtherSet
        // false, the result is 2.
        TUser selfUser = SelfRepository.getInstance().getSelfUserInfoFromLocal();
        ConfigBean configBean = MoLiaoRepository.getInstance().getConfigFromLocal();
        if(selfUser == null || this.otherUser == null){
            return 0;
        }
        //自己是男性(1)且对方是女性(0)
        if(selfUser.getGender() == 1 && this.otherUser.getGender() == 0){
            //配置开关是否开 || 是否购买过微信 = 可以查看微信
            if(configBean.isWechatSwitch() || isBuy){
                //女方未设置返回2，已设置返回1
                return !isOtherSet ? 2 : 1;
            }
        }
        return 0;
    }
}
