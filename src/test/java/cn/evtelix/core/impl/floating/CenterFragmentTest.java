package cn.evtelix.core.impl.floating;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import cn.evtelix.SdkTestBase;
import cn.evtelix.core.entity.BackLoginInfo;
import cn.evtelix.core.impl.floating.fragment.CenterFragment;
import cn.evtelix.core.impl.login.LoginFragmentTag;
import cn.evtelix.core.nat.RequestEvtelix;
import cn.evtelix.core.ui.EventEditText;
import cn.evtelix.core.ui.dialog.BindPhoneDialog;
import cn.evtelix.core.ui.dialog.ModifyPasswordDialog;
import cn.evtelix.core.utils.SessionUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The user-centre panel hosted by a FragmentActivity, after a phone login. */
public class CenterFragmentTest extends SdkTestBase {

    private String phone;
    private View root;

    private void openPanel() throws Exception {
        loginByPhone(phone = newPhone());
        hostPanel();
    }

    private void hostPanel() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        CenterFragment panel = new CenterFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, panel).commitNow();
        shadowOf(getMainLooper()).idle();
        root = panel.getView();
    }

    /** Taps a feature of the grid (0 phone, 1 customer service, 2 password); returns the dialog it shows. */
    private Dialog feature(int index) {
        ((GridView) view(root, "hl_core_feature_group")).getChildAt(index).performClick();
        shadowOf(getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    private static String clipboard(Context context) {
        return ((ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString();
    }

    private static void click(String text) {
        dialogText(text).performClick();
        shadowOf(getMainLooper()).idle();
    }

    /** The code the stand-in sent to that phone (the login's code is used up). */
    private static String code(String number) throws Exception {
        waitFor("sms code", () -> stub.smsCode(number) != null);
        return stub.smsCode(number);
    }

    @Test
    public void showsAccountCopiesUidAndLogsOut() throws Exception {
        openPanel();
        String uid = BackLoginInfo.getInstance().userId;
        assertEquals("账号：" + phone, ((TextView) view(root, "hl_core_tv_account")).getText().toString());
        assertEquals("用户ID：" + uid, ((TextView) view(root, "hl_core_tv_user_id")).getText().toString());
        view(root, "hl_core_copy_id").performClick();
        assertEquals(uid, clipboard(app));
        assertEquals("复制用户ID成功", ShadowToast.getTextOfLatestToast());

        view(root, "hl_core_btn_logout").performClick();
        assertEquals("relogin 0 浮标切换账号", waitForEvent("relogin"));
        assertEquals("", BackLoginInfo.getInstance().userId);
        assertEquals("", SessionUtils.getInstance().getLocalLastSession(app).getToken());
    }

    @Test
    public void customerServiceTipsCopyTheQq() throws Exception {
        openPanel();
        Dialog tips = feature(1);
        assertTrue(findText(tips.getWindow().getDecorView(), "客服QQ : ") != null);
        click("复制客服QQ");
        assertTrue(clipboard(app).contains("800012345"));
        assertEquals("复制客服QQ成功", ShadowToast.getTextOfLatestToast());
        assertFalse(tips.isShowing());
    }

    @Test
    public void customerServiceWithoutInfoSaysSo() throws Exception {
        stub.configure("{\"gm_cfg\":{\"gm_info\":\"\",\"gm_url\":\"\"}}");
        try {
            openPanel();
        } finally {
            stub.configure("{\"gm_cfg\":{\"gm_info\":{\"qq\":\"800012345\"},\"gm_url\":\"\"}}");
        }
        ((GridView) view(root, "hl_core_feature_group")).getChildAt(1).performClick();
        assertEquals("客服信息异常，请稍后再试", ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
    }

    /** The bound phone is unbound (a wrong code first), then the password feature asks to bind one, and binds another. */
    @Test
    public void bindPhoneDialogUnbindsAndBinds() throws Exception {
        openPanel();
        Dialog unbind = feature(0);
        View form = unbind.getWindow().getDecorView();
        assertEquals("解除绑定", ((TextView) view(form, "hl_core_btn_confirm")).getText().toString());
        assertEquals(phone, ((EventEditText) view(form, "hl_core_et_phone")).getEditText().getText().toString());
        view(form, "hl_core_btn_get_code").performClick();
        String code = code(phone);
        type(form, "hl_core_phone_code", code.equals("111111") ? "222222" : "111111");
        view(form, "hl_core_btn_confirm").performClick();
        waitFor("wrong code message", () -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(unbind.isShowing());
        type(form, "hl_core_phone_code", code);
        view(form, "hl_core_btn_confirm").performClick();
        waitFor("unbound", () -> !unbind.isShowing());
        assertEquals("", BackLoginInfo.getInstance().phoneNumber);

        feature(2);
        assertTrue(dialogText("您的账号还未绑定手机") != null);
        click("绑定手机");
        Dialog bind = ShadowDialog.getLatestDialog();
        assertTrue(bind instanceof BindPhoneDialog && bind.isShowing());
        View bindForm = bind.getWindow().getDecorView();
        String other = newPhone();
        type(bindForm, "hl_core_et_phone", other);
        view(bindForm, "hl_core_btn_get_code").performClick();
        type(bindForm, "hl_core_phone_code", code(other));
        view(bindForm, "hl_core_btn_confirm").performClick();
        waitFor("bound", () -> !bind.isShowing());
        assertEquals(other, BackLoginInfo.getInstance().phoneNumber);
    }

    @Test
    public void modifyPasswordSavesTheNewPasswordOrShowsTheMessage() throws Exception {
        openPanel();
        Dialog dialog = feature(2);
        assertTrue(dialog instanceof ModifyPasswordDialog);
        List<EditText> fields = new ArrayList<>();
        collect(dialog.getWindow().getDecorView(), fields);
        EditText code = fields.get(0), password = fields.get(1);

        int toasts = ShadowToast.shownToastCount(); // the login showed the same text before
        click("获取验证码");
        String sent = code(phone);
        waitFor("the code request's answer", () -> ShadowToast.shownToastCount() > toasts
                && "验证码已发送,请留意短信通知".equals(ShadowToast.getTextOfLatestToast()));
        code.setText(sent);
        password.setText("abc");
        click("确认修改");
        assertEquals("请输入6-20个字符的新密码", ShadowToast.getTextOfLatestToast());
        code.setText(sent.equals("111111") ? "222222" : "111111");
        password.setText("newpass88");
        click("确认修改");
        waitFor("wrong code message", () -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(dialog.isShowing());

        code.setText(sent);
        click("确认修改");
        waitFor("password changed", () -> !dialog.isShowing());
        assertEquals("newpass88", SessionUtils.getInstance().getLocalLastSession(app).getPassword());
    }

    /** A grid cell handed back for reuse shows the feature it is given, and the other cell keeps its own. */
    @Test
    public void recycledGridCellShowsItsFeature() throws Exception {
        openPanel();
        GridView grid = (GridView) view(root, "hl_core_feature_group");
        ListAdapter adapter = grid.getAdapter();
        View first = adapter.getView(0, null, grid);
        View second = adapter.getView(2, null, grid);
        assertSame(first, adapter.getView(1, first, grid));
        assertEquals("联系客服", ((TextView) view(first, "hl_core_feature_item_desc")).getText().toString());
        assertEquals("修改密码", ((TextView) view(second, "hl_core_feature_item_desc")).getText().toString());
    }

    /** An account without a phone: after "稍后再说" on the bind tips, the password feature asks to bind again. */
    @Test
    public void passwordFeatureAsksToBindAgainAfterLater() throws Exception {
        initSdk();
        String account = "t5np" + newPhone().substring(3);
        final boolean[] registered = new boolean[1];
        RequestEvtelix.registerByAccount(app, account, "pw123456", r -> registered[0] = r.code == 0);
        waitFor("register " + account, () -> registered[0]);
        View form = openLogin().getSupportFragmentManager().findFragmentByTag(LoginFragmentTag.ACCOUNT).getView();
        type(form, "hl_core_et_account", account);
        type(form, "hl_core_et_pwd", "pw123456");
        view(form, "hl_core_btn_login").performClick();
        assertTrue(waitForEvent("login").startsWith("login 0 {"));
        assertEquals("", BackLoginInfo.getInstance().phoneNumber);
        hostPanel();

        Dialog tips = feature(2);
        assertTrue(dialogText("您的账号还未绑定手机") != null);
        click("稍后再说");
        assertFalse(tips.isShowing());
        Dialog again = feature(2);
        assertFalse(again instanceof ModifyPasswordDialog);
        assertTrue(dialogText("您的账号还未绑定手机") != null);
    }

    private static void collect(View v, List<EditText> out) {
        if (v instanceof EditText) {
            out.add((EditText) v);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }
}
