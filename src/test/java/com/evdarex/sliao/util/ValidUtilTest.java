/*
 * Pins ValidUtil's mobile, password and invite-code rules with accepted and rejected samples
 * placed at each boundary.
 */
package com.evdarex.sliao.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ValidUtilTest {

    @Test
    public void mobileIsElevenDigitsStartingWithOne() {
        assertTrue(ValidUtil.isValidMobile("13812345678"));
        // Ten digits, one short of eleven.
        assertFalse(ValidUtil.isValidMobile("1381234567"));
        assertFalse(ValidUtil.isValidMobile("23812345678"));
        assertFalse(ValidUtil.isValidMobile("138 1234567"));
        // A null number must give false rather than throw.
        assertFalse(ValidUtil.isValidMobile(null));
    }

    @Test
    public void passwordIsSixToSixteenCharactersWithoutBlanks() {
        assertTrue(ValidUtil.isValidPassword("abc123"));
        assertTrue(ValidUtil.isValidPassword("abcdefgh12345678"));
        assertFalse(ValidUtil.isValidPassword("abc12"));
        // Seventeen characters, one past the upper bound.
        assertFalse(ValidUtil.isValidPassword("abcdefgh123456789"));
        assertFalse(ValidUtil.isValidPassword("abc 123"));
    }

    @Test
    public void inviteCodeIsLettersAndDigits() {
        assertTrue(ValidUtil.isValidInviteCode("Ab12cD"));
        assertFalse(ValidUtil.isValidInviteCode("ab-12"));
        // An empty code is rejected, so at least one letter or digit is needed.
        assertFalse(ValidUtil.isValidInviteCode(""));
    }
}
