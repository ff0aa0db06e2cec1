/*
 * Holds process-wide static base URLs for the SDK API and the pay page, and the endpoint URLs
 * built from them. initBasicUrl first takes hosts from a local config map, then lets the debug
 * host mode override them, then calls setUrl to rebuild the endpoints. The endpoint fields stay
 * null until setUrl runs through initBasicUrl or setDefaultHost, so initialisation must come
 * before reading them. getChannelNotifyUrl fills its template with whatever pay page base is
 * current.
 */
package cn.evtelix.core.nat;

import android.content.Context;
import android.text.TextUtils;

import cn.evtelix.gamesdk.base.utils.DebugConfigUtils;
import cn.evtelix.gamesdk.base.utils.Logger;
import cn.evtelix.gamesdk.base.utils.Utils;

import java.util.Map;

public class Host {
    public static String EVTELIX_HOST_RELEASE = "https://sdk.gamesdk.example";
    public static String EVTELIX_HOST_TEST = "https://sdk-b.gamesdk.example";
    public static String BASIC_URL_PAY_PAGE_RELEASE = "https://pay.gamesdk.example";
    public static String BASIC_URL_PAY_PAGE_TEST = "https://pay-b.gamesdk.example";

    /**
     * Starts at the release pair and is reassigned only by initBasicUrl and setDefaultHost.
     */
    public static String EVTELIX_HOST = EVTELIX_HOST_RELEASE;
    public static String BASIC_URL_PAY_PAGE = BASIC_URL_PAY_PAGE_RELEASE;

    /**
     * The placeholders must match the replace calls in getChannelNotifyUrl exactly, including the
     * case of "{payUrL}".
     */
    public static String CHANNEL_NOTIFY_URL = "{payUrL}/cash/v1/channel/notify/{gameSize}/{channelAlias}/{channelId}";

    public static String BASIC_URL_DOMAIN;
    public static String BASIC_URL_USER_LOGIN;
    public static String BASIC_URL_GET_ACCOUNT;
    public static String BASIC_URL_GET_VERIFY_CODE;
    public static String BASIC_URL_REGISTER;
    public static String BASIC_URL_FORGET_PWD;
    public static String BASIC_URL_SUBMIT_ROLE;
    public static String BASIC_URL_CREATE_ORDER;
    public static String BASIC_URL_REAL_NAME;
    public static String BASIC_URL_EVENT;
    public static String BASIC_URL_BIND_PHONE;
    public static String BASIC_URL_ACCOUNT_LOGIN;
    public static String BASIC_URL_PHONE_LOGIN;
    public static String BASIC_URL_USER_HEART;
    public static String BASIC_URL_USER_LOGIN_OUT;

    public static int networkType = 0;

    public static void initHostModel(Context context) {
        initBasicUrl(context);
    }

    public static void initBasicUrl(Context context) {
        String hostMode = DebugConfigUtils.getInstance(context).getHostMode();
        Map<String, String> localHost = Utils.getLocalHost(context);
        // A missing or empty sdkUrl keeps the current value, so an override from an earlier call
        // survives.
        EVTELIX_HOST = TextUtils.isEmpty(localHost.get("sdkUrl")) ? EVTELIX_HOST : localHost.get("sdkUrl");
        BASIC_URL_PAY_PAGE = TextUtils.isEmpty(localHost.get("payUrl")) ? BASIC_URL_PAY_PAGE : localHost.get("payUrl");

        Logger.i("当前环境是" + (TextUtils.isEmpty(hostMode) ? "正式" : hostMode));
        // A case-insensitive "outer" switches to the test pair, and "inner" uses the debug
        // config's local values. Any other non-empty mode keeps the local-map result.
        if (!TextUtils.isEmpty(hostMode)) {
            if (hostMode.equalsIgnoreCase("outer")) {
                EVTELIX_HOST = EVTELIX_HOST_TEST;
                BASIC_URL_PAY_PAGE = BASIC_URL_PAY_PAGE_TEST;
            }
            if (hostMode.equalsIgnoreCase("inner")) {
                String localSdk = DebugConfigUtils.getInstance(context).getLocalSdk();
                String localPay = DebugConfigUtils.getInstance(context).getLocalPay();
                // Unlike the local-map step, these values are taken as given, with no empty check.
                EVTELIX_HOST = localSdk;
                BASIC_URL_PAY_PAGE = localPay;
            }
        }
        // Must run after the host is final, or the endpoints would still point at the previous
        // host.
        setUrl();
    }

    private static void setUrl() {
        // Each endpoint is the host plus a fixed path. For example, host H gives H +
        // "/plat/v1/sdk/login" for login.
        BASIC_URL_DOMAIN = EVTELIX_HOST + "/plat/v1/sdk/getDomain";
        BASIC_URL_USER_LOGIN = EVTELIX_HOST + "/plat/v1/sdk/login";
        BASIC_URL_GET_ACCOUNT = EVTELIX_HOST + "/plat/v1/sdk/getAccount";
        BASIC_URL_GET_VERIFY_CODE = EVTELIX_HOST + "/plat/v1/sdk/sendSmsMsg";
        BASIC_URL_REGISTER = EVTELIX_HOST + "/plat/v1/sdk/registerLogin";
        BASIC_URL_FORGET_PWD = EVTELIX_HOST + "/plat/v1/sdk/retrievePwd";
        BASIC_URL_SUBMIT_ROLE = EVTELIX_HOST + "/users/uplogin.shtml";
        BASIC_URL_REAL_NAME = EVTELIX_HOST + "/users/updateAuthCard.shtml";
        BASIC_URL_BIND_PHONE = EVTELIX_HOST + "/plat/v1/sdk/changeMobile";
        BASIC_URL_EVENT = EVTELIX_HOST + "/event/v1/log";
        BASIC_URL_USER_HEART = EVTELIX_HOST + "/users/heart.shtml";
        BASIC_URL_USER_LOGIN_OUT = EVTELIX_HOST + "/plat/v1/sdk/loginOut";
    }

    /**
     * Drops any local or debug override and rebuilds the endpoints from the release pair.
     */
    public static void setDefaultHost() {
        EVTELIX_HOST = EVTELIX_HOST_RELEASE;
        BASIC_URL_PAY_PAGE = BASIC_URL_PAY_PAGE_RELEASE;
        setUrl();
    }

    public static String getChannelNotifyUrl(String gameSite, String channelAlias, int channelId) {
        // String.replace swaps every occurrence. For example, gameSite "g1", alias "ab" and id 7
        // with pay base P give P/cash/v1/channel/notify/g1/ab/7. A null gameSite or alias throws
        // NullPointerException.
        return CHANNEL_NOTIFY_URL.replace("{payUrL}", BASIC_URL_PAY_PAGE)
                .replace("{gameSize}", gameSite)
                .replace("{channelAlias}", channelAlias)
                .replace("{channelId}", String.valueOf(channelId));
    }
}
