package com.solmevio.qszc;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.view.View;

import cn.evtelix.SdkTestBase;
import cn.evtelix.core.impl.login.LoginActivity;
import cn.evtelix.core.utils.Logcat;
import cn.evtelix.gamesdk.base.utils.Logger;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command (not part of the test run): the back-end stand-in and the settings pointing at it come
 * from SdkTestBase; this points the game page at the stand-in too, starts the launcher activity under Robolectric,
 * answers the privacy dialog as a player would, prints the app's log lines until the login page opens, then stops.
 */
public class StartApp extends SdkTestBase {

    @Test
    public void start() throws Exception {
        ShadowLog.stream = System.out;
        Logger.DEBUG = true;
        Logcat.DEBUG = true;
        app.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        writeFile("qszc_game.properties", "game_url=" + stub.baseUrl() + "/game/index.html\n");

        Robolectric.buildActivity(MainActivity.class).setup();
        final Intent[] next = new Intent[1];
        waitFor("the login page", () -> {
            View agree = dialogText("同意");
            if (agree != null) {
                System.out.println("[start] 同意隐私协议");
                agree.performClick();
            }
            return (next[0] = shadowOf(app).getNextStartedActivity()) != null;
        });
        System.out.println(LoginActivity.class.getName().equals(next[0].getComponent().getClassName())
                ? "[start] 登录页已打开: " + next[0].getComponent().getClassName() : "[start] 登录页未打开: " + next[0]);
        stub.stop();
        stub = null;
    }
}
