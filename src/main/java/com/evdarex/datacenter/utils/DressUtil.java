/*
 * Turns dress payloads, which carry only type codes and item ids, into typed beans holding the
 * matching ConfigBean.DressBean entries from the voice config read from local storage. It then
 * picks single entries out of those lists by type code. The three resolveTyped methods build the
 * beans, and the other methods scan the built lists. Each scan stops at the first entry with the
 * wanted type, so the input order decides which entry wins when a type repeats.
 */
package com.evdarex.datacenter.utils;

import com.blankj.utilcode.util.Utils;
import com.evdarex.core.utils.CommonUtil;
import com.evdarex.datacenter.R;
import com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.ConfigBean;
import com.evdarex.datacenter.notify.base.DressBaseInfo;
import com.evdarex.datacenter.notify.base.SeatDressBaseInfo;
import com.evdarex.datacenter.repository.VoiceRepository;
import com.evdarex.datacenter.repository.beans.TypedDressBean;
import com.evdarex.datacenter.repository.beans.TypedSeatDressBean;

import java.util.ArrayList;
import java.util.List;

public class DressUtil
{
    /**
     * Builds one TypedDressBean per input entry, keeping its type and replacing each item id with
     * the config bean of that id. Ids the local config does not know are passed to debugThrow and,
     * if that call returns, left out, so a group's list can be shorter than its id list or empty.
     * The array and the local config are dereferenced without null checks.
     */
    public static List<TypedDressBean> resolveTypedDresses(DressBaseInfo[] dressBaseInfos)
    {
        ConfigBean config = VoiceRepository.getInstance().getConfigFromLocal();
        List<TypedDressBean> result = new ArrayList<>();
        for(DressBaseInfo info : dressBaseInfos)
        {
            TypedDressBean item = new TypedDressBean();
            item.setType(info.getType());
            List<ConfigBean.DressBean> dresses = new ArrayList<>();
            for(long itemId : info.getItemIds())
            {
                ConfigBean.DressBean bean = config.getDressById(itemId);
                if(bean == null)
                {
                    CommonUtil.debugThrow(Utils.getApp().getString(R.string.datacenter_parse_dress_config_failed));
                }
                else
                {
                    dresses.add(bean);
                }
            }
            item.setDresses(dresses);
            result.add(item);
        }
        return result;
    }

    /**
     * Same lookup as resolveTypedDresses, but with one item id per entry and the end time carried
     * over. An unknown id still adds the bean to the result without calling setDress, so the later
     * scans can meet such entries.
     */
    public static List<TypedSeatDressBean> resolveTypedSeatDresses(SeatDressBaseInfo[] seatDressBaseInfos)
    {
        ConfigBean config = VoiceRepository.getInstance().getConfigFromLocal();
        List<TypedSeatDressBean> result = new ArrayList<>();
        for(SeatDressBaseInfo info : seatDressBaseInfos)
        {
            TypedSeatDressBean item = new TypedSeatDressBean();
            item.setType(info.getType());
            item.setEndTime(info.getEndTime());
            ConfigBean.DressBean bean = config.getDressById(info.getItemId());
            if(bean == null)
            {
                CommonUtil.debugThrow(Utils.getApp().getString(R.string.datacenter_parse_dress_config_failed));
            }
            else
            {
                item.setDress(bean);
            }
            result.add(item);
        }
        return result;
    }

    /**
     * Single-entry form of resolveTypedSeatDresses, with the same handling of unknown ids. The
     * argument must not be null.
     */
    public static TypedSeatDressBean resolveTypedSeatDress(SeatDressBaseInfo seatDressBaseInfo)
    {
        ConfigBean config = VoiceRepository.getInstance().getConfigFromLocal();
        TypedSeatDressBean item = new TypedSeatDressBean();
        item.setType(seatDressBaseInfo.getType());
        item.setEndTime(seatDressBaseInfo.getEndTime());
        ConfigBean.DressBean bean = config.getDressById(seatDressBaseInfo.getItemId());
        if(bean == null)
        {
            CommonUtil.debugThrow(Utils.getApp().getString(R.string.datacenter_parse_dress_config_failed));
        }
        else
        {
            item.setDress(bean);
        }
        return item;
    }

