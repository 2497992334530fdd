/*
 * Describes intimacy progress: the current score, the current and next level, how much is lacking,
 * a call threshold and the full level list. Every value is stored as given, so the caller must
 * keep them consistent.
 */
package com.evdarex.datacenter.repository.beans;

import com.evdarex.datacenter.http.modules.business.moliao.user.intimacy.beans.LevelConfigBean;

import java.util.List;

public class MoLiaoIntimacyDetailBean {

    private double intimacy;
    private LevelConfigBean.LevelBean level;
    /**
     * Null until set; no code fills it from levels.
     */
    private LevelConfigBean.LevelBean nextLevel;
    /**
     * Boxed Double, unlike the other numbers, so it can be null. It is not computed from intimacy
     * and nextLevel. For example, intimacy 80 with a next level at 100 still leaves lack unset
     * until setLack is called.
     */
    private Double lack;
    private double callThreshold;
    /**
     * Stored by reference; no order or duplicate check is applied.
     */
    private List<LevelConfigBean.LevelBean> levels;

    public void setIntimacy(double intimacy) {
        this.intimacy = intimacy;
    }

    public double getIntimacy() {
        return intimacy;
    }

    public void setLevel(LevelConfigBean.LevelBean level) {
        this.level = level;
    }

    public LevelConfigBean.LevelBean getLevel() {
        return level;
    }

    public void setNextLevel(LevelConfigBean.LevelBean nextLevel) {
        this.nextLevel = nextLevel;
    }

    public LevelConfigBean.LevelBean getNextLevel() {
        return nextLevel;
    }

    public void setLack(Double lack) {
        this.lack = lack;
    }

    public Double getLack() {
        return lack;
    }

    public void setCallThreshold(double callThreshold) {
        this.callThreshold = callThreshold;
    }

    public double getCallThreshold() {
        return callThreshold;
    }

    public void setLevels(List<LevelConfigBean.LevelBean> levels) {
        this.levels = levels;
    }

    public List<LevelConfigBean.LevelBean> getLevels() {
        return levels;
    }
}
