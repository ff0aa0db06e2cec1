package cn.evtelix.gamesdk.impl.ui;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.evtelix.SdkTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** YSDKLoginDialog (the QQ / WeChat choice a channel plug-in shows): buttons, then the 3 s auto-login countdown. */
public class YSDKLoginDialogTest extends SdkTestBase {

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
        assertNull(findText(root, "切换账号"));

        dialog.showAutoLoginView("QQ");
        assertTrue(findText(root, "QQ已授权，将自动登录游戏 ...").isShown());
        assertFalse(qq.isShown());
        waitFor("auto login", () -> calls.contains("auto"));
        assertEquals("0秒后自动登录", ((TextView) root.findViewById(6)).getText().toString());
        assertFalse(dialog.isShowing());
    }

    /** 切换账号 during the countdown: the game is asked to switch, and no auto login follows. */
    @Test
    public void switchAccountStopsTheCountdown() throws Exception {
        YSDKLoginDialog dialog = dialog();
        dialog.showAutoLoginView("微信");
        findText(dialog.getWindow().getDecorView(), "切换账号").performClick();
        assertEquals("[switch]", calls.toString());
        Thread.sleep(4500); // the countdown thread would have asked for the auto login after 4 s
        shadowOf(getMainLooper()).idle();
        assertEquals("[switch]", calls.toString());
        assertTrue(dialog.isShowing());
    }
}
