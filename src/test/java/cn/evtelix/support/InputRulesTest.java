package cn.evtelix.support;

import android.view.View;

import cn.evtelix.SdkTestBase;
import cn.evtelix.core.impl.EvtelixSdkImplCallback;
import cn.evtelix.core.impl.login.LoginActivity;
import cn.evtelix.core.ui.EventEditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Locale;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The input rules as the login pages use them (EditTextUtils) and the time window check (DateUtils.parseDate). */
public class InputRulesTest extends SdkTestBase {

    private static String text(View root, String id) {
        return ((EventEditText) view(root, id)).getEditText().getText().toString();
    }

    /** Types account + password on the account page, taps login and returns the toast it gave (null: none). */
    private static String login(View root, String account, String password) {
        ShadowToast.reset();
        type(root, "hl_core_et_account", account);
        type(root, "hl_core_et_pwd", password);
        view(root, "hl_core_btn_login").performClick();
        shadowOf(getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void loginPagesFilterPhoneAndRejectSpecialCharacters() throws Exception {
        assertEquals("init 0", initSdk().substring(0, 6));
        LoginActivity page = openLogin();
        View root = page.getWindow().getDecorView();
        type(root, "hl_core_et_phone", "138 0013\t8000 99");
        assertEquals("13800138000", text(root, "hl_core_et_phone"));

        view(root, "hl_core_tv_account_login").performClick();
        shadowOf(getMainLooper()).idle();
        root = page.getSupportFragmentManager().findFragmentByTag("AccountFragment").getView();
        assertEquals("账号不能含有特殊字符哦！", login(root, "ab cd1", "abc123"));
        assertEquals("账号不能含有特殊字符哦！", login(root, "账号abc", "abc123"));
        assertEquals("密码不能含有特殊字符哦！", login(root, "ab_cd1", "abc#123"));
        login(root, "Ab_cd1", "Abc_123");
        waitFor("the server's answer", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("账号不存在", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void downTimeWindowIsReadFromDateTexts() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        long now = System.currentTimeMillis();
        assertTrue(EvtelixSdkImplCallback.checkDownTime(format.format(now - 3600000), format.format(now + 3600000)));
        assertFalse(EvtelixSdkImplCallback.checkDownTime(format.format(now - 7200000), format.format(now - 3600000)));
    }
}
