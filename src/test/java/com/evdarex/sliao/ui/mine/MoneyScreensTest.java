/*
 * Walks one logged-in account through the recharge, wallet and VIP screens and the recharge
 * dialogs brought up by a shortage of money. The register award is claimed first, which gives the
 * diamond log an entry. The second half changes backend state in a fixed order: a first-recharge
 * deadline is set, then cleared, then an order is paid. After each change the account is re-read
 * from the server before the money manager is called. Which dialog appears changes with that
 * state: the plain recharge dialog, then the limited-time offer, then the discount dialog.
 */
package com.evdarex.sliao.ui.mine;

import static com.evdarex.sliao.ui.ScreenTestSession.await;
import static com.evdarex.sliao.ui.mine.MineScreensSupport.backendTest;
import static com.evdarex.sliao.ui.mine.MineScreensSupport.click;
import static com.evdarex.sliao.ui.mine.MineScreensSupport.newPhone;
import static com.evdarex.sliao.ui.mine.MineScreensSupport.open;
import static com.evdarex.sliao.ui.mine.MineScreensSupport.waitDialog;
import static com.evdarex.sliao.ui.mine.MineScreensSupport.waitText;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.repository.CommonRepository;
import com.evdarex.datacenter.repository.MoLiaoRepository;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.VoiceRepository;
import com.evdarex.sliao.R;
import com.evdarex.sliao.manager.NotEnoughMoneyManager;
import com.evdarex.sliao.services.RouterImpl;
import com.evdarex.sliao.ui.ScreenTestSession;
import com.evdarex.sliao.ui.main.MainActivity;
import com.evdarex.sliao.ui.mine.widget.ConfirmCancelLimitedTimeOfferRechargeDialog;
import com.evdarex.sliao.ui.mine.widget.DiscountRechargeDialog;
import com.evdarex.sliao.ui.mine.widget.LimitedTimeOfferRechargeDialog;
import com.evdarex.sliao.ui.mine.widget.RechargeChannelDialog;
import com.evdarex.sliao.ui.mine.widget.RechargeDialog;
import com.evdarex.sliao.ui.widget.VipIntroDialog;
import com.evdarex.sliao.wxapi.WXPayEntryActivity;
import com.evdarex.support.LocalServers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The money screens (recharge, coin logs, wallet, VIP) and their dialogs open from the program's
 * start against the stand-ins and show the goods, balances and logs the backend stand-in holds. No
 * payment passes here except the one order the test pays through the stand-in's test route.
 */
@RunWith(RobolectricTestRunner.class)
public class MoneyScreensTest {
    @Test
    public void moneyScreens() throws Exception {
        Activity from = ScreenTestSession.start();
        TUser self = ScreenTestSession.login(newPhone(), 1);
        // Claims the registration award, whose entry the diamond log shows below.
        await(MoLiaoRepository.getInstance().receiveRegisterAward());
        RouterImpl router = RouterImpl.getInstance();
        MainActivity main = open(from, a -> router.toMain(a, true), MainActivity.class);
        click(main, R.id.cl_mine);

        // recharge: the goods and the balance, the diamond log, the pay channels of a chosen item
        RechargeActivity recharge = open(main, a -> click(a, R.id.ll_my_recharge), RechargeActivity.class);
        // Both waits poll until the goods and the balance arrive from the backend.
        waitText(recharge, "3000钻石");
        waitText(recharge, "10");
        CoinDetailActivity diamonds = open(recharge, a -> click(a, R.id.header_menu), CoinDetailActivity.class);
        waitText(diamonds, "新人礼包");
        RecyclerView goods = recharge.findViewById(R.id.rv_recharge);
        // Selects the first goods item before confirming, so the channel dialog belongs to a
        // chosen item.
        click(goods.getChildAt(0));
        click(recharge, R.id.btn_confirm);
        RechargeChannelDialog channels = waitDialog(RechargeChannelDialog.class);
        waitText(channels, recharge.getString(R.string.app_recharge_alipay));
        // WeChat Pay answers unpaid: the order stays unpaid, and a man is offered VIP instead
        click((View) waitText(channels, recharge.getString(R.string.app_recharge_wxpay)).getParent());
        // Opens the pay result screen by hand. No payment passes, so the order stays unpaid.
        ScreenTestSession.open(recharge, WXPayEntryActivity.class);
        // The VIP dialog and then the channel dialog are dismissed so they do not cover the
        // screens opened next.
        waitDialog(VipIntroDialog.class).dismiss();
        channels.dismiss();

        // the wallet: what coins exchange for, and the logs
        CoinExchangeActivity wallet = open(main, a -> click(a, R.id.ll_my_income), CoinExchangeActivity.class);
        waitText(wallet, "聊币兑换钻石");
        open(wallet, a -> click(a, R.id.btn_exchange_detail), CoinExchangeDetailActivity.class);
        // The same log activity as the diamond log, reached here through the router.
        open(from, router::toLiaoCoinDetail, CoinDetailActivity.class);

        // VIP: not a VIP yet, the VIP goods and what VIP gives
        MyVipActivity vip = open(main, a -> click(a, R.id.cl_vip), MyVipActivity.class);
        waitText(vip, vip.getString(R.string.app_activity_my_vip_not_vip));
        waitText(vip, "VIP月卡");
        waitText(vip, "查看访客");

        // not enough money: the recharge dialog with the goods
        NotEnoughMoneyManager.getInstance().onNotEnoughMoneyWithUserId(null);
        waitText(waitDialog(RechargeDialog.class), "600钻石");

        // a first-recharge offer (the stand-in makes one only when a test asks): its dialog, and
        // the question when it is turned down
        long deadline = CommonRepository.getInstance().getServerTime() + 3_600_000;
        // The offer is made through the test route and then re-read from the server, so the money
        // manager sees it.
        backendTest("/test/offer?userId=" + self.getUserId() + "&deadline=" + deadline);
        await(SelfRepository.getInstance().getSelfFirstRechargeDiscountDeadlineFromServer());
        NotEnoughMoneyManager.getInstance().onNotEnoughMoneyWithUserId(null);
        LimitedTimeOfferRechargeDialog offer = waitDialog(LimitedTimeOfferRechargeDialog.class);
        waitText(offer, "600钻石");
        waitText(offer, "原价¥30"); // an account that never paid: half price
        waitText(offer, "立即充值 ¥15");
        // Closing the offer asks for confirmation instead of closing at once.
        click(offer.findViewById(R.id.iv_close));
        waitDialog(ConfirmCancelLimitedTimeOfferRechargeDialog.class).dismiss();
        // A deadline of 0 clears the offer before the payment step, so the next dialog does not
        // come from it.
        backendTest("/test/offer?userId=" + self.getUserId() + "&deadline=0");
        await(SelfRepository.getInstance().getSelfFirstRechargeDiscountDeadlineFromServer());

        // once a recharge is paid (the test pays the order), the discount dialog offers what was bought
        long orderId = await(VoiceRepository.getInstance().recharge(recharge.getPackageName(), 101, 1, null)).getPayInfo().getOrderId();
        // LocalServers marks the order paid. The account is then re-read from the server so the
        // app knows it has paid.
        LocalServers.pay(orderId);
        await(SelfRepository.getInstance().getSelfUserInfoFromServer());
        NotEnoughMoneyManager.getInstance().onNotEnoughMoneyWithUserId(null);
        DiscountRechargeDialog discount = waitDialog(DiscountRechargeDialog.class);
        waitText(discount, "600钻石");
        waitText(discount, "¥6"); // paid once: the first-recharge discount is gone
    }
}
