/*
 * Checks that tapping the fans count on the mine tab opens FansFollowActivity on its fans page. A
 * fan account is created and made to follow the user through as, which logs in, runs the follow
 * and logs out. All of that happens before the user herself logs in, so the follow already exists
 * when the page loads.
 */
package com.evdarex.sliao.ui.mine;

import static com.evdarex.sliao.ui.ScreenTestSession.await;
import static com.evdarex.sliao.ui.mine.MineScreensSupport.as;
import static com.evdarex.sliao.ui.mine.MineScreensSupport.click;
import static com.evdarex.sliao.ui.mine.MineScreensSupport.newPhone;
import static com.evdarex.sliao.ui.mine.MineScreensSupport.open;
import static com.evdarex.sliao.ui.mine.MineScreensSupport.waitText;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import androidx.viewpager2.widget.ViewPager2;

import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.sliao.R;
import com.evdarex.sliao.services.RouterImpl;
import com.evdarex.sliao.ui.ScreenTestSession;
import com.evdarex.sliao.ui.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The fans count of the mine tab opens the fans page (not the follow page), listing the user who
 * followed.
 */
@RunWith(RobolectricTestRunner.class)
public class FansPageTest {
    @Test
    public void fansCountOpensFansPage() throws Exception {
        Activity from = ScreenTestSession.start();
        String phone = newPhone();
        TUser self = ScreenTestSession.otherUser(phone, 1);
        // as returns the fan's TUser, so its nickname can be looked for on the page afterwards.
        TUser fan = as(newPhone(), 0, u -> await(SelfRepository.getInstance().focus(self.getUserId(), 0)));
        ScreenTestSession.login(phone, 1);
        MainActivity main = open(from, a -> RouterImpl.getInstance().toMain(a, true), MainActivity.class);
        click(main, R.id.cl_mine);

        FansFollowActivity fans = open(main, a -> click(a, R.id.tv_fans_num), FansFollowActivity.class);
        // Page index 1 of the ViewPager2 and the visible fans marker are what identify the fans
        // page here.
        assertEquals(1, ((ViewPager2) fans.findViewById(R.id.vp_fans_follow)).getCurrentItem());
        assertEquals(View.VISIBLE, fans.findViewById(R.id.vw_fans).getVisibility());
        waitText(fans, fan.getNickName());
    }
}
