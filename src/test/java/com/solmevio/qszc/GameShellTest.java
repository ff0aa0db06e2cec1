package com.solmevio.qszc;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.evtelix.SdkTestBase;
import cn.evtelix.core.impl.login.LoginActivity;
import cn.evtelix.gamesdk.base.entity.FuseBackLoginInfo;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Collections;
import java.util.Map;
import java.util.Scanner;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The game shell as it runs: MainActivity starts, inits the SDK against the stand-in and loads the game page; the test
 * plays the page through the WebViewClient BaseGameWebView set (http://qszc/<name> navigations, load errors, requests).
 */
public class GameShellTest extends SdkTestBase {

    // the started app, shared with GameBridgeTest through the static helpers below
    static ActivityController<MainActivity> controller;
    static WebView web;
    static WebViewClient client;

    /** Starts the app with its game URL at the stand-in, agrees to the privacy dialog; returns the login page it opens. */
    static LoginActivity startApp() throws Exception {
        FileWriter config = new FileWriter(new File(RuntimeEnvironment.getApplication().getFilesDir(), "qszc_game.properties"));
        config.write("game_url=" + stub.baseUrl() + "/game/index.html\n");
        config.close();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        web = (WebView) ((ViewGroup) controller.get().findViewById(android.R.id.content)).getChildAt(0);
        client = shadowOf(web).getWebViewClient();
        return nextLoginPage();
    }

    static LoginActivity nextLoginPage() throws Exception {
        final Intent[] next = new Intent[1];
        waitFor("the login page", () -> {
            View agree = dialogText("同意");
            if (agree != null) {
                agree.performClick();
            }
            return (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null;
        });
        assertEquals(LoginActivity.class.getName(), next[0].getComponent().getClassName());
        LoginActivity page = Robolectric.buildActivity(LoginActivity.class, next[0]).setup().get();
        shadowOf(getMainLooper()).idle();
        return page;
    }

    /** A phone login on the page; returns what the shell must send the game: "game_uin=..&token=..". */
    static String login(LoginActivity page) throws Exception {
        final String phone = newPhone();
        View root = page.getWindow().getDecorView();
        fillPhoneAndCode(root, phone);
        view(root, "hl_core_btn_login").performClick();
        waitFor("the fuse login", () -> !FuseBackLoginInfo.getInstance().cpSign.isEmpty());
        shadowOf(getMainLooper()).idle();
        return "game_uin=" + FuseBackLoginInfo.getInstance().userId + "&token=" + FuseBackLoginInfo.getInstance().cpSign;
    }

    /** The page navigates to http://qszc/<path>; returns whether the shell took the navigation over. */
    static boolean page(String path) {
        boolean taken = client.shouldOverrideUrlLoading(web, request("http://qszc" + path, true));
        shadowOf(getMainLooper()).idle();
        return taken;
    }

    /** The JavaScript the shell ran on the page since the last call (null = none; "" run by the test marks the start). */
    static String js() {
        shadowOf(getMainLooper()).idle();
        String last = shadowOf(web).getLastEvaluatedJavascript();
        web.evaluateJavascript("", null);
        return "".equals(last) ? null : last;
    }

    static String call(String name, String data) {
        return "javascript:callBySystem(\"" + name + "\",\"" + data + "\")";
    }

    static WebResourceRequest request(final String url, final boolean mainFrame) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return mainFrame; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }

    @After
    public void closeApp() {
        stopApp();
    }

    static void stopApp() {
        if (controller != null) {
            controller.pause().stop().destroy();
            controller = null;
        }
    }

    @Test
    public void startInitsSdkAndLoadsGameUrlWithDeviceParams() throws Exception {
        startApp();
        String url = shadowOf(web).getLastLoadedUrl();
        assertTrue(url, url.matches(stub.baseUrl().replace(".", "\\.") + "/game/index\\.html\\?source=evtelix&brand=[^&]+"
                + "&model=[^&]+&androidId=[^&]*&app=true(&frameRate=30)?&_t=\\d+"));
        assertEquals(View.VISIBLE, web.getVisibility());
    }

    @Test
    public void loginDoneBeforeLoadedIsSentOnLoaded() throws Exception {
        String login = login(startApp());
        assertNull("the page is not loaded yet", js());
        assertTrue(page("/loaded"));
        assertEquals(call("login", login), js());
    }

    @Test
    public void loginFinishingAfterLoadedIsSentAtOnce() throws Exception {
        LoginActivity page = startApp();
        page("/loaded");
        assertNull("no login yet", js());
        assertEquals(call("login", login(page)), js());
    }

    /** The back key asks the SDK's exit dialog: 再玩一下 keeps the game, 下次再见 closes it. */
    @Test
    public void backKeyAsksExitDialog() throws Exception {
        startApp();
        MainActivity main = controller.get();
        backKey(main);
        waitFor("exit dialog", () -> dialogText("您确定立即退出游戏吗？") != null);
        dialogText("再玩一下").performClick();
        shadowOf(getMainLooper()).idle();
        assertFalse(main.isFinishing());
        backKey(main);
        waitFor("exit dialog", () -> dialogText("下次再见") != null);
        dialogText("下次再见").performClick();
        waitFor("the game closing", main::isFinishing);
    }

    private static void backKey(MainActivity main) {
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void heartbeatResetsCountAndLostHeartbeatsReload() throws Exception {
        startApp();
        page("/loaded");
        client.onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        waitFor("a heartbeat", () -> call("heartbeat", "").equals(js()));
        // eleven heartbeats the page did not answer (3 s apart on the real clock), then the page's answer
        lostHeartbeats(11);
        page("/heartbeat");
        waitFor("a heartbeat", () -> call("heartbeat", "").equals(js()));
        assertNull(ShadowToast.getLatestToast());

        lostHeartbeats(11);
        String before = shadowOf(web).getLastLoadedUrl();
        waitFor("the reload", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(app.getString(R.string.connect_failed), ShadowToast.getTextOfLatestToast());
        assertFalse(before.equals(shadowOf(web).getLastLoadedUrl()));
        nextLoginPage();
    }

    private void lostHeartbeats(int count) throws Exception {
        Field mGameView = MainActivity.class.getDeclaredField("mGameView");
        mGameView.setAccessible(true);
        Field lost = BaseGameWebView.class.getDeclaredField("lostHeartbeatNum");
        lost.setAccessible(true);
        lost.setInt(mGameView.get(controller.get()), count);
    }

    @Test
    public void mainFrameErrorShowsErrorStateAndRetryReloads() throws Exception {
        startApp();
        client.onReceivedError(web, request("http://cdn.example/x.png", false), error(-2));
        client.onReceivedHttpError(web, request("http://cdn.example/x.png", false), response(404));
        client.onReceivedHttpError(web, request(shadowOf(web).getLastLoadedUrl(), true), response(200));
        assertEquals(View.VISIBLE, web.getVisibility());

        // a certificate error is never passed, whichever button the player taps
        final int[] proceeded = {0, 0};
        for (int button : new int[]{DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE}) {
            client.onReceivedSslError(web, new SslErrorHandler() {
                public void proceed() { proceeded[0]++; }
                public void cancel() { proceeded[1]++; }
            }, null);
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
            shadowOf(getMainLooper()).idle();
        }
        assertEquals(0, proceeded[0]);
        assertEquals(2, proceeded[1]);

        client.onReceivedError(web, request(shadowOf(web).getLastLoadedUrl(), true), error(-2));
        assertEquals("about:blank", shadowOf(web).getLastLoadedUrl());
        assertEquals(View.INVISIBLE, web.getVisibility());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(stub.baseUrl() + "/game/index.html?"));
        assertEquals(View.VISIBLE, web.getVisibility());

        client.onReceivedHttpError(web, request(shadowOf(web).getLastLoadedUrl(), true), response(404));
        assertEquals("about:blank", shadowOf(web).getLastLoadedUrl());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(stub.baseUrl() + "/game/index.html?"));

        // a page that never finishes loading times out after two minutes
        shadowOf(getMainLooper()).idleFor(Duration.ofMinutes(2));
        assertEquals("about:blank", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void resumeRetriesAfterErrorAndDestroyReleasesWebView() throws Exception {
        startApp();
        client.onReceivedError(web, request(shadowOf(web).getLastLoadedUrl(), true), error(-6));
        controller.pause().resume();
        assertTrue(shadowOf(web).wasOnResumeCalled());
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(stub.baseUrl() + "/game/index.html?"));

        controller.pause().stop().destroy();
        controller = null;
        assertTrue(shadowOf(web).wasDestroyCalled());
        assertNull(web.getParent());
        // the load timeout posted by the retry is dropped with the page
        shadowOf(getMainLooper()).idleFor(Duration.ofMinutes(2));
    }

    private static WebResourceError error(final int code) {
        return new WebResourceError() {
            public int getErrorCode() { return code; }
            public CharSequence getDescription() { return "net::ERR"; }
        };
    }

    private static WebResourceResponse response(int status) {
        return new WebResourceResponse("text/html", "utf-8", status, "status", null, null);
    }

    @Test
    public void unknownPathIgnoredAndSameHostLinksLoadedByShell() throws Exception {
        startApp();
        String game = shadowOf(web).getLastLoadedUrl();
        js();
        assertTrue(page("/unknown?x=1"));
        assertNull(js());
        assertEquals(game, shadowOf(web).getLastLoadedUrl());
        assertNull(shadowOf(app).getNextStartedActivity());

        assertTrue(client.shouldOverrideUrlLoading(web, request(stub.baseUrl() + "/game/next.html", true)));
        assertEquals(stub.baseUrl() + "/game/next.html", shadowOf(web).getLastLoadedUrl());
        assertFalse(client.shouldOverrideUrlLoading(web, request("http://other.example/", true)));
    }

    @Test
    public void cacheAnswersCachedTypeFromDiskOnSecondRequest() throws Exception {
        startApp();
        String url = stub.baseUrl() + "/game/config.json?v=" + System.nanoTime();
        int served = stub.requests("/game/config.json").size();
        assertEquals(read(client.shouldInterceptRequest(web, request(url, false))), read(client.shouldInterceptRequest(web, request(url, false))));
        assertEquals(served + 1, stub.requests("/game/config.json").size());

        assertNull("html is not cached", client.shouldInterceptRequest(web, request(stub.baseUrl() + "/page/notice.html", false)));
        assertNull("other hosts are left to the WebView", client.shouldInterceptRequest(web, request("http://other.example/a.json", false)));
    }

    private static String read(WebResourceResponse response) {
        assertNotNull(response);
        assertEquals("application/json", response.getMimeType());
        return new Scanner(response.getData(), "UTF-8").useDelimiter("\\A").next();
    }
}
