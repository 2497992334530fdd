/*
 * Drives the verify repository through a whole first login against the local servers. setUp
 * initialises LowerLayers on the Robolectric application, and tearDown logs out so the next test
 * starts logged out. The test requests a code, expects the login with that code to fail with code
 * -100, then finishes the login by setting the profile. It checks that the two local self records
 * agree.
 */
package com.evdarex.datacenter.repository;

import android.app.Application;

import com.evdarex.datacenter.http.exceptions.ApiException;
import com.evdarex.support.LocalServers;
import com.evdarex.support.LowerLayers;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static com.evdarex.support.LowerLayers.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * Login against the backend stand-in: a phone number new to the server logs in with the SMS code it
 * was sent, stops for the sex it has not set, and after setting it is logged in with the profile the
 * server returns.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VerifyRepositoryTest {

    @Before
    public void setUp() throws Exception {
        LowerLayers.init(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() throws Exception {
        LowerLayers.logout();
    }

    @Test
    public void loginByPhoneCode_newAccountSetsSexThenHoldsItsProfile() throws Exception {
        // Builds an 11-digit number from the microsecond clock. For example, a nanoTime of
        // 123456789012345 becomes 123456789012 after /1000 and 56789012 after %100000000, giving
        // 13856789012. A fresh number each run keeps the account new to the server.
        String phone = "138" + String.format("%08d", (System.nanoTime() / 1000) % 100_000_000L);
        // The code is requested first, before the login that uses it.
        await(CommonRepository.getInstance().getVerify(phone, null, null));
        try {
            await(VerifyRepository.getInstance().loginByPhoneCode(phone, LocalServers.smsCode(phone)));
            fail("a new account has no sex yet");
        } catch (ApiException e) {
            // Any other ApiException code fails the test; only -100 is accepted here.
            assertEquals(-100, e.getCode());
        }
        // The rejected login must leave the repository logged out.
        assertFalse(VerifyRepository.getInstance().isLogined());

        // Gives a nickname and gender 0, with every other field null, and the call must report
        // true.
        assertTrue(await(VerifyRepository.getInstance().loginByFirstSetUserInfo("小雨", 0, null, null, null, null, null, null, null)));

        assertTrue(VerifyRepository.getInstance().isLogined());
        assertEquals("小雨", SelfRepository.getInstance().getSelfUserInfoFromLocal().getNickName());
        // The self info and the self user info must carry the same user id.
        assertEquals(SelfRepository.getInstance().getSelfInfoFromLocal().getUserId(),
                SelfRepository.getInstance().getSelfUserInfoFromLocal().getUserId());
    }
}
