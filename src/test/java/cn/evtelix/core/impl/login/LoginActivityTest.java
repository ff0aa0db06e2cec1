package cn.evtelix.core.impl.login;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.evtelix.SdkTestBase;
import cn.evtelix.core.entity.Session;
import cn.evtelix.core.nat.EvtelixWebWithOutX5FullActivity;
import cn.evtelix.core.nat.RequestEvtelix;
import cn.evtelix.core.ui.EventEditText;
import cn.evtelix.core.utils.SessionUtils;
import cn.evtelix.gamesdk.EvtelixPlaySdk;
import cn.evtelix.gamesdk.base.utils.ClConfigUtils;

import com.melsatix.onelogin.OneLoginHelper;
import com.melsatix.onelogin.context.AppContextHolder;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Properties;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The login page a game's login call opens (channel 1): phone + SMS code, account + password, saved token, saved accounts, one-pass, links. */
public class LoginActivityTest extends SdkTestBase {

    static View frag(LoginActivity page, String tag) {
        return page.getSupportFragmentManager().findFragmentByTag(tag).getView();
    }

    static void click(View root, String id) {
        view(root, id).performClick();
        shadowOf(getMainLooper()).idle();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** A new account (and password) the back-end stand-in holds, registered through RequestEvtelix. */
    static String newAccount(android.content.Context context, String password) throws Exception {
        String account = "t5a" + newPhone().substring(3);
        final boolean[] done = new boolean[1];
        RequestEvtelix.registerByAccount(context, account, password, r -> done[0] = r.code == 0);
        waitFor("register " + account, () -> done[0]);
        return account;
    }

    @Test
    public void phoneAndSmsCodeOnTheChoosePage() throws Exception {
        initSdk();
        LoginActivity page = openLogin();
        click(frag(page, LoginFragmentTag.ACCOUNT), "hl_core_iv_return");
        View choose = frag(page, LoginFragmentTag.CHOOSE);
        assertTrue(choose.isShown());
        String phone = newPhone();
        type(choose, "hl_core_et_phone", phone.substring(1));
        click(choose, "hl_core_btn_get_code");
        assertEquals("请输入11位手机号哦！", toast());
        type(choose, "hl_core_et_phone", phone);
        click(choose, "hl_core_btn_get_code");
        waitFor("code sent", () -> "验证码已发送,请留意短信通知".equals(toast()));
        TextView resend = (TextView) view(choose, "hl_core_btn_get_code");
        waitFor("resend countdown", () -> resend.getText().toString().matches("\\d+秒后重发") && !resend.isEnabled());
        click(choose, "hl_core_btn_login");
        assertEquals("请输入6位短信验证码哦！", toast());
        String code = stub.smsCode(phone);
        type(choose, "hl_core_phone_code", (code.charAt(0) == '9' ? "1" : "9") + code.substring(1));
        click(choose, "hl_core_btn_login");
        waitFor("wrong code message", () -> "验证码错误".equals(toast()));
        assertFalse(page.isFinishing());
        type(choose, "hl_core_phone_code", code);
        click(choose, "hl_core_btn_login");
        assertTrue(waitForEvent("login").startsWith("login 0 {"));
        assertTrue(page.isFinishing());
        Session saved = SessionUtils.getInstance().getLocalLastSession(app);
        assertEquals(phone, saved.getUsername());
        assertFalse(saved.getToken().isEmpty());
    }

    @Test
    public void accountAndPassword() throws Exception {
        initSdk();
        String account = newAccount(app, "pw123456");
        LoginActivity page = openLogin();
        View form = frag(page, LoginFragmentTag.ACCOUNT);
        assertTrue(form.isShown());
        click(form, "hl_core_btn_login");
        assertEquals("账号不能为空哦！", toast());
        type(form, "hl_core_et_account", account);
        type(form, "hl_core_et_pwd", "pw12345x");
        click(form, "hl_core_btn_login");
        waitFor("wrong password message", () -> "密码错误".equals(toast()));
        assertFalse(page.isFinishing());
        type(form, "hl_core_et_pwd", "pw123456");
        click(form, "hl_core_btn_login");
        assertTrue(waitForEvent("login").startsWith("login 0 {"));
        assertTrue(page.isFinishing());
        Session saved = SessionUtils.getInstance().getLocalLastSession(app);
        assertEquals(account + " pw123456", saved.getUsername() + " " + saved.getPassword());
    }

    /** The game's next login with a saved token: the choose page greets the player and logs in after 2 s. */
    @Test
    public void autoLoginWithTheSavedToken() throws Exception {
        String phone = newPhone();
        loginByPhone(phone);
        String oldToken = SessionUtils.getInstance().getLocalLastSession(app).getToken();
        events.clear();
        LoginActivity page = openLogin();
        assertEquals("欢迎回来，" + phone, ((TextView) view(frag(page, LoginFragmentTag.CHOOSE), "hl_core_tv_login_hint")).getText().toString());
        assertTrue(waitForEvent("login").startsWith("login 0 {"));
        String newToken = SessionUtils.getInstance().getLocalLastSession(app).getToken();
        assertFalse(newToken.isEmpty() || newToken.equals(oldToken));
        assertTrue(page.isFinishing());
    }

    /** "切换账号" during the 2 s: no login, the server forgets the token, the game is told to log in again. */
    @Test
    public void autoLoginCancelled() throws Exception {
        loginByPhone(newPhone());
        events.clear();
        LoginActivity page = openLogin();
        click(frag(page, LoginFragmentTag.CHOOSE), "hl_core_logout");
        assertEquals("relogin 0 浮标切换账号", waitForEvent("relogin"));
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(lastEvent("login"));
        assertTrue(page.isFinishing());
        assertEquals("", SessionUtils.getInstance().getLocalLastSession(app).getToken());
    }

    /** Closing the page during the 2 s: the cancel is shown, and no token login follows. */
    @Test
    public void autoLoginClosed() throws Exception {
        loginByPhone(newPhone());
        events.clear();
        int logins = stub.requests("/plat/v1/sdk/login").size();
        LoginActivity page = openLogin();
        click(frag(page, LoginFragmentTag.CHOOSE), "hl_core_iv_close");
        assertTrue(page.isFinishing());
        assertEquals("取消登录", toast());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        for (int i = 0; i < 20; i++) { // time for a token login's answer, were one sent
            Thread.sleep(50);
            shadowOf(getMainLooper()).idle();
        }
        assertEquals(logins, stub.requests("/plat/v1/sdk/login").size());
        assertNull(lastEvent("login"));
    }

    /** The two-argument start opens the start page, whatever page an earlier start asked for. */
    @Test
    public void plainStartOpensTheStartPageAfterABindPhoneStart() throws Exception {
        initSdk();
        LoginActivity.start(game, false, LoginActivity.TYPE_BIND_PHONE);
        nextPage(LoginActivity.class).finish();
        LoginActivity.start(game, false);
        LoginActivity page = nextPage(LoginActivity.class);
        assertNull(page.getSupportFragmentManager().findFragmentByTag(LoginFragmentTag.BINDPHONE));
        assertTrue(page.getSupportFragmentManager().findFragmentByTag(LoginFragmentTag.CHOOSE) != null);
        assertTrue(frag(page, LoginFragmentTag.ACCOUNT).isShown()); // the start page without a saved token goes on to the account page
    }

    @Test
    public void savedAccountsPickAndDelete() throws Exception {
        for (String name : new String[]{"t5old1", "t5old2", "t5last"}) {
            Session s = new Session();
            s.setUsername(name);
            s.setPassword("pw_" + name);
            SessionUtils.getInstance().saveSession(app, s);
        }
        initSdk();
        LoginActivity page = openLogin();
        View form = frag(page, LoginFragmentTag.ACCOUNT);
        EventEditText account = (EventEditText) view(form, "hl_core_et_account");
        assertEquals("t5last", account.getEditText().getText().toString());
        account.getRightImageView().performClick();
        View list = view(form, "hl_core_account_list");
        assertTrue(list.isShown());
        ((View) findText(list, "t5old1").getParent()).performClick();
        assertFalse(list.isShown());
        assertEquals("t5old1", account.getEditText().getText().toString());
        assertEquals("pw_t5old1", ((EventEditText) view(form, "hl_core_et_pwd")).getEditText().getText().toString());

        account.getRightImageView().performClick();
        View row = (View) findText(list, "t5old2").getParent();
        view(row, "hl_core_iv_account_delete").performClick();
        ViewGroup ask = (ViewGroup) dialogText("确认删除此账号？").getParent();
        findText(ask.getChildAt(ask.getChildCount() - 1), "确认删除").performClick();
        assertNull(findText(list, "t5old2"));
        waitFor("t5old2 deleted", () -> SessionUtils.getInstance().getLocalSessionLimit5(app).size() == 2);
        assertEquals("t5last", SessionUtils.getInstance().getLocalLastSession(app).getUsername());
    }

    /** With an app id in the ClConfig asset the one-pass stand-in signs in with the SIM's phone: no login page. */
    @Test
    public void onePassLogin() throws Exception {
        Field loaded = ClConfigUtils.class.getDeclaredField("properties");
        loaded.setAccessible(true);
        ((Properties) loaded.get(ClConfigUtils.getInstance(app))).setProperty("KsgGroup.ksg_appId", "t5-onepass");
        try {
            initSdk();
            EvtelixPlaySdk.getInstance().login(game);
            assertTrue(waitForEvent("login").startsWith("login 0 {"));
        } finally {
            OneLoginHelper.with().init(app, null); // the stand-in lives on in this JVM: later logins are not one-pass
        }
        assertNull(shadowOf(app).getNextStartedActivity());
        java.util.List<com.google.gson.JsonObject> logins = stub.requests("/plat/v1/sdk/login");
        com.google.gson.JsonObject last = logins.get(logins.size() - 1);
        assertEquals("3", last.get("type").getAsString());
        String phone = SessionUtils.getInstance().getLocalLastSession(app).getUsername();
        assertTrue(phone, phone.matches("1\\d{10}"));
        assertTrue(last.getAsJsonObject("third_login").get("access_token").getAsString().endsWith(" onepass-" + phone));
    }

    /** The one-pass context holder finds the app's process without a context set (it falls back to the running app). */
    @Test
    public void onePassContextHolderWithoutAContextSet() {
        AppContextHolder.clearContext();
        assertTrue(AppContextHolder.isMainProcess());
        assertEquals(app, AppContextHolder.getContext());
    }

    /** 《服务条款》 and 《隐私政策》 on every login page open the web page with the URLs the init gave. */
    @Test
    public void agreementAndPrivacyLinks() throws Exception {
        initSdk();
        LoginActivity page = openLogin();
        View account = frag(page, LoginFragmentTag.ACCOUNT);
        click(account, "hl_core_account_tv_register");
        click(account, "hl_core_bind_phone");
        for (String tag : new String[]{LoginFragmentTag.CHOOSE, LoginFragmentTag.ACCOUNT, LoginFragmentTag.REGISTER, LoginFragmentTag.BINDPHONE}) {
            TextView links = (TextView) view(frag(page, tag), "hl_core_tv_server_text");
            ClickableSpan[] spans = ((Spanned) links.getText()).getSpans(0, links.length(), ClickableSpan.class);
            assertEquals(tag, 2, spans.length);
            for (int i = 0; i < 2; i++) {
                spans[i].onClick(links);
                Intent web = shadowOf(app).getNextStartedActivity();
                assertEquals(EvtelixWebWithOutX5FullActivity.class.getName(), web.getComponent().getClassName());
                assertEquals(tag, stub.baseUrl() + (i == 0 ? "/page/agreement.html" : "/page/privacy.html"), web.getStringExtra("webview_url"));
            }
        }
    }
}
