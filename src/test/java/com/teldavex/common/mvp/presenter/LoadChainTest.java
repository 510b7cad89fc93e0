/*
 * Runs the start-up presenters against controlled server answers. Each test checks the user bean's
 * flags, the event types posted, or the pings the shared server logs. Some tests point ApiClient's
 * host property at a throwaway HTTP server. tearDown points it back at the shared test server and
 * stops the throwaway one, so the next test gets the normal answers.
 */
package com.teldavex.common.mvp.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;
import com.teldavex.common.AppHost;
import com.teldavex.common.bean.UserBean;
import com.teldavex.core.event.EventHelper;
import com.teldavex.core.event.EventMessage;
import com.teldavex.core.event.EventSubscriber;
import com.teldavex.core.network.ApiClient;
import com.teldavex.core.utils.SPUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * The rules the start-up loads rest on, through the presenters that run them.
 */
@RunWith(RobolectricTestRunner.class)
public class LoadChainTest {
    private final AppHost host = new AppHost();
    /**
     * Event types in arrival order, filled by the subscriber registered in listen.
     */
    private final List<Integer> events = new ArrayList<>();
    /**
     * The throwaway server. It is null when the test uses the shared one or has already stopped
     * it.
     */
    private HttpServer other;

    @After
    public void tearDown() {
        System.setProperty(ApiClient.HOST_PROPERTY, "127.0.0.1:" + AppHost.server().port());
        if (other != null) {
            other.stop(0);
        }
    }

    private void listen() {
        EventHelper.register(new EventSubscriber() {
            @Override
            public void onReceiveEvent(EventMessage<?> event) {
                events.add(event.getType());
            }
        });
    }

    /** Points the app at a host that answers every request with this body. */
    private void answer(String body) throws IOException {
        // Port 0 lets the system pick a free port, which is read back below for the host property;
        // the context on / catches every path.
        other = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        other.createContext("/", exchange -> {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            // The length is the UTF-8 byte count, not the string length, so a non-ASCII body is
            // sent whole.
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        other.start();
        System.setProperty(ApiClient.HOST_PROPERTY, "127.0.0.1:" + other.getAddress().getPort());
    }

    @Test
    public void anIdOfZeroKeepsNoUserAndAsksForAReload() throws IOException {
        answer("{\"code\":200,\"msg\":\"ok\",\"data\":{\"user_info\":{\"id\":0}}}");
        listen();
        new MainPresenter().loadUserInfo();
        host.waitFor("the answer", 5000, () -> UserBean.getInstance().isLoadUserFinished());
        // An id of 0 counts as no user. The uid stays null, a reload is flagged, a single event is
        // posted, and the VIP load never finishes.
        assertTrue(UserBean.getInstance().isNeedUserReload());
        assertEquals(null, UserBean.getInstance().getUid());
        assertEquals("[257]", events.toString());
        assertFalse(UserBean.getInstance().isLoadVipFinished());
    }

    @Test
    public void failedLoadsAreFlaggedForReloadAndStillSignalled() throws IOException {
        answer("not json");
        // Stopping the server at once leaves a port that refuses connections, so every request
        // fails. other is cleared so tearDown doesn't stop it again.
        other.stop(0);
        other = null;
        listen();
        MainPresenter presenter = new MainPresenter();
        presenter.loadUserInfo();
        presenter.checkVersion();
        presenter.getVipDiscountInfo();
        // Each of the three failed loads still posts one event and flags its own reload.
        host.waitFor("the failures", 5000, () -> events.size() == 3);
        UserBean user = UserBean.getInstance();
        assertTrue(user.isNeedUserReload() && user.isNeedVersionReload() && user.isNeedVipDiscountReload());
        assertTrue(events.containsAll(List.of(257, 272, 275)));
    }

    @Test
    public void theEnterReportIsSentOnce() {
        SplashPresenter presenter = new SplashPresenter();
        presenter.loadUserInfo();
        host.waitFor("the enter report", 5000, () -> SPUtil.getBoolean("is_upload_active", false));
        // The flag is cleared so the wait below ends only after the second load finishes.
        UserBean.getInstance().setLoadVipFinished(false);
        presenter.loadUserInfo();
        host.waitFor("the second load", 5000, () -> UserBean.getInstance().isLoadVipFinished());
        String sid = "sid=" + UserBean.getInstance().getUid();
        // Only one ping carries this user's sid: the stored is_upload_active flag keeps the second
        // load from reporting again.
        assertEquals(1, AppHost.server().pings().stream().filter(p -> p.endsWith(sid)).count());
    }
}
