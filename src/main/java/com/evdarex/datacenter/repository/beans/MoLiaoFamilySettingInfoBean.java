/*
 * Carries a family's settings view: owner, the viewer's role, the count of unhandled applications,
 * name, description, portrait, notice and five on/off flags. All fields are set and read
 * independently through get/set pairs. Nothing is validated or derived.
 */
package com.evdarex.datacenter.repository.beans;

import com.evdarex.datacenter.db.entity.TUser;

public class MoLiaoFamilySettingInfoBean {
    private TUser owner;
    /**
     * Boxed Integer, unlike the int role in the member beans, so it can be null when no role
     * applies; unboxing it without a check throws.
     */
    private Integer role;
    /**
     * Defaults to 0 and is not checked for negative values.
     */
    private int applyUnhandledNum;
    private String name;
    private String desc;
    private String portrait;
    /**
     * Null until set; no length or content rule applies here.
     */
    private String notice;

    /**
     * The flags default to false, and their setters use JavaBeans names public, shutUpVisitor,
     * freeJoin, top and quiet.
     */
    private boolean isPublic;
    private boolean isShutUpVisitor;
    private boolean isFreeJoin;
    private boolean isTop;
    private boolean isQuiet;

    public void setRole(Integer role) {
        this.role = role;
    }

    public Integer getRole() {
        return role;
    }

    public void setOwner(TUser owner) {
        this.owner = owner;
    }

    public TUser getOwner() {
        return owner;
    }

    public void setApplyUnhandledNum(int applyUnhandledNum) {
        this.applyUnhandledNum = applyUnhandledNum;
    }

    public int getApplyUnhandledNum() {
        return applyUnhandledNum;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getDesc() {
        return desc;
    }

    public void setPortrait(String portrait) {
        this.portrait = portrait;
    }

    public String getPortrait() {
        return portrait;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    public String getNotice() {
        return notice;
    }

    public void setPublic(boolean aPublic) {
        isPublic = aPublic;
    }

    public boolean isPublic() {
        return isPublic;
    }

    public void setShutUpVisitor(boolean shutUpVisitor) {
        isShutUpVisitor = shutUpVisitor;
    }

    public boolean isShutUpVisitor() {
        return isShutUpVisitor;
    }

    public void setFreeJoin(boolean freeJoin) {
        isFreeJoin = freeJoin;
    }

    public boolean isFreeJoin() {
        return isFreeJoin;
    }

    public void setTop(boolean top) {
        isTop = top;
    }

    public boolean isTop() {
        return isTop;
    }

    public void setQuiet(boolean quiet) {
        isQuiet = quiet;
    }

    public boolean isQuiet() {
        return isQuiet;
    }
}
