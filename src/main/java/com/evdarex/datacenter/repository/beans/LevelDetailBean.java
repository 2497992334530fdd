/*
 * Holds level data as received: the current level, experience, next level, progress, a lack amount
 * and a title. None of these values is computed from another here; progress and lack are stored
 * exactly as set, so keeping them consistent with exp is left to whoever fills the object.
 */
package com.evdarex.datacenter.repository.beans;

@SuppressWarnings("unused")
public final class LevelDetailBean {

    private int level;
    private long exp;
    private int nextLevel;
    /**
     * A float, with no range check; any value is stored as given.
     */
    private float progress;
    private long lack;
    private String title;

    public LevelDetailBean() {
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getLevel() {
        return level;
    }

    public void setExp(long exp) {
        this.exp = exp;
    }

    public long getExp() {
        return exp;
    }

    public void setNextLevel(int nextLevel) {
        this.nextLevel = nextLevel;
    }

    public int getNextLevel() {
        return nextLevel;
    }

    public void setProgress(float progress) {
        this.progress = progress;
    }

    public float getProgress() {
        return progress;
    }

    public void setLack(long lack) {
        this.lack = lack;
    }

    public long getLack() {
        return lack;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
