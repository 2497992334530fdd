/*
 * Gathers six immutable restriction checks and reports through containNotMatch whether any enabled
 * check is currently failing. BooleanRestrict passes when its completion flag is true. MaxRestrict
 * passes when current does not exceed max. Every field is set once in the constructor and has no
 * setter.
 */
package com.evdarex.datacenter.repository.beans;

public class AutoGreetRestrictBean {

    private final BooleanRestrict realPerson;
    private final BooleanRestrict certify;
    private final BooleanRestrict callNotify;
    private final MaxRestrict refuseCall;
    private final MaxRestrict unreadMessageNum;
    private final BooleanRestrict withdraw;

    /**
     * Every argument must be non-null, because containNotMatch dereferences all six without a null
     * check.
     */
    public AutoGreetRestrictBean(BooleanRestrict realPerson, BooleanRestrict certify, BooleanRestrict callNotify, MaxRestrict refuseCall, MaxRestrict unreadMessageNum, BooleanRestrict withdraw) {
        this.realPerson = realPerson;
        this.certify = certify;
        this.callNotify = callNotify;
        this.refuseCall = refuseCall;
        this.unreadMessageNum = unreadMessageNum;
        this.withdraw = withdraw;
    }

    public BooleanRestrict getRealPerson() {
        return realPerson;
    }

    public BooleanRestrict getCertify() {
        return certify;
    }

    public BooleanRestrict getCallNotify() {
        return callNotify;
    }

    public MaxRestrict getRefuseCall() {
        return refuseCall;
    }

    public MaxRestrict getUnreadMessageNum() {
        return unreadMessageNum;
    }

    public BooleanRestrict getWithdraw() {
        return withdraw;
    }

    /**
     * Returns true as soon as one restriction is both open and not matched; closed restrictions
     * are ignored whatever their state. Example: refuseCall open with max 3 and current 4 fails,
     * so the result is true even if every other check passes. If all six are closed, the result is
     * false.
     */
    public boolean containNotMatch(){
        return (realPerson.isOpen() && !realPerson.isMatch()) ||
                (certify.isOpen() && !certify.isMatch()) ||
                (callNotify.isOpen() && !callNotify.isMatch()) ||
                (refuseCall.isOpen() && !refuseCall.isMatch()) ||
                (unreadMessageNum.isOpen() && !unreadMessageNum.isMatch()) ||
                (withdraw.isOpen() && !withdraw.isMatch());
    }

    /**
     * The common view containNotMatch relies on: isOpen says whether the check applies, and
     * isMatch says whether it currently passes.
     */
    public interface IRestrict {
        boolean isOpen();

        boolean isMatch();
    }

    public static class BooleanRestrict implements IRestrict {
        private final boolean isOpen;
        private final boolean isComplete;

        public BooleanRestrict(boolean isOpen, boolean isComplete) {
            this.isOpen = isOpen;
            this.isComplete = isComplete;
        }

        public boolean isComplete() {
            return isComplete;
        }

        @Override
        public boolean isOpen() {
            return isOpen;
        }

        @Override
        public boolean isMatch() {
            // Matching is exactly the completion flag.
            return isComplete;
        }
    }

    public static class MaxRestrict implements IRestrict {
        private final boolean isOpen;
        private final int max;
        private final int current;

        public MaxRestrict(boolean isOpen, int max, int current) {
            this.isOpen = isOpen;
            this.max = max;
            this.current = current;
        }

        public int getMax() {
            return max;
        }

        public int getCurrent() {
            return current;
        }

        @Override
        public boolean isOpen() {
            return isOpen;
        }

        @Override
        public boolean isMatch() {
            // Inclusive bound: max 5 with current 5 passes, and current 6 fails. A negative max
            // makes any non-negative current fail.
            return current <= max;
        }
    }
}
