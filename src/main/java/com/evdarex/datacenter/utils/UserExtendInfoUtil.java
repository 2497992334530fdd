/*
 * Turns raw profile data into display beans: attribute IDs are resolved through the locally cached
 * dictionary into one entry per attribute type, and tag names are paired with colors from
 * MoLiaoRepository.
 */
package com.evdarex.datacenter.utils;

import com.evdarex.datacenter.http.modules.business.moliao.base.common.beans.DicsBean;
import com.evdarex.datacenter.repository.MoLiaoRepository;
import com.evdarex.datacenter.repository.beans.UserAttributesInfoBean;
import com.evdarex.datacenter.repository.beans.UserTagBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserExtendInfoUtil {
    public static UserAttributesInfoBean resolveUserAttributes(long[] attributes){
        DicsBean dics = MoLiaoRepository.getInstance().getDicsFromLocal();
        // Without a cached dictionary nothing can be resolved, so the caller gets null instead of
        // an empty bean.
        if (dics == null) {
            return null;
        }
        Map<Long, DicsBean.DicBean> attributeInfoMap = new HashMap<>(dics.getDics().length);
        for (DicsBean.DicBean dic : dics.getDics()) {
            attributeInfoMap.put(dic.getId(), dic);
        }
        Map<Integer, DicsBean.DicBean> attributeDicMap = new HashMap<>();
        // IDs missing from the dictionary are skipped; when several IDs share a type, the latest
        // one in the array wins because put overwrites.
        for (long attribute : attributes) {
            DicsBean.DicBean dic = attributeInfoMap.get(attribute);
            if (dic != null) {
                attributeDicMap.put(dic.getType(), dic);
            }
        }
        // 按属性类型取值
        UserAttributesInfoBean attributesInfo = new UserAttributesInfoBean();
        // Type numbers 1 to 15 each fill one field; a type with no matching ID leaves its field
        // null, and any other type number is ignored.
        attributesInfo.setHeight(attributeDicMap.get(1));
        attributesInfo.setWeight(attributeDicMap.get(2));
        attributesInfo.setBody(attributeDicMap.get(3));
        attributesInfo.setCharm(attributeDicMap.get(4));
        attributesInfo.setIncome(attributeDicMap.get(5));
        attributesInfo.setEducation(attributeDicMap.get(6));
        attributesInfo.setLove(attributeDicMap.get(7));
        attributesInfo.setLive(attributeDicMap.get(8));
        attributesInfo.setCohabitation(attributeDicMap.get(9));
        attributesInfo.setAppointment(attributeDicMap.get(10));
        attributesInfo.setHouse(attributeDicMap.get(11));
        attributesInfo.setCar(attributeDicMap.get(12));
        attributesInfo.setDrink(attributeDicMap.get(13));
        attributesInfo.setSmoke(attributeDicMap.get(14));
        attributesInfo.setHeartbeat(attributeDicMap.get(15));
        return attributesInfo;
    }

    public static List<UserTagBean> resolveUserTags(List<String> tags){
        // Keeps input order, one bean per tag, duplicates included.
        List<UserTagBean> userTags = new ArrayList<>(tags.size());
        for (String tag : tags) {
            UserTagBean userTag = new UserTagBean();
            userTag.setName(tag);
            userTag.setColor(MoLiaoRepository.getInstance().getUserTagColor(tag));
            userTags.add(userTag);
        }
        return userTags;
    }
}
