/*
 * Follows an invitation code from the inviter's share screen to a new account and back again. The
 * code is cut out of the label text on the share screen, then checked against the clipboard after
 * the copy button and against the link from the share dialog. The new account logs in directly
 * through the repositories and sends the code only on the first-login path. The inviter then logs
 * in again and must find the new account in both tabs of the share screen.
 */
package com.evdarex.sliao.ui.mine;

import static com.evdarex.sliao.ui.ScreenTestSession.await;
import static com.evdarex.sliao.ui.mine.MineScreensSupport.click;
import static com.evdarex.sliao.ui.mine.MineScreensSupport.newPhone;
import static com.evdarex.sliao.ui.mine.MineScreensSupport.open;
import static com.evdarex.sliao.ui.mine.MineScreensSupport.waitDialogFragment;
import static com.evdarex.sliao.ui.mine.MineScreensSupport.waitFor;
import static com.evdarex.sliao.ui.mine.MineScreensSupport.waitText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.widget.TextView;

import com.evdarex.datacenter.http.exceptions.ApiException;
import com.evdarex.datacenter.repository.CommonRepository;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.VerifyRepository;
import com.evdarex.sliao.R;
import com.evdarex.sliao.services.RouterImpl;
import com.evdarex.sliao.ui.ScreenTestSession;
import com.evdarex.sliao.ui.mine.widget.UserShareDialog;
import com.evdarex.support.LocalServers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Inviting friends from the program's start: a user's share screen shows an invitation code, which
 * the copy button and the share link carry; an account registered with that code at its first
 * login is then among the inviter's invited users (counted) and in the income detail.
 */
@RunWith(RobolectricTestRunner.class)
public class InvitationScreensTest {
    @Test
    public void invitationScreens() throws Exception {
        Activity from = ScreenTestSession.start();
        String inviterPhone = newPhone();
        ScreenTestSession.login(inviterPhone, 1);
        RouterImpl router = RouterImpl.getInstance();
        UserShareActivity share = open(from, router::toUserShareActivity, UserShareActivity.class);
        String label = share.getString(R.string.app_activity_user_share_my_code);
        TextView codeView = share.findViewById(R.id.tv_my_invitation_code);
        // The code view holds the label resource followed by the code. The test therefore waits
        // for text longer than the label and takes everything after it as the code.
        waitFor(() -> codeView.getText().length() > label.length());
        String code = codeView.getText().toString().substring(label.length());
        ClipboardManager clipboard = (ClipboardManager) share.getSystemService(Context.CLIPBOARD_SERVICE);
        click(share, R.id.tv_copy_invitation);
        assertEquals(code, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        click(share, R.id.iv_invite_friends);
        // The link item sits in the Dialog of UserShareDialog, a DialogFragment, so it is reached
        // through requireDialog. The copied link must end with the code as its query parameter.
        click(waitDialogFragment(share, UserShareDialog.class).requireDialog().findViewById(R.id.tv_link));
        waitFor(() -> clipboard.getPrimaryClip().getItemAt(0).getText().toString().endsWith("?code=" + code));
        await(VerifyRepository.getInstance().logout());

        // a new account gives the code at its first login (the sex screen's invitation code)
        String friendPhone = newPhone();
        // getVerify asks the backend for an SMS code and LocalServers.smsCode reads it back, so
        // this login needs no screen.
        await(CommonRepository.getInstance().getVerify(friendPhone, null, null));
        String sms = LocalServers.smsCode(friendPhone);
        // Only an ApiException with code -100 is turned into the first-login call, which carries
        // the invitation code as its last argument. Any other error is passed on as a failed
        // Single.
        await(VerifyRepository.getInstance().loginByPhoneCode(friendPhone, sms)
                .onErrorResumeNext(e -> e instanceof ApiException && ((ApiException) e).getCode() == -100
                        ? VerifyRepository.getInstance().loginByFirstSetUserInfo("u" + friendPhone, 0, null, null, null, null, null, null, code)
                        : io.reactivex.Single.error(e)));
        // The nickname is read while the friend is still logged in, before the logout below.
        String friend = SelfRepository.getInstance().getSelfUserInfoFromLocal().getNickName();
        await(VerifyRepository.getInstance().logout());

        // the inviter's lists: invited users with the count, then the income detail
        ScreenTestSession.login(inviterPhone, 1);
        UserShareActivity again = open(from, router::toUserShareActivity, UserShareActivity.class);
        // tv_table2 shows the invited users with their count and tv_table1 the income detail. The
        // friend's nickname must appear in both.
        click(again, R.id.tv_table2);
        waitText(again, friend);
        TextView total = again.findViewById(R.id.tv_total_num);
        // The count check only asks that the total text contains a 1. On failure the text itself
        // is the message.
        assertTrue(total.getText().toString(), total.getText().toString().contains("1"));
        click(again, R.id.tv_table1);
        waitText(again, friend);
    }
}
