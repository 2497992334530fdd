/*
 * Describes one family in full: identity, owner, text fields, a level block, access flags, member
 * counts, a member list, a signed flag and the caller's own info from DetailBean. Every part is a
 * plain field behind get/set pairs, and the nested LevelBean and MemberBean follow the same
 * pattern. No method links one field to another. memberNum, maxMemberNum and members.size() can
 * disagree, and so can the level numbers.
 */
package com.evdarex.datacenter.repository.beans;

import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.http.modules.business.moliao.im.family.beans.DetailBean;

import java.util.List;

public class MoLiaoFamilyDetailBean {
    private long id;
    private String imId;
    private TUser owner;
    private String name;
    private String portrait;
    private String desc;
    /**
     * Null until set, so callers must check it before reading exp or level data from it.
     */
    private LevelBean level;
    private boolean isPublic;
    private boolean isFreeJoin;
    private boolean isShutUpVisitor;
    /**
     * Both counts are plain ints and no code enforces memberNum <= maxMemberNum.
     */
    private int maxMemberNum;
    private int memberNum;
    /**
     * Stored by reference and never copied, so changes made to the caller's list show up here.
     */
    private List<MemberBean> members;
    private boolean isSigned;
    private DetailBean.SelfInfoBean selfInfo;

    /**
     * One member entry; role is an int whose valid range is not checked here.
     */
    public static class MemberBean {

        private TUser user;
        private int role;

        public void setUser(TUser user) {
            this.user = user;
        }

        public TUser getUser() {
            return user;
        }

        public void setRole(int role) {
            this.role = role;
        }

        public int getRole() {
            return role;
        }
    }

    /**
     * Progress data for the family level. Example: level 2, nextLevel 3, exp 40, nextExp 100 are
     * stored side by side, and nothing derives one from another or checks that they agree.
     */
    public static class LevelBean {
        private long totalExp;
        private long exp;
        private long nextExp;
        private int level;
        private int nextLevel;

        public void setTotalExp(long totalExp) {
            this.totalExp = totalExp;
        }

        public long getTotalExp() {
            return totalExp;
        }

        public void setExp(long exp) {
            this.exp = exp;
        }

        public long getExp() {
            return exp;
        }

        public void setNextExp(long nextExp) {
            this.nextExp = nextExp;
        }

        public long getNextExp() {
            return nextExp;
        }

        public void setLevel(int level) {
            this.level = level;
        }

        public int getLevel() {
            return level;
        }

        public void setNextLevel(int nextLevel) {
            this.nextLevel = nextLevel;
        }

        public int getNextLevel() {
            return nextLevel;
        }
    }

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

    public void setOwner(TUser owner) {
        this.owner = owner;
    }

    public TUser getOwner() {
        return owner;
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

    public void setLevel(LevelBean level) {
        this.level = level;
    }

    public LevelBean getLevel() {
        return level;
    }

    /**
     * Paired with isPublic(), so JavaBeans sees a property named "public".
     */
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

    /**
     * Uses the SelfInfoBean type nested in DetailBean and stores it by reference.
     */
    public void setSelfInfo(DetailBean.SelfInfoBean selfInfo) {
        this.selfInfo = selfInfo;
    }

    public DetailBean.SelfInfoBean getSelfInfo() {
        return selfInfo;
    }
}
