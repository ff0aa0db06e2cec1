/*
 * Keeps the active SDK and payment hosts in mutable static fields and derives every endpoint URL
 * from them. initBasicUrl chooses the hosts in two stages: first entries from the local host map,
 * then the debug host mode ("outer" or "inner"), which wins over the map. It then calls setUrl to
 * rebuild the endpoint fields. setDefaultHostUrl can later force the release hosts back unless the
 * mode is "inner". Endpoint fields stay null until setUrl has run, so one of the init methods must
 * run before RequestFuse reads them.
 */
package cn.evtelix.gamesdk.fuse.nat;

import android.content.Context;
import android.text.TextUtils;

import cn.evtelix.gamesdk.base.utils.DebugConfigUtils;
import cn.evtelix.gamesdk.base.utils.Logger;
import cn.evtelix.gamesdk.base.utils.Utils;

import java.util.Map;

public class HostFuse {
    /**
     * Active SDK host. It starts equal to the release host and is replaced by initBasicUrl or
     * setDefaultHostUrl; setUrl builds all non-payment endpoints from it.
     */
    public static String FUSE_HOST = "https://sdk.fuse.example";
    public static String FUSE_HOST_RELEASE = "https://sdk.fuse.example";
    /**
     * Test SDK host, used when the host mode is "outer".
     */
    public static String FUSE_HOST_TEST = "https://sdk-b.fuse.example";
    /**
     * Active payment host. setUrl builds only the create-order and order-query endpoints from it.
     */
    public static String FUSE_PAY = "https://pay.fuse.example";
    public static String FUSE_PAY_RELEASE = "https://pay.fuse.example";
    public static String FUSE_PAY_TEST = "https://pay-b.fuse.example";

    public static int networkType;

    /**
     * Delegates to initBasicUrl with no extra steps.
     */
    public static void initHostModel(Context context) {
        initBasicUrl(context);
    }

    /**
     * Precedence, lowest to highest: current field value, then local map entry, then host mode.
     * For example, if the map gives an sdkUrl and the mode is "OUTER", the test host still wins,
     * because the mode check runs after the map.
     */
    public static void initBasicUrl(Context context) {
        String host = DebugConfigUtils.getInstance(context).getHostMode();
        Map<String, String> localUrlMap = Utils.getLocalHost(context);
        // A missing or empty map entry keeps the current value, so an override from an earlier
        // call persists.
        FUSE_HOST = !TextUtils.isEmpty(localUrlMap.get("sdkUrl")) ? localUrlMap.get("sdkUrl") : FUSE_HOST;
        FUSE_PAY = !TextUtils.isEmpty(localUrlMap.get("payUrl")) ? localUrlMap.get("payUrl") : FUSE_PAY;

        Logger.i("当前环境是" + (TextUtils.isEmpty(host) ? "正式" : host));
        // The mode compare ignores case. Any non-empty mode other than "outer" or "inner" leaves
        // the hosts chosen from the local map.
        if (!TextUtils.isEmpty(host)) {
            if (host.equalsIgnoreCase("outer")) {
                FUSE_HOST = FUSE_HOST_TEST;
                FUSE_PAY = FUSE_PAY_TEST;
            }
            if (host.equalsIgnoreCase("inner")) {
                // In "inner" mode both hosts are taken as returned by the debug config, replacing
                // the map and release values.
                FUSE_HOST = DebugConfigUtils.getInstance(context).getLocalSdk();
                FUSE_PAY = DebugConfigUtils.getInstance(context).getLocalPay();
            }
        }
        // This must run after the hosts are final; otherwise the endpoint fields keep URLs built
        // from the previous hosts, or stay null.
        setUrl();
    }

    private static void setUrl () {
        //初始化sdk
        BASIC_URL_INIT_SDK = FUSE_HOST + "/union/v1/sdk/init";
        //渠道检测联网接口
        BASIC_URL_USER_LOGIN = FUSE_HOST + "/union/v1/sdk/login";
        //创建订单
        BASIC_URL_CREATE_ORDER = FUSE_PAY + "/cash/v1/channel/createOrder";
        //请求订单状态
        BASIC_URL_ORDER_STATUS = FUSE_PAY + "/cash/v1/channel/query";
        //实名认证
        BASIC_URL_REAL_NAME = FUSE_HOST + "/union/v1/sdk/realName";
        //请求用户心跳
        BASIC_URL_USER_ONLINE_HEART = FUSE_HOST + "/union/v1/sdk/heartbeat";
        //提交角色数据
        BASIC_URL_SUBMIT_ROLE_DATA = FUSE_HOST + "/union/v1/sdk/syncData";
        //请求SDK服务器地址
        BASIC_URL_DOMAIN = FUSE_HOST + "/plat/v1/sdk/getDomain";
        //联网检测渠道配置接口
        BASIC_URL_GET_CHANNEL_CONFIG = FUSE_HOST + "/plat/v1/sdk/channelConfig";
        //登出
        BASIC_URL_USER_LOGIN_OUT = FUSE_HOST + "/plat/v1/sdk/loginOut";
        //上报广告信息
        BASIC_URL_SDK_AD_LOG = FUSE_HOST + "/plat/v1/ad/log";
        //获取广告渠道
        BASIC_URL_GET_AD_CHANNEL_CONFIG = FUSE_HOST + "/plat/v1/ad/adConfig";
    }

    public static void setDefaultHostUrl(Context context) {
        // This discards both local-map and "outer" overrides. In "inner" mode it does nothing, so
        // the endpoints built earlier remain.
        if (isNotInnerDebug(context)) { //只要不是内网调试模式就采用正式链接
            FUSE_HOST = FUSE_HOST_RELEASE;
            FUSE_PAY = FUSE_PAY_RELEASE;
            setUrl();
        }
    }

    private static boolean isNotInnerDebug(Context context) {
        String host = DebugConfigUtils.getInstance(context).getHostMode();
        // Returns true for an empty mode or any mode other than "inner", ignoring case; "outer"
        // therefore gives true.
        return TextUtils.isEmpty(host) || !host.equalsIgnoreCase("inner");
    }

    /**
     * Endpoint URLs read by RequestFuse at request time. They are null until setUrl assigns them.
     */
    public static String BASIC_URL_GET_CHANNEL_CONFIG;
    public static String BASIC_URL_DOMAIN;
    public static String BASIC_URL_INIT_SDK;
    public static String BASIC_URL_REAL_NAME;
    public static String BASIC_URL_DOWNTIME;
    public static String BASIC_URL_USER_LOGIN;
    public static String BASIC_URL_USER_LOGIN_OUT;
    public static String BASIC_URL_CREATE_ORDER;
    public static String BASIC_URL_ORDER_STATUS;
    public static String BASIC_URL_USER_ONLINE_HEART;
    public static String BASIC_URL_SUBMIT_ROLE_DATA;
    public static String BASIC_URL_HUAWEI_ORDER_NOTICE;
    public static String BASIC_URL_SDK_AD_LOG;
    public static String BASIC_URL_GET_AD_CHANNEL_CONFIG;
    public static String BASIC_URL_TENCENT_REFRESH_TOKEN;
    public static String BASIC_URL_TENCENT_PAY_CALLBACK;
    public static String BASIC_URL_VIVO_GET_ONLINE_VERSION;
}
