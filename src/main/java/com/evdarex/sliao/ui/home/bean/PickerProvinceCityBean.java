/*
 * Builds the two linked lists a province/city picker needs from the repository's province-city
 * data: a flat province list and, at the same index, the list of cities for each province. When
 * isMultiple is true, an "all" entry taken from a string resource is put at index 0 of both lists.
 * That keeps province index i aligned with city list i. Each entry's name is the text the picker
 * shows.
 */
package com.evdarex.sliao.ui.home.bean;

import com.blankj.utilcode.util.Utils;
import com.contrarywind.interfaces.IPickerViewData;
import com.evdarex.datacenter.proxy.beans.ProvinceCityBean;
import com.evdarex.datacenter.repository.CommonRepository;
import com.evdarex.sliao.R;

import java.util.ArrayList;
import java.util.List;

public class PickerProvinceCityBean implements IPickerViewData {

    private String provinceAndCityName;//省/市
    /**
     * Holds a province code in province entries and a city code in city entries, and stays null in
     * the "all" entries.
     */
    private String provinceCode;

    @Override
    public String getPickerViewText() {
        return provinceAndCityName;
    }

    public String getProvinceAndCityName() {
        return provinceAndCityName;
    }

    public void setProvinceAndCityName(String provinceAndCityName) {
        this.provinceAndCityName = provinceAndCityName;
    }

    public String getProvinceCode() {
        return provinceCode;
    }

    public void setProvinceCode(String provinceCode) {
        this.provinceCode = provinceCode;
    }

    /**
     * Calls with the same isMultiple value as getPickerCityData so the two lists keep the same
     * indexes.
     */
    public static List<PickerProvinceCityBean> getPickerProvinceData(boolean isMultiple) {
        List<PickerProvinceCityBean> list = new ArrayList<>();
        if (isMultiple) {
            PickerProvinceCityBean bean = new PickerProvinceCityBean();
            bean.setProvinceAndCityName(Utils.getApp().getString(R.string.app_home_user_screen_age_all));
            list.add(bean);
        }
        for (ProvinceCityBean provinceCityBean : CommonRepository.getInstance().getProvinceCity()) {
            PickerProvinceCityBean bean = new PickerProvinceCityBean();
            bean.setProvinceAndCityName(provinceCityBean.getProvinceName());
            bean.setProvinceCode(provinceCityBean.getProvinceCode());
            list.add(bean);
        }
        return list;
    }

    /**
     * Returns one city list per province, in repository order, so that listAll.get(i) holds the
     * cities of province i.
     */
    public static List<List<PickerProvinceCityBean>> getPickerCityData(boolean isMultiple) {
        List<List<PickerProvinceCityBean>> listAll = new ArrayList<>();
        if (isMultiple) {
            List<PickerProvinceCityBean> list = new ArrayList<>();
            PickerProvinceCityBean bean1 = new PickerProvinceCityBean();
            bean1.setProvinceAndCityName(Utils.getApp().getString(R.string.app_home_user_screen_age_all));
            list.add(bean1);
            // This one-entry list pairs with the leading "all" province, so index 0 lines up in
            // both lists.
            listAll.add(list);
        }
        for (ProvinceCityBean provinceCityBean : CommonRepository.getInstance().getProvinceCity()) {
            List<PickerProvinceCityBean> list = new ArrayList<>();
            if (isMultiple) {
                //状态为不限时，直辖市下面不添加 “不限” 的市
                String provinceName = provinceCityBean.getProvinceName();
                // The check is a substring match on the province name. For example, a province
                // whose name contains one of the four checked names gets only its own cities,
                // while any other province gets "all" followed by its cities.
                if (!provinceName.contains("北京") && !provinceName.contains("上海")
                        && !provinceName.contains("重庆") && !provinceName.contains("天津")) {
                    PickerProvinceCityBean bean = new PickerProvinceCityBean();
                    bean.setProvinceAndCityName(Utils.getApp().getString(R.string.app_home_user_screen_age_all));
                    list.add(bean);//添加“不限”
                }
            }
            // Each city list keeps the repository's city order after any leading "all" entry.
            for (ProvinceCityBean.CityBean cityBean : provinceCityBean.getCitys()) {
                PickerProvinceCityBean bean1 = new PickerProvinceCityBean();
                bean1.setProvinceAndCityName(cityBean.getCityName());
                bean1.setProvinceCode(cityBean.getCityCode());
                list.add(bean1);
            }
            listAll.add(list);
        }
        return listAll;
    }
}