    /**
     * Returns the resource of the first dress in the first type-0 group. The search ends at that
     * group: if its list is empty, the result is null even when a later group also has type 0. For
     * example, groups typed [2, 0, 0] whose first type-0 list is empty give null.
     */
    public static String resolveAvatarFrame(List<TypedDressBean> dresses)
    {
        if(dresses == null)
        {
            return null;
        }
        for(TypedDressBean dress : dresses)
        {
            if(dress.getType() == 0)
            {
                if(dress.getDresses().size() > 0)
                {
                    return dress.getDresses().get(0).getResource();
                }
                break;
            }
        }
        return null;
    }

    /**
     * Same scan as resolveAvatarFrame for type 1, but returns the whole config bean instead of
     * only its resource.
     */
    public static ConfigBean.DressBean resolveCar(List<TypedDressBean> dresses)
    {
        if(dresses == null)
        {
            return null;
        }
        for(TypedDressBean dress : dresses)
        {
            if(dress.getType() == 1)
            {
                if(dress.getDresses().size() > 0)
                {
                    return dress.getDresses().get(0);
                }
                break;
            }
        }
        return null;
    }

    /**
     * Type-2 counterpart of resolveAvatarFrame.
     */
    public static String resolveBubble(List<TypedDressBean> dresses)
    {
        if(dresses == null)
        {
            return null;
        }
        for(TypedDressBean dress : dresses)
        {
            if(dress.getType() == 2)
            {
                if(dress.getDresses().size() > 0)
                {
                    return dress.getDresses().get(0).getResource();
                }
                break;
            }
        }
        return null;
    }

    /**
     * Collects the resources of all dresses in the first type-3 group, in list order. An empty
     * group, or no such group, gives null rather than an empty list.
     */
    public static List<String> resolveTailLights(List<TypedDressBean> dresses)
    {
        if(dresses == null)
        {
            return null;
        }
        for(TypedDressBean dress : dresses)
        {
            if(dress.getType() == 3)
            {
                if(dress.getDresses().size() > 0)
                {
                    List<String> result = new ArrayList<>();
                    for(ConfigBean.DressBean item : dress.getDresses())
                    {
                        result.add(item.getResource());
                    }
                    return result;
                }
                break;
            }
        }
        return null;
    }

    /**
     * Type-4 counterpart of resolveAvatarFrame.
     */
    public static String resolvePublicScreen(List<TypedDressBean> dresses)
    {
        if(dresses == null)
        {
            return null;
        }
        for(TypedDressBean dress : dresses)
        {
            if(dress.getType() == 4)
            {
                if(dress.getDresses().size() > 0)
                {
                    return dress.getDresses().get(0).getResource();
                }
                break;
            }
        }
        return null;
    }

    /**
     * Returns the resource of the first type-0 seat entry. If that entry has no dress, for example
     * because its id was not found in the config, the scan stops and null is returned.
     */
    public static String resolveSeatAvatarFrame(List<TypedSeatDressBean> dresses)
    {
        if(dresses == null)
        {
            return null;
        }
        for(TypedSeatDressBean dress : dresses)
        {
            if(dress.getType() == 0)
            {
                if(dress.getDress() != null)
                {
                    return dress.getDress().getResource();
                }
                break;
            }
        }
        return null;
    }

    /**
     * Returns the first type-5 entry itself without checking whether its dress was set, so callers
     * may get an entry whose getDress() is null.
     */
    public static TypedSeatDressBean resolveSeatPendant(List<TypedSeatDressBean> dresses)
    {
        if(dresses == null)
        {
            return null;
        }
        for(TypedSeatDressBean dress : dresses)
        {
            if(dress.getType() == 5)
            {
                return dress;
            }
        }
        return null;
    }

    /**
     * Type-6 counterpart of resolveSeatPendant, also without a dress check.
     */
    public static TypedSeatDressBean resolveSeatFaceMask(List<TypedSeatDressBean> dresses)
    {
        if(dresses == null)
        {
            return null;
        }
        for(TypedSeatDressBean dress : dresses)
        {
            if(dress.getType() == 6)
            {
                return dress;
            }
        }
        return null;
    }
}
