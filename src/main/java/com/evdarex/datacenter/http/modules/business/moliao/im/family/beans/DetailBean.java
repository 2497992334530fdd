/*
 * Holds the details of one family as a mutable bean: ids, name, portrait, description, notice,
 * exp, three boolean flags, member counts, a member list and a nested SelfInfoBean holding only a
 * role. Each field has a plain setter and getter with no checks, so any value, including null or a
 * negative count, is stored as given. Roles in MemberBean and SelfInfoBean are plain ints meant to
 * match the ROLE_* constants, and nothing here checks them against those values.
 */
package com.evdarex.datacenter.http.modules.business.moliao.im.family.beans;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

public class DetailBean {
    /**
     * Int role codes for the role fields of the nested beans: owner is 0, manager 1 and member 2.
     */
    public static final int ROLE_OWNER = 0;
    public static final int ROLE_MANAGER = 1;
    public static final int ROLE_MEMBER = 2;
    private long id;
    private String imId;
    /**
     * ownerId is a long of the same type as MemberBean.userId; nothing here keeps the two
     * consistent or checks that the owner appears in members.
     */
    private long ownerId;
    private String name;
    private String portrait;
    private String desc;
    private String notice;
    /**
     * exp is a long, the same type that LevelConfigBean.getLevelByExp takes when it maps an exp
     * total to a level.
     */
    private long exp;
    /**
     * Boolean fields carry the is prefix, so their accessors are isPublic and setPublic,
     * isFreeJoin and setFreeJoin and so on, rather than isIsPublic.
     */
    private boolean isPublic;
    private boolean isFreeJoin;
    private boolean isShutUpVisitor;
    /**
     * maxMemberNum and memberNum are stored apart from the members list; no code here ties
     * memberNum to members.size() or caps it at maxMemberNum.
     */
    private int maxMemberNum;
    private int memberNum;
    private List<MemberBean> members;
    private boolean isSigned;
    private SelfInfoBean selfInfo;

    public void setId(long id) {
        this.id = id;
    }

    public long getId() {
        return id;
    }

    public void setImId(String imId) {
        this.imId = imId;
    }

    public String getImId() {
        return imId;
    }

    public void setOwnerId(long ownerId) {
        this.ownerId = ownerId;
    }

    public long getOwnerId() {
        return ownerId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setPortrait(String portrait) {
        this.portrait = portrait;
    }

    public String getPortrait() {
        return portrait;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getDesc() {
        return desc;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    public String getNotice() {
        return notice;
    }

    public void setExp(long exp) {
        this.exp = exp;
    }

    public long getExp() {
        return exp;
    }

    public void setPublic(boolean aPublic) {
        isPublic = aPublic;
    }

    public boolean isPublic() {
        return isPublic;
    }

    public void setFreeJoin(boolean freeJoin) {
        isFreeJoin = freeJoin;
    }

    public boolean isFreeJoin() {
        return isFreeJoin;
    }

    public void setShutUpVisitor(boolean shutUpVisitor) {
        isShutUpVisitor = shutUpVisitor;
    }

    public boolean isShutUpVisitor() {
        return isShutUpVisitor;
    }

    public void setMaxMemberNum(int maxMemberNum) {
        this.maxMemberNum = maxMemberNum;
    }

    public int getMaxMemberNum() {
        return maxMemberNum;
    }

    public void setMemberNum(int memberNum) {
        this.memberNum = memberNum;
    }

    public int getMemberNum() {
        return memberNum;
    }

    /**
     * Keeps the given list reference, not a copy, so later changes the caller makes to that list
     * show through getMembers.
     */
    public void setMembers(List<MemberBean> members) {
        this.members = members;
    }

    public List<MemberBean> getMembers() {
        return members;
    }

    public void setSigned(boolean signed) {
        isSigned = signed;
    }

    public boolean isSigned() {
        return isSigned;
    }

    public void setSelfInfo(SelfInfoBean selfInfo) {
        this.selfInfo = selfInfo;
    }

    public SelfInfoBean getSelfInfo() {
        return selfInfo;
    }

    // Family role, one of the ROLE_* values
    @Retention(RetentionPolicy.SOURCE)
    public @interface Role {
    }

    /**
     * One member entry: a user id plus its role code, expected to be ROLE_OWNER, ROLE_MANAGER or
     * ROLE_MEMBER, though setRole accepts any int.
     */
    public static class MemberBean {
        private long userId;
        private int role;

        public void setUserId(long userId) {
            this.userId = userId;
        }

        public long getUserId() {
            return userId;
        }

        public void setRole(int role) {
            this.role = role;
        }

        public int getRole() {
            return role;
        }
    }

    /**
     * Holds just a role code, with the same ROLE_* meaning as MemberBean.role and likewise no
     * range check.
     */
    public static class SelfInfoBean {
        private int role;

        public void setRole(int role) {
            this.role = role;
        }

        public int getRole() {
            return role;
        }
    }
}
