package cn.evtelix.core.impl.login;

import android.view.View;
import android.widget.EditText;

import cn.evtelix.SdkTestBase;
import cn.evtelix.core.entity.Session;
import cn.evtelix.core.ui.EventEditText;
import cn.evtelix.core.utils.SessionUtils;
import cn.evtelix.toufang.gdt.ToufangGdt;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static cn.evtelix.core.impl.login.LoginActivityTest.click;
import static cn.evtelix.core.impl.login.LoginActivityTest.frag;
import static cn.evtelix.core.impl.login.LoginActivityTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Register with a generated account (login page -> account page -> 账号注册) and forgot password. */
public class RegisterForgetTest extends SdkTestBase {

    static EditText field(View form, String id) {
        return ((EventEditText) view(form, id)).getEditText();
    }

    /** Registers the account the page generated; checks the login, the saved session and the register report. */
    private void register(boolean keepPicture) throws Exception {
        ToufangGdt.EVENTS.clear();
        initSdk();
        LoginActivity page = openLogin();
        click(frag(page, LoginFragmentTag.ACCOUNT), "hl_core_account_tv_register");
        View form = frag(page, LoginFragmentTag.REGISTER);
        EditText account = field(form, "hl_core_et_account");
        waitFor("generated account", () -> account.length() > 0);
        String name = account.getText().toString();
        String password = field(form, "hl_core_et_pwd").getText().toString();
        if (!keepPicture) {
            click(form, "hl_core_iv_save_photo");
        }
        int logged = stub.requests("/event/v1/log").size();
        click(form, "hl_core_btn_register");
        assertTrue(waitForEvent("login").startsWith("login 0 {"));
        assertTrue(page.isFinishing());
        Session saved = SessionUtils.getInstance().getLocalLastSession(app);
        assertEquals(name + " " + password, saved.getUsername() + " " + saved.getPassword());
        assertTrue(ToufangGdt.EVENTS.contains("registerReport:"));
        waitFor("register events", () -> loggedEvents(logged).containsAll(Arrays.asList("REGISTER_LOGIN " + name, "REG_1")));
    }

    /** The events the stand-in logged since the first n. */
    private List<String> loggedEvents(int n) {
        List<String> names = new ArrayList<>();
        List<JsonObject> all = stub.requests("/event/v1/log");
        for (JsonObject e : all.subList(n, all.size())) {
            String name = e.get("event_name").getAsString();
            names.add(name.equals("REGISTER_LOGIN") ? name + " " + e.get("event_extra").getAsString() : name);
        }
        return names;
    }

    /** The save-picture box is checked by default: the page is saved to the gallery, then closes like the other logins. */
    @Test
    public void registerKeepingThePicture() throws Exception {
        register(true);
        assertTrue(ShadowToast.showedToast("账号截图已保存到相册"));
    }

    @Test
    public void registerWithoutThePicture() throws Exception {
        register(false);
        assertFalse(ShadowToast.showedToast("账号截图已保存到相册"));
    }

    @Test
    public void registerRefusesEmptyShortAndTakenAccounts() throws Exception {
        initSdk();
        String taken = LoginActivityTest.newAccount(app, "pw111111");
        LoginActivity page = openLogin();
        click(frag(page, LoginFragmentTag.ACCOUNT), "hl_core_account_tv_register");
        View form = frag(page, LoginFragmentTag.REGISTER);
        waitFor("generated account", () -> field(form, "hl_core_et_account").length() > 0);
        type(form, "hl_core_et_account", "");
        click(form, "hl_core_btn_register");
        assertEquals("账号不能为空", toast());
        type(form, "hl_core_et_account", "abc12");
        click(form, "hl_core_btn_register");
        assertEquals("请输入6-20个字符的账号", toast());
        type(form, "hl_core_et_account", taken);
        click(form, "hl_core_btn_register");
        waitFor("taken account message", () -> "账号已存在".equals(toast()));
        assertFalse(page.isFinishing());
        assertNull(lastEvent("login"));
    }

    /** 忘记密码 on the account page: SMS code + new password, then the account page again with the new password filled in. */
    @Test
    public void forgotPassword() throws Exception {
        String phone = newPhone();
        loginByPhone(phone);
        events.clear();
        LoginActivity.start(game, false, LoginActivity.TYPE_ACCOUNT);
        LoginActivity page = nextPage(LoginActivity.class);
        click(frag(page, LoginFragmentTag.ACCOUNT), "hl_core_account_tv_find_pwd");
        View form = frag(page, LoginFragmentTag.FORGET);
        type(form, "hl_core_et_phone", phone);
        ShadowToast.reset(); // the login page said the same when the code for the login was sent
        click(form, "hl_core_btn_get_code");
        waitFor("code sent", () -> "验证码已发送,请留意短信通知".equals(toast()));
        String code = stub.smsCode(phone);
        type(form, "hl_core_et_newpwd", "np1");
        type(form, "hl_core_phone_code", code);
        click(form, "hl_core_btn_modify");
        assertEquals("请输入6-20个字符的新密码", toast());
        type(form, "hl_core_et_newpwd", "newpw888");
        type(form, "hl_core_phone_code", (code.charAt(0) == '9' ? "1" : "9") + code.substring(1));
        click(form, "hl_core_btn_modify");
        waitFor("wrong code message", () -> "验证码错误".equals(toast()));
        assertFalse(page.isFinishing());
        type(form, "hl_core_phone_code", code);
        click(form, "hl_core_btn_modify");
        waitFor("reset", () -> "密码重置成功".equals(toast()));
        assertTrue(page.isFinishing());

        View again = frag(nextPage(LoginActivity.class), LoginFragmentTag.ACCOUNT);
        assertEquals(phone, field(again, "hl_core_et_account").getText().toString());
        assertEquals("newpw888", field(again, "hl_core_et_pwd").getText().toString());
        click(again, "hl_core_btn_login");
        assertTrue(waitForEvent("login").startsWith("login 0 {"));
    }

    /** Back on the forgot-password page shows the account page it was opened from again. */
    @Test
    public void backFromForgotPasswordShowsTheAccountPage() throws Exception {
        initSdk();
        LoginActivity.start(game, false, LoginActivity.TYPE_ACCOUNT);
        LoginActivity page = nextPage(LoginActivity.class);
        click(frag(page, LoginFragmentTag.ACCOUNT), "hl_core_account_tv_find_pwd");
        assertTrue(frag(page, LoginFragmentTag.FORGET).isShown());
        click(frag(page, LoginFragmentTag.FORGET), "hl_core_iv_return");
        assertFalse(page.isFinishing());
        assertTrue(frag(page, LoginFragmentTag.ACCOUNT).isShown());
        assertFalse(frag(page, LoginFragmentTag.FORGET).isShown());
    }
}
