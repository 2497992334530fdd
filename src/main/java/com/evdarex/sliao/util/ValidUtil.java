package com.evdarex.sliao.util;

import java.util.regex.Pattern;

/**
 * Input checks made before a phone, password or invite code is sent to the server.
 */
public class ValidUtil {
    /**
     * A mainland mobile number: 11 digits starting with 1.
     */
    private static final Pattern MOBILE = Pattern.compile("^1\\d{10}$");
    /**
     * 6 to 16 characters without blanks.
     */
    private static final Pattern PASSWORD = Pattern.compile("^\\S{6,16}$");
    /**
     * Letters and digits only.
     */
    private static final Pattern INVITE_CODE = Pattern.compile("^[A-Za-z0-9]+$");

    public static boolean isValidMobile(String mobile) {
        return mobile != null && MOBILE.matcher(mobile).matches();
    }

    public static boolean isValidPassword(String password) {
        return password != null && PASSWORD.matcher(password).matches();
    }

    public static boolean isValidInviteCode(String inviteCode) {
        return inviteCode != null && INVITE_CODE.matcher(inviteCode).matches();
    }
}
