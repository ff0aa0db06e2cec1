package cn.evtelix.gamesdk.fuse;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import cn.evtelix.SdkTestBase;
import cn.evtelix.core.db.CacheOrderInfo;
import cn.evtelix.core.db.OrderDbUtils;
import cn.evtelix.core.nat.EvtelixJavaScriptImpl;
import cn.evtelix.core.nat.EvtelixWebWithOutX5FullActivity;
import cn.evtelix.gamesdk.EvtelixPlaySdk;
import cn.evtelix.gamesdk.base.entity.GameChargeInfo;
import cn.evtelix.gamesdk.base.utils.Logger;
import cn.evtelix.gamesdk.fuse.ui.RealNameDialog;
import cn.evtelix.support.ResUtils;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class ChargeTest extends SdkTestBase {

    /** A charge as the game fills it in. */
    static GameChargeInfo order(int amount) {
        GameChargeInfo info = new GameChargeInfo();
        info.setAmount(amount);
        info.setRate(10);
        info.setPrice(String.valueOf(amount));
        info.setServerId("s1");
        info.setServerName("一区");
        info.setRoleId("r1");
        info.setRoleName("勇士");
        info.setRoleLevel("10");
        info.setRoleVipLevel("1");
        info.setProductId("p" + amount);
        info.setProductName(amount / 10 + "元宝");
        info.setCpOrderId("cp" + System.nanoTime());
        info.setCpSign("sign");
        return info;
    }

    /** How many orders the stand-in was asked to create for this game order. */
    static int created(GameChargeInfo info) {
        int n = 0;
        for (JsonObject r : stub.requests("/cash/v1/channel/createOrder")) {
            n += info.getCpOrderId().equals(r.get("cp_order_id").getAsString()) ? 1 : 0;
        }
        return n;
    }

    /** The game's charge call; returns the order id the stand-in made, once the pay page was started on it. */
    static String chargeToPayPage(Activity game, Intent[] page, GameChargeInfo info) throws Exception {
        EvtelixPlaySdk.getInstance().charge(game, info);
        waitFor("the pay page", () -> (page[0] = shadowOf(game.getApplication()).getNextStartedActivity()) != null);
        assertEquals(1, created(info));
        assertEquals(EvtelixWebWithOutX5FullActivity.class.getName(), page[0].getComponent().getClassName());
        return stub.openPayUrl(page[0].getStringExtra("webview_url")).get("order_id").getAsString();
    }

    private static boolean loadingShown() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() && findText(d.getWindow().getDecorView(), "正在生成订单信息") != null;
    }

    @Test
    public void chargeCachesOrderOpensSealedPayPageAndPageCallbackEndsIt() throws Exception {
        String login = loginByPhone(newPhone());
        String userId = EvtelixPlaySdk.getInstance().getCurrentUserId();
        assertTrue(login, login.startsWith("login 0") && login.contains(userId));
        Intent[] intent = new Intent[1];
        String orderId = chargeToPayPage(game, intent, order(600));
        assertFalse(loadingShown());

        CacheOrderInfo cached = OrderDbUtils.queryByOrderNo(app, orderId);
        assertEquals(userId, cached.getUserId());
        assertEquals(1, cached.getStatus());
        assertEquals("600", cached.getPrice());

        String url = intent[0].getStringExtra("webview_url"); // chargeToPayPage opened it: sealed for this order
        for (int status : new int[]{0, 1}) {
            Activity page = Robolectric.buildActivity(EvtelixWebWithOutX5FullActivity.class, intent[0]).setup().get();
            ViewGroup box = page.findViewById(ResUtils.getResId(page, "hl_core_webview_container", "id"));
            WebView web = (WebView) box.getChildAt(0);
            assertEquals(url, shadowOf(web).getLastLoadedUrl());
            ((EvtelixJavaScriptImpl) shadowOf(web).getJavascriptInterface("evtelix")).jsCallback("{\"status\":" + status + "}");
            assertEquals(status == 0 ? "pay 0 支付流程完成" : "pay -1 支付失败", lastEvent("pay"));
            assertTrue(page.isFinishing());
        }
        // the bridge stays with the pay site: a page of another site the pay page links to cannot call it
        Activity page = Robolectric.buildActivity(EvtelixWebWithOutX5FullActivity.class, intent[0]).setup().get();
        WebView web = (WebView) ((ViewGroup) page.findViewById(ResUtils.getResId(page, "hl_core_webview_container", "id"))).getChildAt(0);
        WebViewClient client = shadowOf(web).getWebViewClient();
        assertFalse(client.shouldOverrideUrlLoading(web, "http://other.example/pay"));
        assertNull(shadowOf(web).getJavascriptInterface("evtelix"));
        assertFalse(client.shouldOverrideUrlLoading(web, stub.baseUrl() + "/pay/page?back=1"));
        assertNotNull(shadowOf(web).getJavascriptInterface("evtelix"));
    }

    @Test
    public void chargeRefusedWithoutNetworkLoginOrAField() throws Exception {
        initSdk();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        EvtelixPlaySdk.getInstance().charge(game, order(600));
        assertEquals("请检查您的网络配置，稍后重试！", ShadowToast.getTextOfLatestToast());
        shadowOf(cm).setActiveNetworkInfo(network);
        EvtelixPlaySdk.getInstance().charge(game, order(600));
        assertEquals("用户信息过期，请重新登录", ShadowToast.getTextOfLatestToast());

        loginByPhone(newPhone());
        Logger.DEBUG = true; // checkPayParams says which field it refused only in the log
        String[] refusals = {"金额不能小于0", "比例不能小于0", "服务器ID不合法", "服务器名不合法", "角色ID不合法", "角色名不合法",
                "角色等级不合法", "角色VIP等级不合法", "商品ID不合法", "商品名称不合法", "订单信息签名不合法"};
        for (int i = 0; i < refusals.length; i++) {
            GameChargeInfo info = order(600);
            switch (i) {
                case 0: info.setAmount(-1); break;
                case 1: info.setRate(-1); break;
                case 2: info.setServerId(""); break;
                case 3: info.setServerName(""); break;
                case 4: info.setRoleId(""); break;
                case 5: info.setRoleName(""); break;
                case 6: info.setRoleLevel(""); break;
                case 7: info.setRoleVipLevel(""); break;
                case 8: info.setProductId(""); break;
                case 9: info.setProductName(""); break;
                default: info.setCpSign(""); break;
            }
            ShadowLog.clear();
            EvtelixPlaySdk.getInstance().charge(game, info);
            List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("EvtelixFuse");
            assertEquals(refusals[i], logs.get(logs.size() - 1).msg);
            assertFalse(refusals[i], loadingShown());
        }
        Logger.DEBUG = false;
        EvtelixPlaySdk.getInstance().charge(game, order(600));
        assertTrue(loadingShown());
        waitFor("the pay page", () -> shadowOf(app).getNextStartedActivity() != null);
    }

    @Test
    public void realNameGateWhenInitTurnsItOnThenOrderGoesOn() throws Exception {
        stub.configure("{\"real_name_switch\":{\"login\":0,\"pay\":1,\"model\":0}}");
        try {
            loginByPhone(newPhone());
        } finally {
            stub.configure("{\"real_name_switch\":{\"login\":0,\"pay\":0,\"model\":1}}");
        }
        GameChargeInfo info = order(600);
        EvtelixPlaySdk.getInstance().charge(game, info);
        RealNameDialog dialog = (RealNameDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertNull("model 0 hides the close button", findText(dialog.getWindow().getDecorView(), "×"));
        ViewGroup form = (ViewGroup) ((ViewGroup) dialog.getWindow().getDecorView().findViewById(android.R.id.content)).getChildAt(0);
        ((TextView) form.getChildAt(2)).setText("张三");
        ((TextView) form.getChildAt(3)).setText("110101199001011234");
        findText(form, "提交认证").performClick();
        Intent[] page = new Intent[1];
        waitFor("the pay page", () -> (page[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertFalse(dialog.isShowing());
        String userId = EvtelixPlaySdk.getInstance().getCurrentUserId();
        assertTrue(stub.requests("/union/v1/sdk/realName").stream().anyMatch(r -> userId.equals(r.get("user_id").getAsString())
                && "110101199001011234".equals(r.get("id_card").getAsString())));
        assertEquals(1, created(info));

        // now real-named: the next charge goes straight to the order
        EvtelixPlaySdk.getInstance().charge(game, order(600));
        assertTrue(loadingShown());
        waitFor("the pay page", () -> shadowOf(app).getNextStartedActivity() != null);
    }

    @Test
    public void overMonthLimitShowsSurplusTips() throws Exception {
        loginByPhone(newPhone());
        stub.configure("{\"pay_month_limit\":5000}");
        try {
            EvtelixPlaySdk.getInstance().charge(game, order(6000));
            waitFor("the limit tips", () -> dialogText("本次充值超出当月付费限额") != null);
        } finally {
            stub.configure("{\"pay_month_limit\":-1}");
        }
        String tips = ((TextView) dialogText("本次充值超出当月付费限额")).getText().toString();
        assertTrue(tips, tips.endsWith("当月剩余可付费金额：50.0元"));
        assertNull(shadowOf(app).getNextStartedActivity());
        dialogText("我知道了").performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
