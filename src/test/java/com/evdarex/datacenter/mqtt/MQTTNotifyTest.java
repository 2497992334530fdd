/*
 * Runs the coin-change notification from start to finish against local servers. The test logs in a
 * fresh user and waits for the MQTT clients to connect and subscribe, then pays a recharge order.
 * It then waits for the pushed notification to raise the user's balance, and checks the pushed
 * value against the server's.
 */
package com.evdarex.datacenter.mqtt;

import android.app.Application;

import com.evdarex.datacenter.http.modules.base.paywithdraw.virtualmall.beans.PayOrderBean;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.VerifyRepository;
import com.evdarex.datacenter.repository.VoiceRepository;
import com.evdarex.datacenter.repository.beans.RechargeShopItemBean;
import com.evdarex.support.LocalServers;
import com.evdarex.support.LowerLayers;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

import static com.evdarex.support.LowerLayers.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The notify path from the broker: after login the user's MQTT clients subscribe; when an order is
 * paid the server publishes the coin change (type 1018) to the user's topic, and the app's own
 * handling takes the new balance.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MQTTNotifyTest {

    @After
    public void tearDown() throws Exception {
        // Logging out after each test keeps the logged-in user and the MQTT clients from carrying
        // into the next test.
        LowerLayers.logout();
    }

    @Test
    public void paidRecharge_coinChangeNotifyUpdatesBalance() throws Exception {
        LowerLayers.init(RuntimeEnvironment.getApplication());
        LowerLayers.loginNewUser("小风");
        // Waits up to 10 s for the offline MQTT client to exist, which shows the login has
        // connected.
        assertTrue(LowerLayers.waitFor(() -> VerifyRepository.getInstance().getUserMQTTOffline() != null, 10_000));
        LowerLayers.waitFor(() -> false, 1_000); // the subscriptions follow the connects
        // A new user starts with no diamonds, so any later rise can only come from the
        // notification.
        assertEquals(0, SelfRepository.getInstance().getSelfDiamondNum());

        List<RechargeShopItemBean> items = await(VoiceRepository.getInstance().getRechargeShopItems());
        PayOrderBean order = await(VoiceRepository.getInstance().recharge("com.dalratro.live", items.get(0).getId(), 1, null));
        // Paying the order on the local server is what makes it publish the coin change.
        LocalServers.pay(order.getPayInfo().getOrderId());

        assertTrue(LowerLayers.waitFor(() -> SelfRepository.getInstance().getSelfDiamondNum() > 0, 10_000));
        // The balance set by the notification must equal a fresh server read of coin type 1.
        assertEquals(await(SelfRepository.getInstance().getSelfCoinNum(1)).getNum(), SelfRepository.getInstance().getSelfDiamondNum());
    }
}
