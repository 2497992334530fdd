/*
 * Builds the rows of the age picker. Each row holds the text the picker shows and, except for the
 * leading "all" row, the age as its id.
 */
package com.evdarex.sliao.ui.home.bean;

import com.blankj.utilcode.util.Utils;
import com.contrarywind.interfaces.IPickerViewData;
import com.evdarex.sliao.R;

import java.util.ArrayList;
import java.util.List;

/**
 * One row of the age picker: index 0 is "all" (no id), then the ages 18 to 60.
 */
public class PickerAgeBean implements IPickerViewData {
    private static final int MIN_AGE = 18;
    private static final int MAX_AGE = 60;

    private Integer id;
    private String context;

    @Override
    public String getPickerViewText() {
        return context;
    }

    public Integer getId() {
        return id;
    }

    public String getContext() {
        return context;
    }

    public static List<PickerAgeBean> getAgeBeanData() {
        // The capacity is one row per age, 60 − 18 + 1 = 43, plus the "all" row, so 44 in all.
        List<PickerAgeBean> list = new ArrayList<>(MAX_AGE - MIN_AGE + 2);
        PickerAgeBean all = new PickerAgeBean();
        // The "all" row keeps its id null, which lets a caller tell "no age filter" apart from a
        // chosen age.
        all.context = Utils.getApp().getString(R.string.app_home_user_screen_age_all);
        list.add(all);
        for (int age = MIN_AGE; age <= MAX_AGE; age++) {
            PickerAgeBean bean = new PickerAgeBean();
            bean.id = age;
            bean.context = String.valueOf(age);
            list.add(bean);
        }
        return list;
    }
}
