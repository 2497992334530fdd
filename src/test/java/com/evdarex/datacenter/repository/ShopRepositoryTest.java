/*
 * Checks that the shop repository's max-charge call reaches the expected path and that the amount
 * in its reply is parsed. Setup initialises MMKV, registers a config provider whose values are all
 * empty or null, and starts a JDK HttpServer on a free loopback port. That server has one handler:
 * it records every request and answers each one with the same JSON body. HttpMethods is pointed at
 * the server, so the repository's request hits it, and the recorded list shows exactly what was
 * sent.
 */
package com.evdarex.datacenter.repository;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.config.IConfigProvider;
import com.evdarex.centralhub.services.config.beans.LocalConfigBean;
import com.evdarex.datacenter.http.HttpMethods;
import com.sun.net.httpserver.HttpServer;
import com.tencent.mmkv.MMKV;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ShopRepositoryTest {
    private HttpServer server;
    /**
     * Filled by the server's handler thread with "METHOD path" for each request, and read by the
     * test after the blocking call has returned.
     */
    private final List<String> requests = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        MMKV.initialize(RuntimeEnvironment.getApplication());
        // Registered before any repository call so CentralHub has an IConfigProvider to hand out.
        // Every value this provider returns is empty or null.
        CentralHub.registerService(IConfigProvider.class, new IConfigProvider() {
            @Override
            public LocalConfigBean getLocalConfig() {
                return new LocalConfigBean();
            }

            @Override
            public String getAppName() {
                return "";
            }

            @Override
            public String getAlbumName() {
                return "";
            }

            @Override
            public DefaultToneBean getDefaultTone() {
                return null;
            }
        });
        // Port 0 lets the OS pick a free port. The chosen port is read back from the server when
        // the base URL is built.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath());
            // Every path gets the same reply: code 0 with data.amount 3000.5, the value the test
            // expects.
            byte[] body = "{\"code\":0,\"message\":\"\",\"data\":{\"amount\":3000.5}}".getBytes(StandardCharsets.UTF_8);
            // Headers must be added before sendResponseHeaders, which commits them.
            exchange.getResponseHeaders().add("timestamp", String.valueOf(System.currentTimeMillis()));
            // The content length is the byte length of the UTF-8 body, not the length of the
            // string.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        // Runs after start, so the port is bound. The trailing slash makes relative API paths
        // resolve under the server root.
        HttpMethods.getInstance().setBaseUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    @After
    public void tearDown() {
        // Stops at once with no grace delay, so the next test's setUp starts a fresh server.
        server.stop(0);
    }

    @Test
    public void maxChargeAmountIsParsedFromTheReply() {
        // blockingGet waits for the single reply, so the request list is complete when it is
        // asserted.
        double amount = ShopRepository.getInstance().getMaxChargeAmount().blockingGet().getAmount();

        assertEquals(3000.5, amount, 0.0);
        // Exactly one request, a POST to the max-charge path. A retry or an extra call would fail
        // here.
        assertEquals(List.of("POST /api/user/mine/max_charge"), requests);
    }
}
