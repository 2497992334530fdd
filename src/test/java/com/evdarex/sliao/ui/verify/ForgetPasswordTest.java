/*
 * Resets a known account's password through the login screens and logs in with the new one. The
 * password-login screen opened first is kept and reused after the reset screen finishes. The SMS
 * code is polled from the local servers, because it arrives only after the send button is clicked.
 * The final check compares the logged-in user id with the account created at the start.
 */
package com.evdarex.sliao.ui.verify;

import static com.evdarex.sliao.ui.mine.MineScreensSupport.click;
import static com.evdarex.sliao.ui.mine.MineScreensSupport.newPhone;
import static com.evdarex.sliao.ui.mine.MineScreensSupport.open;
import static com.evdarex.sliao.ui.mine.MineScreensSupport.waitDialog;
import static com.evdarex.sliao.ui.mine.MineScreensSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.EditText;

import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.ScreenTestSession;
import com.evdarex.sliao.ui.main.MainActivity;
import com.evdarex.sliao.ui.widget.CommonWhiteDialog;
import com.evdarex.support.LocalServers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A password reset through the forgotten-password screen (reached from the login screens), then a
 * login with the new password reaching the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class ForgetPasswordTest {
    @Test
    public void resetPasswordThenLogIn() throws Exception {
        Activity splash = ScreenTestSession.start();
        String phone = newPhone();
        // The account must exist before the reset; its id is the expected result at the end.
        TUser user = ScreenTestSession.otherUser(phone, 1);
        LoginActivity login = ScreenTestSession.open(splash, LoginActivity.class);
        LoginPhoneAndPasswordActivity byPassword = open(login, a -> click(a, R.id.tv_password_login), LoginPhoneAndPasswordActivity.class);
        LoginForgetPasswordActivity forget = open(byPassword, a -> click(a, R.id.btn_forget_password), LoginForgetPasswordActivity.class);

        ((EditText) forget.findViewById(R.id.et_phone)).setText(phone);
        click(forget, R.id.ctv_code); // (the code of the first login was used up)
        // The code is fetched only once it exists, polling through smsCode, which turns a failed
        // lookup into null.
        waitFor(() -> smsCode(phone) != null);
        ((EditText) forget.findViewById(R.id.et_code)).setText(smsCode(phone));
        ((EditText) forget.findViewById(R.id.et_new_password)).setText("newpass88");
        click(forget, R.id.btn_confirm);
        // The reset screen finishing means the new password was accepted, and control is back on
        // the password-login screen.
        waitFor(forget::isFinishing);

        ((EditText) byPassword.findViewById(R.id.et_login_phone)).setText(phone);
        ((EditText) byPassword.findViewById(R.id.et_login_password)).setText("newpass88");
        click(byPassword, R.id.btn_login);
        click(waitDialog(CommonWhiteDialog.class).findViewById(R.id.btn_confirm)); // the licence
        // Reaching the main screen shows that the login with the new password succeeded.
        ScreenTestSession.open(byPassword, MainActivity.class);
        // The local user record must belong to the account whose password was reset.
        assertEquals(user.getUserId(), SelfRepository.getInstance().getSelfUserInfoFromLocal().getUserId());
    }

    /** The code the stand-in sent to the phone, or null while there is none. */
    private static String smsCode(String phone) {
        // Every exception from the lookup counts as "no code yet", so waitFor keeps polling rather
        // than failing on the first try.
        try {
            return LocalServers.smsCode(phone);
        } catch (Exception e) {
            return null;
        }
    }
}
