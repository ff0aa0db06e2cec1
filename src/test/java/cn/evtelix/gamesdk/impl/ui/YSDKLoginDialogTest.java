package cn.evtelix.gamesdk.impl.ui;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * YSDKLoginDialog (the QQ / WeChat choice a channel plug-in shows): buttons, then the auto-login countdown, which
 * counts on its own thread with real 1 s sleeps (so these tests wait in real time).
 */
@RunWith(RobolectricTestRunner.class)
public class YSDKLoginDialogTest {

    private final List<String> calls = new ArrayList<>();

    private YSDKLoginDialog dialog() {
        YSDKLoginDialog dialog = new YSDKLoginDialog(Robolectric.buildActivity(Activity.class).setup().get());
        dialog.setYSDKLoginDialogCallback(new YSDKLoginDialog.YSDKLoginDialogCallback() {
            public void onAutoLogin() { calls.add("auto"); }
            public void onSwitchUser() { calls.add("switch"); }
        });
        dialog.setQQLoginListener(v -> calls.add("qq"));
        dialog.setWXLoginListener(v -> calls.add("wx"));
        return dialog;
    }

    /** The countdown's messages to the main looper, handled after the given real time. */
    private static void runFor(long millis) throws InterruptedException {
        Thread.sleep(millis);
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void loginButtonsThenCountdownToAutoLogin() throws Exception {
        YSDKLoginDialog dialog = dialog();
        dialog.show();
        View root = dialog.getWindow().getDecorView();
        View qq = root.findViewById(4);
        for (View button : new View[]{qq, ((ViewGroup) qq.getParent()).getChildAt(1)}) {
            assertTrue(button.isShown());
            button.performClick();
        }
        assertEquals("[qq, wx]", calls.toString());
        assertFalse("切换账号", root.findViewById(5).isShown());

        dialog.showAutoLoginView("QQ");
        TextView tips = root.findViewById(6);
        assertEquals("QQ已授权，将自动登录游戏 ...", tips.getText().toString());
        assertFalse(qq.isShown());
        for (long end = System.currentTimeMillis() + 15000; !calls.contains("auto") && System.currentTimeMillis() < end; ) {
            runFor(100);
        }
        assertEquals("[qq, wx, auto]", calls.toString());
        assertEquals("0秒后自动登录", tips.getText().toString());
        assertFalse(dialog.isShowing());
    }

    /** 切换账号 during the countdown: the game is asked to switch, and the countdown stops at its first tick. */
    @Test
    public void switchAccountStopsTheCountdown() throws Exception {
        YSDKLoginDialog dialog = dialog();
        dialog.showAutoLoginView("微信");
        View root = dialog.getWindow().getDecorView();
        root.findViewById(5).performClick();
        assertEquals("[switch]", calls.toString());
        runFor(1500); // the countdown thread checks after its first 1 s sleep: a tick would read "3秒后自动登录"
        assertEquals("微信已授权，将自动登录游戏 ...", ((TextView) root.findViewById(6)).getText().toString());
        assertEquals("[switch]", calls.toString());
        assertTrue(dialog.isShowing());
    }
}
