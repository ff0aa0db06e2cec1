package com.solmevio.qszc;

import cn.evtelix.SdkTestBase;
import cn.evtelix.core.impl.login.LoginActivity;
import cn.evtelix.gamesdk.base.entity.FuseBackLoginInfo;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static com.solmevio.qszc.GameShellTest.call;
import static com.solmevio.qszc.GameShellTest.js;
import static com.solmevio.qszc.GameShellTest.login;
import static com.solmevio.qszc.GameShellTest.nextLoginPage;
import static com.solmevio.qszc.GameShellTest.page;
import static com.solmevio.qszc.GameShellTest.startApp;
import static com.solmevio.qszc.GameShellTest.stopApp;
import static com.solmevio.qszc.GameShellTest.web;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The game page's requests the shell hands to the SDK (MainActivity's hooks on BaseGameWebView), played on the
 * started app after an SDK login, and what reaches the back-end stand-in.
 */
public class GameBridgeTest extends SdkTestBase {

    @After
    public void closeApp() {
        stopApp();
    }

    /** Starts the app, logs in and lets the page load; returns the login the page was sent. */
    private String playing() throws Exception {
        String login = login(startApp());
        page("/loaded");
        assertEquals(call("login", login), js());
        return login;
    }

    /** The latest request body on a stand-in path whose field has the value (waits for it). */
    private static JsonObject received(final String path, final String field, final String value) throws Exception {
        final JsonObject[] found = new JsonObject[1];
        waitFor(path, () -> {
            for (JsonObject body : stub.requests(path)) {
                if (body.has(field) && value.equals(body.get(field).getAsString())) {
                    found[0] = body;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    @Test
    public void payChargesWithTheQueryFields() throws Exception {
        playing();
        final String pay = "/pay?server_id=s1&server_name=%E4%B8%80%E5%8C%BA&role_id=r1&role_name=hero&role_level=10"
                + "&role_vip_level=2&amount=600&rate=10&product_id=p60&product_name=gems&cp_sign=sig1&cp_order_id=";
        String order = "cp" + System.nanoTime();
        page(pay + order);
        JsonObject body = received("/cash/v1/channel/createOrder", "cp_order_id", order);
        assertEquals(FuseBackLoginInfo.getInstance().userId, body.get("user_id").getAsString());
        assertEquals("一区", body.get("server_name").getAsString());
        assertEquals("2", body.get("role_vip_level").getAsString());
        assertEquals(600, body.get("amount").getAsInt());
        assertEquals("gems", body.get("product_desc").getAsString());
        assertEquals("sig1", body.get("cp_sign").getAsString());
        // the same as a request the WebView intercepts on a thread of its own, before the page used AndroidFunction
        final String intercepted = "cp" + System.nanoTime();
        Thread io = new Thread(() -> GameShellTest.client.shouldInterceptRequest(web,
                GameShellTest.request("http://qszc" + pay + intercepted, false)), "ChromiumIO");
        io.start();
        io.join();
        received("/cash/v1/channel/createOrder", "cp_order_id", intercepted);
        // and through the page's AndroidFunction interface, which Android calls on its JavaBridge thread
        final String second = "cp" + System.nanoTime();
        final Object bridge = shadowOf(web).getJavascriptInterface("AndroidFunction");
        Thread javaBridge = new Thread(() -> {
            try {
                bridge.getClass().getMethod("receiveFromWebView", String.class).invoke(bridge, "http://qszc" + pay + second);
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        }, "JavaBridge");
        javaBridge.start();
        javaBridge.join();
        received("/cash/v1/channel/createOrder", "cp_order_id", second);
    }

    @Test
    public void uploadPlayerInfoReportsEachTypeToSyncData() throws Exception {
        String user = playing().split("[=&]")[1]; // the game_uin the page was sent
        for (int type = 0; type <= 3; type++) {
            String role = "role" + System.nanoTime();
            page("/uploadPlayerInfo?report_type=" + type + "&user_id=" + user + "&server_id=s1&server_name=one&role_id=" + role
                    + "&role_name=hero&role_level=12&role_power=900&vip_level=3&balance=50");
            JsonObject body = received("/union/v1/sdk/syncData", "role_id", role);
            assertEquals(type, body.get("report_type").getAsInt());
            assertEquals(user, body.get("user_id").getAsString());
            assertEquals("900", body.get("role_power").getAsString());
            assertEquals("3", body.get("vip_level").getAsString());
        }
    }

    @Test
    public void logoutLogerrAndChangeAccountRelogInThroughSdk() throws Exception {
        LoginActivity page = startApp();
        for (String path : new String[]{"/logout", "/logerr", "/changeAccount"}) {
            String login = login(page);
            page("/loaded");
            assertEquals(call("login", login), js());
            int logouts = stub.requests("/plat/v1/sdk/loginOut").size();
            page(path);
            page = nextLoginPage();
            assertEquals(path, logouts + 1, stub.requests("/plat/v1/sdk/loginOut").size());
            assertEquals(path, "", FuseBackLoginInfo.getInstance().cpSign);
            page("/loaded");
            assertNull(path + ": the old login is not sent again", js());
        }
    }

    @Test
    public void updateVerShowsNoticeReloadsAndRelogsIn() throws Exception {
        playing();
        String loaded = shadowOf(web).getLastLoadedUrl();
        page("/updateVer");
        assertEquals(web.getContext().getString(R.string.new_version), ShadowToast.getTextOfLatestToast());
        assertNotEquals(loaded, shadowOf(web).getLastLoadedUrl());
        String login = login(nextLoginPage());
        assertNull("the reloaded page is sent nothing before /loaded", js());
        page("/loaded");
        assertEquals(call("login", login), js());
    }
}
