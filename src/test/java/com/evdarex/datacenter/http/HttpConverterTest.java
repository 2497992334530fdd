/*
 * Runs HttpConverter on bodies wrapped in successful Retrofit responses and checks what comes out.
 * Code 0 returns the data, or an empty Optional when the data is missing. Each failure code
 * produces a specific ApiException and, for some codes, an event on HttpConverter.EVENT_BUS, which
 * the subscriber methods here collect in posting order.
 */
package com.evdarex.datacenter.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.evdarex.datacenter.event.NotEnoughMoneyEvent;
import com.evdarex.datacenter.event.TokenInvalidEvent;
import com.evdarex.datacenter.http.exceptions.ApiException;
import com.evdarex.datacenter.http.exceptions.LoginForbiddenException;
import com.evdarex.datacenter.http.modules.base.base.common.beans.UploadUrlBean;

import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Headers;
import retrofit2.Response;

/**
 * The envelope {"code","message","data"} as HttpConverter reads it: data on success, and each
 * failure code on the path the converter gives it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class HttpConverterTest {
    /**
     * Events arrive in posting order; the indexes used in failureCodesTakeTheirPaths depend on
     * that order.
     */
    private final List<Object> mEvents = new ArrayList<>();

    @Subscribe
    public void onTokenInvalid(TokenInvalidEvent event) {
        mEvents.add(event);
    }

    @Subscribe
    public void onNotEnoughMoney(NotEnoughMoneyEvent event) {
        mEvents.add(event);
    }

    @Before
    public void setUp() {
        // Registered only for the length of each test, so the list holds only events from that
        // test's conversions.
        HttpConverter.EVENT_BUS.register(this);
    }

    @After
    public void tearDown() {
        HttpConverter.EVENT_BUS.unregister(this);
    }

    /**
     * Returns the exception the converter throws; if none is thrown, fail raises an
     * AssertionError, so the final return is never reached.
     */
    private static ApiException convertFails(String body, HttpBuilder builder) {
        try {
            new HttpConverter<>(UploadUrlBean.class).convert(Response.success(body, Headers.of()), builder);
        } catch (ApiException e) {
            return e;
        }
        fail("no ApiException for " + body);
        return null;
    }

    @Test
    public void successReturnsTheData() throws ApiException {
        // Code 0 decodes the "data" object into the bean class given to the converter.
        UploadUrlBean bean = new HttpConverter<>(UploadUrlBean.class).convert(
                Response.success("{\"code\":0,\"message\":\"\",\"data\":{\"url\":\"http://127.0.0.1/put\",\"path\":\"a/b.jpg\"}}", Headers.of()),
                HttpBuilder.newInstance().url("/api/base/uploadUrl"));
        assertEquals("http://127.0.0.1/put", bean.getUrl());
        assertEquals("a/b.jpg", bean.getPath());

        // data missing: buildOptional() gives an empty Optional
        assertFalse(new HttpConverterOptional<>(UploadUrlBean.class)
                .convert(Response.success("{\"code\":0,\"message\":\"\"}", Headers.of()), HttpBuilder.newInstance())
                .isPresent());
    }

    @Test
    public void failureCodesTakeTheirPaths() {
        // 18: login forbidden, with the ban's end time
        ApiException forbidden = convertFails("{\"code\":18,\"message\":\"banned\",\"data\":{\"endTime\":1700000000000,\"reason\":\"spam\"}}",
                HttpBuilder.newInstance());
        // Code 18 gives a LoginForbiddenException whose data is parsed from the body's data
        // object.
        assertTrue(forbidden instanceof LoginForbiddenException);
        assertEquals(1700000000000L, ((LoginForbiddenException) forbidden).getData().getEndTime());
        assertEquals("spam", ((LoginForbiddenException) forbidden).getData().getReason());

        // 1: the server's message is shown as it is
        ApiException failed = convertFails("{\"code\":1,\"message\":\"服务器说不行\"}", HttpBuilder.newInstance());
        assertEquals(1, failed.getCode());
        assertEquals("服务器说不行", failed.getMessage());
        // Code 1 carries the server's message and posts no event.
        assertTrue(mEvents.isEmpty());

        // 700: the token is no longer valid, and the local message replaces the server's
        ApiException expired = convertFails("{\"code\":700,\"message\":\"x\"}", HttpBuilder.newInstance());
        assertEquals(700, expired.getCode());
        // The message comes from HttpResponseBaseBean.getCodeMessage, and a TokenInvalidEvent is
        // the first event posted.
        assertEquals(HttpResponseBaseBean.getCodeMessage(700), expired.getMessage());
        assertTrue(mEvents.get(0) instanceof TokenInvalidEvent);

        // 9: not enough money, naming the user the request was for
        Map<String, Object> params = new HashMap<>();
        params.put("userId", 42L);
        // Code 9 posts a NotEnoughMoneyEvent each time; for this URL the userId is read from the
        // request params.
        convertFails("{\"code\":9,\"message\":\"\"}", HttpBuilder.newInstance().url("/api/chat/call/agree").params(params));
        assertEquals(Long.valueOf(42L), ((NotEnoughMoneyEvent) mEvents.get(1)).getUserId());
        convertFails("{\"code\":9,\"message\":\"\"}", HttpBuilder.newInstance().url("/api/trans/shop/buy"));
        // Without params the event's userId is null.
        assertNull(((NotEnoughMoneyEvent) mEvents.get(2)).getUserId());
    }
}
