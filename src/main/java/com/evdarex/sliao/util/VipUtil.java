/*
 * Decides whether a VIP membership counts as lifelong, and turns the server's privilege list into
 * display items that pair each privilege with a local icon resource. isVipLifelong compares the
 * expiry time with the server clock from CommonRepository. resolvePrivileges maps each privilege
 * bean, in input order, to an immutable Privilege.
 */
package com.evdarex.sliao.util;

import com.evdarex.datacenter.http.modules.base.user.vip.beans.InfoBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.vip.beans.PrivilegesBean;
import com.evdarex.datacenter.repository.CommonRepository;
import com.evdarex.sliao.R;

import java.util.ArrayList;
import java.util.List;

public class VipUtil {
    /**
     * 是否终生VIP
     *
     * @param vipInfo vip信息
     * @return true：终身vip，false：非终身vip
     */
    public static boolean isVipLifelong(InfoBean vipInfo) {
        // With no VIP info the user is treated as not lifelong, so callers need no null check of
        // their own.
        if (vipInfo == null) {
            return false;
        }

        long expireTime = vipInfo.getExpireTime();
        //vip过期时间为0，说明是终身vip
        if (expireTime == 0L) {
            return true;
        }

        // The threshold is 50 years of 365 days in milliseconds: 50 × 365 × 86,400,000 =
        // 1,576,800,000,000, so an expiry exactly 50 years ahead still counts.
        long timeDifference = expireTime - CommonRepository.getInstance().getServerTime();
        //vip过期时间距离现在50年以上，说明是终身vip
        return timeDifference >= 1576800000000L;
    }

    /**
     * 解析获取特权列表
     *
     * @param privilegesBean 特权信息
     * @return 特权列表
     */
    public static List<Privilege> resolvePrivileges(PrivilegesBean privilegesBean) {
        // privilegesBean and its list must be non-null. The result keeps the input order and any
        // duplicate ids, and its capacity is sized to the input.
        List<Privilege> privilegeList = new ArrayList<>(privilegesBean.getPrivileges().size());
        for (PrivilegesBean.PrivilegeBean privilegeBean : privilegesBean.getPrivileges()) {
            int icon;
            switch (privilegeBean.getId()) {
                case 22: //聊天免打招呼
                    icon = R.mipmap.app_dialog_vip_intro_chat_free;
                    break;
                case 23: //视频免打招呼
                    icon = R.mipmap.app_dialog_vip_intro_video_free;
                    break;
                case 24://充值优惠
                    icon = R.mipmap.app_dialog_vip_intro_recharge_discount;
                    break;
                case 25://列表推荐
                    icon = R.mipmap.app_dialog_vip_intro_recommend;
                    break;
                case 26://vip标识
                    icon = R.mipmap.app_dialog_vip_intro_vip_mark;
                    break;
                // Any id other than 22 to 26 gets this icon, so unknown ids still yield an entry
                // instead of being dropped.
                default://查看我的访客
                    icon = R.mipmap.app_dialog_vip_intro_view_visitor;
                    break;
            }
            privilegeList.add(new Privilege(
                    privilegeBean.getId(),
                    icon,
                    privilegeBean.getName(),
                    privilegeBean.getDescription()
            ));
        }

        return privilegeList;
    }

    /**
     * 特权bean
     */
    public static class Privilege {
        private final int id;
        private final int icon;
        private final String name;
        private final String desc;

        public Privilege(int id, int icon, String name, String desc) {
            this.id = id;
            this.icon = icon;
            this.name = name;
            this.desc = desc;
        }

        public int getId() {
            return id;
        }

        public int getIcon() {
            return icon;
        }

        public String getName() {
            return name;
        }

        public String getDesc() {
            return desc;
        }
    }
}
