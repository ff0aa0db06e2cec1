package cn.evtelix.core.impl.login;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import cn.evtelix.SdkTestBase;
import cn.evtelix.core.entity.BackLoginInfo;
import cn.evtelix.core.utils.SessionUtils;

import org.junit.Test;

import static cn.evtelix.core.impl.login.LoginActivityTest.click;
import static cn.evtelix.core.impl.login.LoginActivityTest.frag;
import static cn.evtelix.core.impl.login.LoginActivityTest.toast;
import static cn.evtelix.core.impl.login.RegisterForgetTest.field;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The bind (switch type 1003) and unbind (1004) phone pages of LoginActivity. */
public class BindPhoneFragmentTest extends SdkTestBase {

    private View openBindPage(int switchType, String title) throws Exception {
        LoginActivity.start(game, false, switchType);
        View form = frag(nextPage(LoginActivity.class), LoginFragmentTag.BINDPHONE);
        assertEquals(title, ((TextView) view(form, "hl_core_tv_bind_title")).getText().toString());
        return form;
    }

    /** Not logged in: the page logs in with account + password, binds the phone and ends in the game's login. */
    @Test
    public void bindPhoneLogsIn() throws Exception {
        initSdk();
        String account = LoginActivityTest.newAccount(app, "pw654321");
        String phone = newPhone();
        View form = openBindPage(LoginActivity.TYPE_BIND_PHONE, "绑定手机");
        type(form, "hl_core_et_account", account);
        type(form, "hl_core_et_pwd", "pw654321");
        type(form, "hl_core_et_phone", phone);
        click(form, "hl_core_btn_get_code");
        waitFor("code sent", () -> "验证码已发送,请留意短信通知".equals(toast()));
        click(form, "hl_core_btn_confirm");
        assertEquals("请输入6位短信验证码哦！", toast());
        type(form, "hl_core_phone_code", stub.smsCode(phone));
        click(form, "hl_core_btn_confirm");
        assertTrue(waitForEvent("login").startsWith("login 0 {"));
        assertEquals("绑定手机成功", toast());
        assertEquals(phone + " 1", BackLoginInfo.getInstance().phoneNumber + " " + BackLoginInfo.getInstance().isBind);
        assertEquals(account, SessionUtils.getInstance().getLocalLastSession(app).getUsername());
        Activity page = (Activity) form.getContext();
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
    }

    /** Logged in by phone: the bound phone is filled in and fixed; a wrong code keeps the page, the right one unbinds. */
    @Test
    public void unbindPhone() throws Exception {
        String phone = newPhone();
        loginByPhone(phone);
        View form = openBindPage(LoginActivity.TYPE_UNBIND_PHONE, "解绑手机");
        assertEquals(phone, field(form, "hl_core_et_phone").getText().toString());
        assertFalse(field(form, "hl_core_et_phone").isEnabled());
        click(form, "hl_core_btn_get_code");
        waitFor("sms code", () -> stub.smsCode(phone) != null); // the login used up the last one
        String code = stub.smsCode(phone);
        type(form, "hl_core_phone_code", (code.charAt(0) == '9' ? "1" : "9") + code.substring(1));
        click(form, "hl_core_btn_confirm");
        waitFor("wrong code message", () -> "验证码错误".equals(toast()));
        Activity page = (Activity) form.getContext();
        assertFalse(page.isFinishing());
        assertTrue(view(form, "hl_core_btn_confirm").isEnabled());
        type(form, "hl_core_phone_code", code);
        click(form, "hl_core_btn_confirm");
        waitFor("unbound", () -> "解除绑定手机成功".equals(toast()));
        assertEquals("", BackLoginInfo.getInstance().phoneNumber);
        assertTrue(page.isFinishing());
    }
}
