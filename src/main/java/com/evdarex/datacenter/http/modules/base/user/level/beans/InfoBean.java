/*
 * Holds a user's level-info response as an int level, a long exp and a long modifyTime; the level
 * Api compares the level field with the locally stored user.
 */
package com.evdarex.datacenter.http.modules.base.user.level.beans;

public class InfoBean
{
    private int level;
    private long modifyTime;
    private long exp;

    public void setLevel(int level)
    {
        this.level = level;
    }

    public int getLevel()
    {
        return level;
    }

    public void setModifyTime(long modifyTime)
    {
        this.modifyTime = modifyTime;
    }

    public long getModifyTime()
    {
        return modifyTime;
    }

    public void setExp(long exp)
    {
        this.exp = exp;
    }

    public long getExp()
    {
        return exp;
    }
}
