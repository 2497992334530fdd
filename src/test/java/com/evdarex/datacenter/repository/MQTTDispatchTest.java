/*
 * Posts MQTT messages straight onto a client's event bus and checks what reaches
 * VerifyRepository's bus. setUp does the wiring that login would do, and opens the user database
 * for handlers that store notices. arrive and await drain the Robolectric main looper, because the
 * handling and the query chains pass through the main thread.
 */
package com.evdarex.datacenter.repository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.blankj.utilcode.util.Utils;
import com.evdarex.datacenter.db.DatabaseHelper;
import com.evdarex.datacenter.event.BlackOPTEvent;
import com.evdarex.datacenter.event.MQTTEvent;
import com.evdarex.datacenter.mqtt.MQTTClient;
import com.evdarex.datacenter.notify.SystemNoticeNotify;
import com.evdarex.datacenter.repository.beans.SystemNotifyBean;

import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import io.reactivex.Single;

/**
 * A message on an MQTT client's bus goes, as the login wires it, to VerifyRepository.onMQTTTNotify,
 * which hands it to the notify handlers and to its own switch; each type ends in its notify class.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MQTTDispatchTest {
    /**
     * Filled by the subscribers in the order VerifyRepository's bus posts.
     */
    private final List<Object> mPosted = new ArrayList<>();
    /**
     * Only this client's event bus is used; no connection is made.
     */
    private MQTTClient mClient;

    @Subscribe
    public void onSystemNotice(SystemNoticeNotify notify) {
        mPosted.add(notify);
    }

    @Subscribe
    public void onBlack(BlackOPTEvent event) {
        mPosted.add(event);
    }

    @Before
    public void setUp() {
        Utils.init(RuntimeEnvironment.getApplication());
        DatabaseHelper.getInstance().openAsync("7").blockingGet();
        // Touched here so its singleton exists before the first message arrives.
        NotifyRepository.getInstance();
        mClient = new MQTTClient();
        // VerifyRepository is registered on the client's bus, so messages posted there reach it as
        // they would after login.
        mClient.getEventBus().register(VerifyRepository.getInstance());
        VerifyRepository.getInstance().getEventBus().register(this);
    }

    @After
    public void tearDown() {
        VerifyRepository.getInstance().getEventBus().unregister(this);
        mClient.getEventBus().unregister(VerifyRepository.getInstance());
        DatabaseHelper.getInstance().closeAsync().blockingGet();
    }

    private void arrive(String payload) {
        mClient.getEventBus().post(new MQTTEvent("sl/1/user/7", payload));
        // Running the queued main-looper tasks lets the handlers finish before the test checks
        // anything.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Waits for a Single whose chain hops through the main thread.
     */
    private static <T> T await(Single<T> single) throws InterruptedException {
        AtomicReference<Object> result = new AtomicReference<>();
        // Both the value and any error go into the same reference, so the loop stops on either
        // one.
        single.subscribe(result::set, result::set);
        // Polls for up to 500 × 10 ms, about 5 s, running main-looper tasks each time so chains
        // that hop to the main thread can finish.
        for (int i = 0; i < 500 && result.get() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        if (result.get() instanceof Throwable) {
            // An error fails the test with its cause attached.
            throw new AssertionError((Throwable) result.get());
        }
        @SuppressWarnings("unchecked") T t = (T) result.get();
        return t;
    }

    @Test
    public void richTextSystemNoticeIsStoredAndListed() throws InterruptedException {
        // Type 1001000 is stored in the database, so the later query lists it with its HTML
        // content and time unchanged.
        arrive("{\"type\":1001000,\"time\":1700000000000,\"data\":{\"content\":\"<b>欢迎</b>\"}}");

        List<SystemNotifyBean> notices = await(NotifyRepository.getInstance().getSystemNoticeList(null, 10));
        assertEquals(1, notices.size());
        assertEquals("<b>欢迎</b>", notices.get(0).getContent());
        assertEquals(1700000000000L, notices.get(0).getTime());
    }

    @Test
    public void builtInTypesArePostedAsTheirNotifyClass() {
        // Type 2006 is posted as a SystemNoticeNotify, and type 14017 as a BlackOPTEvent whose
        // operator is read as a long.
        arrive("{\"type\":2006,\"time\":1,\"data\":{\"content\":\"系统公告\"}}");
        arrive("{\"type\":14017,\"time\":2,\"data\":{\"type\":0,\"operator\":99}}");
        // no numeric type: dropped before any handler
        arrive("{\"time\":3,\"data\":{}}");

        // Only two events are posted; the message without a type adds nothing.
        assertEquals(2, mPosted.size());
        assertEquals("系统公告", ((SystemNoticeNotify) mPosted.get(0)).getData().getContent());
        assertTrue(mPosted.get(1) instanceof BlackOPTEvent);
        assertEquals(99L, ((BlackOPTEvent) mPosted.get(1)).getData().getOperator());
    }
}
