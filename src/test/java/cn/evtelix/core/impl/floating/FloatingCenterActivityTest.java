package cn.evtelix.core.impl.floating;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.evtelix.SdkTestBase;
import cn.evtelix.core.entity.BackLoginInfo;
import cn.evtelix.core.impl.login.LoginActivity;
import cn.evtelix.core.impl.login.fragment.ForgetFragment;
import cn.evtelix.core.utils.SessionUtils;
import cn.evtelix.gamesdk.EvtelixPlaySdk;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The user centre the floating ball opens, after a phone login. */
public class FloatingCenterActivityTest extends SdkTestBase {

    private String phone;
    private ViewGroup content;
    private FloatingCenterActivity centre;

    /** Phone login, the game resumes (ball shown), the player taps the ball: the centre opens. */
    private View openCentre() throws Exception {
        loginByPhone(phone = newPhone());
        EvtelixPlaySdk.getInstance().onResume(game);
        shadowOf(getMainLooper()).idle();
        content = game.findViewById(android.R.id.content);
        while (shadowOf(app).getNextStartedActivity() != null) {
            // what the login started is not the ball's
        }
        content.getChildAt(content.getChildCount() - 1).performClick();
        centre = nextPage(FloatingCenterActivity.class);
        return centre.getWindow().getDecorView();
    }

    private String text(View root, String id) {
        return ((TextView) view(root, id)).getText().toString();
    }

    /** Taps a row of the centre; returns the login page it opens, created and shown. */
    private LoginActivity tapForLoginPage(View root, String row) throws Exception {
        view(root, row).performClick();
        return nextPage(LoginActivity.class);
    }

    @Test
    public void showsAccountUidAndCustomerServiceQq() throws Exception {
        View root = openCentre();
        assertEquals(phone, text(root, "hl_core_tv_account"));
        assertEquals("uid:" + BackLoginInfo.getInstance().userId, text(root, "hl_core_tv_uid"));

        View show = view(root, "hl_core_center_ll_kefu_show");
        assertEquals(View.INVISIBLE, show.getVisibility());
        view(root, "hl_core_center_ll_kefu").performClick();
        assertEquals(View.VISIBLE, show.getVisibility());
        assertEquals("客服QQ : 800012345", text(root, "hl_core_center_tv_kefu"));
        view(root, "hl_core_center_tv_kefu_copy").performClick();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("800012345", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制客服QQ成功", ShadowToast.getTextOfLatestToast());
        view(root, "hl_core_center_ll_kefu").performClick();
        assertEquals(View.INVISIBLE, show.getVisibility());

        view(root, "hl_core_center_iv_back").performClick();
        assertTrue(centre.isFinishing());
    }

    @Test
    public void switchAccountLogsOutHidesBallUntilTheNextLogin() throws Exception {
        View root = openCentre();
        String token = SessionUtils.getInstance().getLocalLastSession(app).getToken();
        assertEquals(1, content.getChildCount());
        view(root, "hl_core_center_ll_account").performClick();
        assertEquals("relogin 0 浮标切换账号", waitForEvent("relogin"));
        assertEquals(token, stub.requests("/plat/v1/sdk/loginOut").get(stub.requests("/plat/v1/sdk/loginOut").size() - 1)
                .get("token").getAsString());
        assertTrue(centre.isFinishing());
        assertEquals(0, content.getChildCount());
        assertEquals("", SessionUtils.getInstance().getLocalLastSession(app).getToken());
        EvtelixPlaySdk.getInstance().onResume(game);
        assertEquals("no ball once logged out", 0, content.getChildCount());
        events.clear();
        assertEquals("login 0", loginByPhone(phone).substring(0, 7));
        EvtelixPlaySdk.getInstance().onResume(game);
        assertEquals("the ball is back after the new login", 1, content.getChildCount());
    }

    @Test
    public void changePasswordOpensTheForgetPage() throws Exception {
        LoginActivity page = tapForLoginPage(openCentre(), "hl_core_center_ll_pwd");
        assertTrue(page.getSupportFragmentManager().getFragments().get(0) instanceof ForgetFragment);
    }

    /** Unbind, then bind another phone, each on the login page's bind page; the row's label follows. */
    @Test
    public void bindPhoneLabelFollowsTheBindPages() throws Exception {
        View root = openCentre();
        assertEquals("解绑手机", text(root, "hl_core_center_tv_bind_phone"));
        String[] phones = {phone, newPhone()};
        String[] labels = {"绑定手机", "解绑手机"};
        for (int i = 0; i < 2; i++) {
            final String number = phones[i];
            LoginActivity page = tapForLoginPage(root, "hl_core_center_ll_bind_phone");
            Intent request = shadowOf(centre).getNextStartedActivityForResult().intent;
            View pageRoot = page.getWindow().getDecorView();
            fillPhoneAndCode(pageRoot, number);
            view(pageRoot, "hl_core_btn_confirm").performClick();
            waitFor("bind page closes", page::isFinishing);
            assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
            shadowOf(centre).receiveResult(request, Activity.RESULT_OK, shadowOf(page).getResultIntent());
            assertEquals(labels[i], text(root, "hl_core_center_tv_bind_phone"));
        }
        assertEquals(phones[1], BackLoginInfo.getInstance().phoneNumber);
    }
}
