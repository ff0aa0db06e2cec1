package com.solmevio.qszc;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.evtelix.core.impl.floating.FloatingCenterService;
import cn.evtelix.core.impl.login.LoginActivity;
import cn.evtelix.core.utils.Logcat;
import cn.evtelix.gamesdk.base.utils.Logger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import stubs.backend.BackendStub;

import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;

/**
 * The README's start command (not part of the test run): starts the back-end stand-in, points the app at it through
 * the settings files, starts the launcher activity under Robolectric, answers the privacy dialog as a player would,
 * prints the app's log lines until the login page opens, then stops.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        ShadowLog.stream = System.out;
        Logger.DEBUG = true;
        Logcat.DEBUG = true;
        BackendStub stub = BackendStub.start(0);
        Application app = RuntimeEnvironment.getApplication();
        app.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        write(new File(app.getFilesDir(), "evtelix_debug.properties"),
                "hostMode=inner\nlocalSdk=" + stub.baseUrl() + "\nlocalPay=" + stub.baseUrl() + "\n");
        write(new File(app.getFilesDir(), "qszc_game.properties"), "game_url=" + stub.baseUrl() + "/game/index.html\n");
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_PHONE_STATE,
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);

        // Robolectric binds services only to what it is handed: hand it the floating centre's binder, as Android would
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, FloatingCenterService.class),
                Robolectric.setupService(FloatingCenterService.class).onBind(null));

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        long end = System.currentTimeMillis() + 30000;
        Intent next = null;
        while (next == null && System.currentTimeMillis() < end) {
            shadowOf(getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                View agree = findText(dialog.getWindow().getDecorView(), "同意");
                if (agree != null) {
                    System.out.println("[start] 同意隐私协议");
                    agree.performClick();
                }
            }
            next = shadowOf(activity).getNextStartedActivity();
            Thread.sleep(50);
        }
        System.out.println(next != null && LoginActivity.class.getName().equals(next.getComponent().getClassName())
                ? "[start] 登录页已打开: " + next.getComponent().getClassName() : "[start] 登录页未打开: " + next);
        stub.stop();
    }

    private static View findText(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().startsWith(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void write(File file, String text) throws IOException {
        FileWriter writer = new FileWriter(file);
        writer.write(text);
        writer.close();
    }
}
