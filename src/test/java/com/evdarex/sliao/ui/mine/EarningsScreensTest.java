/*
 * Sets up a host's earnings through a second account and through backend calls, then checks how
 * the host's wallet, logs and gift wall present them. The host's token from
 * MineScreensSupport.token is used to set her price and to answer and end the call. Meanwhile the
 * app itself is logged in first as the paying man and then as the host. The two logins happen in
 * one app, so the man logs out before the host logs in.
 */
package com.evdarex.sliao.ui.mine;

import static com.evdarex.sliao.ui.ScreenTestSession.await;
import static com.evdarex.sliao.ui.mine.MineScreensSupport.click;
import static com.evdarex.sliao.ui.mine.MineScreensSupport.newPhone;
import static com.evdarex.sliao.ui.mine.MineScreensSupport.open;
import static com.evdarex.sliao.ui.mine.MineScreensSupport.post;
import static com.evdarex.sliao.ui.mine.MineScreensSupport.token;
import static com.evdarex.sliao.ui.mine.MineScreensSupport.videoCall;
import static com.evdarex.sliao.ui.mine.MineScreensSupport.waitDialog;
import static com.evdarex.sliao.ui.mine.MineScreensSupport.waitFor;
import static com.evdarex.sliao.ui.mine.MineScreensSupport.waitText;

import android.app.Activity;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.repository.MoLiaoRepository;
import com.evdarex.datacenter.repository.VerifyRepository;
import com.evdarex.datacenter.repository.VoiceRepository;
import com.evdarex.sliao.R;
import com.evdarex.sliao.services.RouterImpl;
import com.evdarex.sliao.ui.ScreenTestSession;
import com.evdarex.sliao.ui.main.MainActivity;
import com.evdarex.sliao.ui.user.UserHomeActivity;
import com.evdarex.sliao.ui.widget.CommonWhiteDialog;
import com.evdarex.support.LocalServers;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * A man gives a host gifts and pays a video call at her price; she sees the earnings in her
 * wallet, exchanges part for diamonds (not more than she holds), finds both in her logs, and the
 * gifts on her gift wall.
 */
@RunWith(RobolectricTestRunner.class)
public class EarningsScreensTest {
    @Test
    public void hostEarnsAndExchanges() throws Exception {
        Activity from = ScreenTestSession.start();
        String hostPhone = newPhone();
        TUser host = ScreenTestSession.otherUser(hostPhone, 0);
        String hostToken = token(hostPhone);
        // The price of 60 is set as the host herself, over HTTP, before any call is made.
        post(hostToken, "/api/chat/setting/video_price", new JSONObject().put("price", 60));

        // the man charges, gives a ring and two roses (120) and pays a minute of video (60)
        ScreenTestSession.login(newPhone(), 1);
        // recharge is awaited only for its order id. LocalServers.pay then settles that order
        // before the gifts are sent.
        long orderId = await(VoiceRepository.getInstance().recharge(from.getPackageName(), 102, 1, null)).getPayInfo().getOrderId();
        LocalServers.pay(orderId);
        await(MoLiaoRepository.getInstance().giftShop(host.getUserId(), 3, 1, 0));
        // The count of 2 in this second call is what the gift wall later shows as x2.
        await(MoLiaoRepository.getInstance().giftShop(host.getUserId(), 1, 2, 0));
        // videoCall lets the call run for 1000 ms after the backend starts counting time, then the
        // host hangs up over HTTP.
        videoCall(from, host.getUserId(), hostToken, 1000);
        await(VerifyRepository.getInstance().logout());

        // the host's wallet: 180 earned; 100 exchanged for diamonds leave 80
        ScreenTestSession.login(hostPhone, 0);
        RouterImpl router = RouterImpl.getInstance();
        MainActivity main = open(from, a -> router.toMain(a, true), MainActivity.class);
        // The mine tab must be selected before its income row can be clicked.
        click(main, R.id.cl_mine);
        CoinExchangeActivity wallet = open(main, a -> click(a, R.id.ll_my_income), CoinExchangeActivity.class);
        TextView total = wallet.findViewById(R.id.tv_total_num);
        // getText returns a CharSequence, so it is compared with contentEquals. The wait also
        // covers the wallet's first load.
        waitFor(() -> "180".contentEquals(total.getText()));
        RecyclerView goods = wallet.findViewById(R.id.rv_exchange);
        waitFor(() -> goods.getChildCount() > 0);
        // The first exchange item is tapped twice. The first confirm must bring the total from 180
        // to 80, and the second must bring the refusal toast.
        click(goods.getChildAt(0));
        click(waitDialog(CommonWhiteDialog.class).findViewById(R.id.btn_confirm));
        waitFor(() -> "80".contentEquals(total.getText()));
        // another 100 are more than she holds
        click(goods.getChildAt(0));
        click(waitDialog(CommonWhiteDialog.class).findViewById(R.id.btn_confirm));
        waitFor(() -> "余额不足".equals(ShadowToast.getTextOfLatestToast()));

        // her logs: the exchange, and what she earned and spent of her earnings
        CoinExchangeDetailActivity exchanges = open(wallet, a -> click(a, R.id.btn_exchange_detail), CoinExchangeDetailActivity.class);
        waitText(exchanges, "100钻石");
        waitText(exchanges, "+100");
        CoinDetailActivity earnings = open(from, router::toLiaoCoinDetail, CoinDetailActivity.class);
        waitText(earnings, "赠送玫瑰");
        waitText(earnings, "视频通话");
        waitText(earnings, "-100");

        // her gift wall: the gifts with their counts
        UserHomeActivity home = open(from, a -> router.toUserHomeActivity(a, host.getUserId()), UserHomeActivity.class);
        waitText(home, "钻戒");
        waitText(home, "x2");
    }
}
