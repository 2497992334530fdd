/*
 * Mirrors one province entry: its name, its code and its cities, each city with its own name and
 * code. Only getters exist, so code cannot change these values through this class.
 */
package com.evdarex.datacenter.proxy.beans;

import java.util.List;

/**
 * One province with its cities, as in the bundled province and city list.
 */
public class ProvinceCityBean {
    private String provinceName;
    private String provinceCode;
    /**
     * Null when the entry carries no city list, so callers check it before looping.
     */
    private List<CityBean> citys;

    public String getProvinceName() {
        return provinceName;
    }

    public String getProvinceCode() {
        return provinceCode;
    }

    public List<CityBean> getCitys() {
        return citys;
    }

    public static class CityBean {
        private String cityName;
        private String cityCode;

        public String getCityName() {
            return cityName;
        }

        public String getCityCode() {
            return cityCode;
        }
    }
}
