package cn.evtelix.gamesdk.fuse.nat;

import cn.evtelix.SdkTestBase;
import cn.evtelix.core.nat.Host;
import cn.evtelix.core.nat.RequestEvtelix;
import cn.evtelix.gamesdk.base.entity.GameChargeInfo;
import cn.evtelix.gamesdk.base.entity.ResultInfo;
import cn.evtelix.gamesdk.base.inter.IRequestCallback;
import cn.evtelix.gamesdk.fuse.entity.pay.PayBean;
import cn.evtelix.gamesdk.fuse.utils.FuseParamMap;

import com.google.gson.JsonObject;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.HashMap;
import java.util.List;

import stubs.backend.BackendStub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/** The requests of RequestEvtelix / RequestFuse against the back-end stand-in, as the SDK's code sends and reads them. */
public class RequestsTest extends SdkTestBase {

    interface Send<C> { void send(C callback); }

    @Before
    public void pointAtStub() throws Exception {
        point(stub.baseUrl());
    }

    /** The settings' inner host mode with both base URLs, read by both Host classes as the SDK's init does. */
    private void point(String base) throws Exception {
        writeFile("evtelix_debug.properties", "hostMode=inner\nlocalSdk=" + base + "\nlocalPay=" + base + "\n");
        Host.initHostModel(app);
        HostFuse.initHostModel(app);
    }

    private static ResultInfo core(Send<cn.evtelix.core.inter.IRequestCallback> request) throws Exception {
        final ResultInfo[] got = new ResultInfo[1];
        request.send(r -> {
            got[0] = new ResultInfo();
            got[0].code = r.code;
            got[0].msg = r.msg;
            got[0].data = r.data;
        });
        waitFor("the answer", () -> got[0] != null);
        return got[0];
    }

    private static ResultInfo fuse(Send<IRequestCallback> request) throws Exception {
        final ResultInfo[] got = new ResultInfo[1];
        request.send(r -> got[0] = r);
        waitFor("the answer", () -> got[0] != null);
        return got[0];
    }

    /** SMS code, then the phone login with the keys the choose page puts; answers code, msg, data. */
    private ResultInfo phoneLogin(String phone, String code) throws Exception {
        assertEquals(2000, core(cb -> RequestEvtelix.getVerifyCode(app, phone, 0, cb)).code);
        HashMap<String, String> params = new HashMap<>();
        params.put("phoneNumber", phone);
        params.put("verifyCode", code != null ? code : stub.smsCode(phone));
        return core(cb -> RequestEvtelix.verifyUserLogin(app, 1, params, cb));
    }

    @Test
    public void phoneLoginThenFuseLoginCheck() throws Exception {
        String phone = newPhone();
        ResultInfo wrong = phoneLogin(phone, "000000");
        assertNotEquals(0, wrong.code);
        assertEquals("验证码错误", wrong.msg);

        ResultInfo r = phoneLogin(phone, null);
        assertEquals(r.msg, 0, r.code);
        JSONObject data = new JSONObject(r.data);       // read as EvtelixSdkImplCallback reads it
        assertEquals(phone, data.getString("phone_number"));
        assertEquals(1, data.getInt("is_reg_user"));
        assertEquals(1, data.getInt("is_bind"));
        // the common part RequestEvtelix takes from RequestBase by reflection went out with the request
        List<JsonObject> sent = stub.requests("/plat/v1/sdk/login");
        JsonObject last = sent.get(sent.size() - 1);
        assertEquals(phone, last.getAsJsonObject("phone_login").get("phone_number").getAsString());
        assertEquals(app.getPackageName(), last.getAsJsonObject("common").getAsJsonObject("biz").get("package_name").getAsString());

        // the fuse check of that login, with the ext_channel FuseSdkEvtelix builds
        JSONObject ext = new JSONObject().put("token", data.getString("token")).put("is_reg_user", 1);
        ResultInfo check = fuse(cb -> RequestFuse.userLoginVerify(app, ext, cb));
        assertEquals(check.msg, 0, check.code);
        JSONObject fuseData = new JSONObject(check.data);
        assertEquals(data.getString("user_id"), fuseData.getString("user_id"));
        assertFalse(fuseData.optString("cp_sign").isEmpty());
    }

    @Test
    public void orderQueryAndSealedPayUrl() throws Exception {
        String userId = new JSONObject(phoneLogin(newPhone(), null).data).getString("user_id");
        GameChargeInfo info = new GameChargeInfo();
        info.setUserId(userId);
        info.setServerId("1");
        info.setServerName("一区");
        info.setRoleId("r1");
        info.setRoleName("角色");
        info.setAmount(600);
        info.setProductName("60钻石");
        ResultInfo r = fuse(cb -> RequestFuse.createOrder(app, info, FuseParamMap.get("aid"), cb));
        assertEquals(r.msg, 0, r.code);
        PayBean pay = PayBean.toBean(r.data);
        assertFalse(pay.orderId.isEmpty());
        assertTrue(pay.channelNotifyUrl, pay.channelNotifyUrl.startsWith(stub.baseUrl()));

        // the pay page URL as EvtelixSdkImpl.pay builds it, opened with the private key
        String url = RequestEvtelix.getPayPageUrl(app, pay.orderId, pay.channelNotifyUrl);
        assertTrue(url, url.startsWith(pay.channelNotifyUrl + "p="));
        assertEquals(pay.orderId, BackendStub.openPayUrl(url).get("order_id").getAsString());

        // order status as PollingUtils reads it: unpaid until the back end has it paid
        Send<IRequestCallback> query = cb -> RequestFuse.fetchOrderStatus(app, pay.orderId, cb);
        assertEquals(1, new JSONObject(fuse(query).data).optInt("status", -1));
        assertTrue(stub.markPaid(pay.orderId));
        assertEquals(2, new JSONObject(fuse(query).data).optInt("status", -1));
    }

    @Test
    public void serverDownGivesCodeAndMessageToBothRequestClasses() throws Exception {
        ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        String closed = stub.baseUrl().replaceFirst(":\\d+$", ":" + socket.getLocalPort());
        socket.close();
        try {
            point(closed);
            assertTrue(Host.BASIC_URL_GET_ACCOUNT.startsWith(closed + "/"));
            for (ResultInfo r : new ResultInfo[]{core(cb -> RequestEvtelix.getAccount(app, cb)),
                    fuse(cb -> RequestFuse.initSdk(app, null, cb))}) {
                assertNotEquals(0, r.code);
                assertFalse(r.msg.isEmpty());
            }
        } finally {
            point(stub.baseUrl());
        }
    }
}
