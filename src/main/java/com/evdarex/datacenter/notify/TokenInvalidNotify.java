/*
 * Pairs BaseNotify with a nested holder listing the invalidated tokens and an optional ban record
 * that reuses LoginForbiddenException's data type.
 */
package com.evdarex.datacenter.notify;

import com.evdarex.datacenter.http.exceptions.LoginForbiddenException;

/**
 * Tokens the server invalidated (0); punishInfo tells of a ban when there is one.
 */
public class TokenInvalidNotify extends BaseNotify<TokenInvalidNotify.TokenInvalidData> {
    public static class TokenInvalidData {
        //失效的token
        private String[] tokens;
        //封禁信息
        private LoginForbiddenException.Data punishInfo;

        /**
         * The array is stored and returned by reference, so the getter hands back the same array
         * the setter took, not a copy.
         */
        public void setTokens(String[] tokens) {
            this.tokens = tokens;
        }

        public String[] getTokens() {
            return tokens;
        }

        /**
         * Stays null until set, which is how a message with no ban reads here.
         */
        public void setPunishInfo(LoginForbiddenException.Data punishInfo) {
            this.punishInfo = punishInfo;
        }

        public LoginForbiddenException.Data getPunishInfo() {
            return punishInfo;
        }
    }
}
