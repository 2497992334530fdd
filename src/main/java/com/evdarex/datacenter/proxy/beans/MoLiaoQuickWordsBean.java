/*
 * Holds four quick-word string lists, split into male and female and their short variants, with
 * plain getters and setters and no logic.
 */
package com.evdarex.datacenter.proxy.beans;

import java.util.List;

public class MoLiaoQuickWordsBean {
    /**
     * There are no initializers, so any list that is never set stays null and callers must check
     * for null before iterating.
     */
    private List<String> male;
    private List<String> female;
    private List<String> maleShort;
    private List<String> femaleShort;

    public void setMale(List<String> male) {
        this.male = male;
    }

    public List<String> getMale() {
        return male;
    }

    public void setFemale(List<String> female) {
        this.female = female;
    }

    public List<String> getFemale() {
        return female;
    }

    public List<String> getMaleShort() {
        return maleShort;
    }

    public void setMaleShort(List<String> maleShort) {
        this.maleShort = maleShort;
    }

    public List<String> getFemaleShort() {
        return femaleShort;
    }

    public void setFemaleShort(List<String> femaleShort) {
        this.femaleShort = femaleShort;
    }
}
