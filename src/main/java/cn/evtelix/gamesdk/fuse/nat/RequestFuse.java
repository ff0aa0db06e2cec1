/*
 * Static request entry points for the SDK's server calls. Each method builds a JSON body and hands
 * it to VolleyRequest with the endpoint URL read from HostFuse at call time, so HostFuse must be
 * initialised first. Every POST body carries a "common" object: initHost builds it with
 * getCommonWithoutDeviceInfo and the others with getCommon. Call-specific fields sit beside
 * "common" at the top level. downTime is a body-less GET. The caller's callback is passed through,
 * except that submitRoleData passes null.
 */
package cn.evtelix.gamesdk.fuse.nat;

import android.content.Context;
import android.text.TextUtils;

import cn.evtelix.gamesdk.base.entity.GameChargeInfo;
import cn.evtelix.gamesdk.base.entity.GameRoleInfo;
import cn.evtelix.gamesdk.base.inter.IRequestCallback;
import cn.evtelix.gamesdk.base.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestFuse extends RequestBase {

    /**
     * Stores the context through initBase; the request methods below use their own context
     * argument.
     */
    public static void init(Context mContext) {
        initBase(mContext);
    }

    public static void downTime(Context ctx, IRequestCallback iRequestCallback) {
        // The URL is read from HostFuse when this runs; no body or common fields are sent.
        VolleyRequest.get(ctx, HostFuse.BASIC_URL_DOWNTIME, iRequestCallback);
    }

    /**
     * 获取服务器地址
     * @param context
     * @param iRequestCallback
     */
    public static void initHost(Context context, IRequestCallback iRequestCallback) {
        // The body holds only "common", built with the false FuseParamMap flag. It is posted to
        // the getDomain endpoint on the SDK host.
        JSONObject managerJson = new JSONObject();
        try {
            managerJson.put("common", getCommonWithoutDeviceInfo(context));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The URL is captured now, so a later host change does not affect this request.
        VolleyRequest.post(context, HostFuse.BASIC_URL_DOMAIN, managerJson, iRequestCallback);
    }

    /**
     * 渠道初始化配置（联网）
     * @param context
     * @param extInfo
     * @param iRequestCallback
     */
    public static void initSdk(Context context, JSONObject extInfo, IRequestCallback iRequestCallback) {
        JSONObject managerJson = new JSONObject();
        try {
            managerJson.put("common", getCommon(context));
            // A null extInfo is sent as an empty string so ext_channel is always present;
            // otherwise the object is nested as is.
            if (extInfo == null) {
                managerJson.put("ext_channel", "");
            } else {
                managerJson.put("ext_channel", extInfo);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        VolleyRequest.post(context, HostFuse.BASIC_URL_INIT_SDK, managerJson, iRequestCallback);
    }

    /**
     * 用户登录渠道校验等登录验证接口
     * @param context
     * @param extInfo 扩展字段
     * @param iRequestCallback
     */
    public static void userLoginVerify(Context context, JSONObject extInfo, IRequestCallback iRequestCallback) {
        // The body has the same shape as initSdk's; only the target URL differs.
        JSONObject managerJson = new JSONObject();
        try {
            managerJson.put("common", getCommon(context));
            if (extInfo == null) {
                managerJson.put("ext_channel", "");
            } else {
                managerJson.put("ext_channel", extInfo);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        VolleyRequest.post(context, HostFuse.BASIC_URL_USER_LOGIN, managerJson, iRequestCallback);
    }

    /**
     * 创建订单
     * @param context
     * @param gameChargeInfo
     * @param bagAid
     * @param iRequestCallback
     */
    public static void createOrder(Context context, GameChargeInfo gameChargeInfo, String bagAid, IRequestCallback iRequestCallback) {
        // The pay fields stay at the top level, with "common" and bag_aid added beside them.
        // gameChargeInfo must be non-null, as assemblePayParams requires.
        JSONObject paramJson = assemblePayParams(gameChargeInfo);
        try {
            paramJson.put("common", getCommon(context));
            // With org.json, putting a null bagAid removes the key rather than sending null.
            paramJson.put("bag_aid", bagAid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // This endpoint and the order-status one are the only calls routed to the payment host.
        VolleyRequest.post(context, HostFuse.BASIC_URL_CREATE_ORDER, paramJson, iRequestCallback);
    }

    /**
     * 渠道配置信息
     * @param context
     * @param iRequestCallback
     */
    public static void getChannelConfig(Context context, IRequestCallback iRequestCallback) {
        // The body holds only "common".
        JSONObject managerJson = new JSONObject();
        try {
            managerJson.put("common", getCommon(context));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        VolleyRequest.post(context, HostFuse.BASIC_URL_GET_CHANNEL_CONFIG, managerJson, iRequestCallback);
    }

    /**
     * 获取广告配置
     * @param context
     * @param iRequestCallback
     */
    public static void getAdChannelConfig(Context context, IRequestCallback iRequestCallback) {
        // The body is the same as getChannelConfig's; only the URL differs.
        JSONObject managerJson = new JSONObject();
        try {
            managerJson.put("common", getCommon(context));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        VolleyRequest.post(context, HostFuse.BASIC_URL_GET_AD_CHANNEL_CONFIG, managerJson, iRequestCallback);
    }

    /**
     * 上报广告播放信息
     * @param context
     * @param action
     * @param adType
     * @param adChannel
     * @param adCode
     * @param roleId
     * @param roleName
     * @param level
     * @param userId
     * @param serverId
     * @param callbackUrl
     * @param extension
     * @param sign
     * @param iRequestCallback
     */
    public static void adLog(Context context, String action, int adType, int adChannel, String adCode, String roleId, String roleName, String level, String userId, String serverId, String callbackUrl, String extension, String sign, IRequestCallback iRequestCallback) {
        // All ad fields are flat beside "common". The level parameter is sent under the key
        // role_level.
        JSONObject paramJson = new JSONObject();
        try {
            paramJson.put("common", getCommon(context));
            paramJson.put("action", action);
            paramJson.put("ad_type", adType);
            paramJson.put("ad_channel", adChannel);
            paramJson.put("ad_code", adCode);
            paramJson.put("role_id", roleId);
            paramJson.put("role_name", roleName);
            paramJson.put("role_level", level);
            // device_type is fixed at 1 for every call.
            paramJson.put("device_type", 1);
            paramJson.put("user_id", userId);
            paramJson.put("server_id", serverId);
            paramJson.put("callback_url", callbackUrl);
            paramJson.put("extension", extension);
            paramJson.put("sign", sign);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        VolleyRequest.post(context, HostFuse.BASIC_URL_SDK_AD_LOG, paramJson, iRequestCallback);
    }

    /**
     * 查询订单状态
     * @param context
     * @param orderId
     * @param iRequestCallback
     */
    public static void fetchOrderStatus(final Context context, String orderId, IRequestCallback iRequestCallback) {
        JSONObject orderJson = new JSONObject();
        try {
            // The order status is queried on the payment host with the given order_id.
            orderJson.put("common", getCommon(context));
            orderJson.put("order_id", orderId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        VolleyRequest.post(context, HostFuse.BASIC_URL_ORDER_STATUS, orderJson, iRequestCallback);
    }

    /**
     * 提交角色数据
     * @param context
     * @param gameRoleInfo
     */
    public static void submitRoleData(Context context, GameRoleInfo gameRoleInfo) {
        // The role fields come from assembleRoleParams, which needs a non-null gameRoleInfo.
        JSONObject paramJson = assembleRoleParams(gameRoleInfo);
        try {
            paramJson.put("common", getCommon(context));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // No callback is given, so the caller never learns whether the submit succeeded.
        VolleyRequest.post(context, HostFuse.BASIC_URL_SUBMIT_ROLE_DATA, paramJson, null);
    }

    public static void refreshToken(Context context, JSONObject extInfo, IRequestCallback iRequestCallback) {
    }

    /**
     * 上报用户在线状态
     * @param context
     * @param intervalTime
     * @param userId
     * @param iRequestCallback
     */
    public static void reportUserHeartBeat(Context context, int intervalTime, String userId, IRequestCallback iRequestCallback) {
        // A null or empty userId sends nothing and only logs an error; the callback is never
        // invoked in that case.
        if (!TextUtils.isEmpty(userId)) {
            JSONObject heartJson = new JSONObject();
            try {
                heartJson.put("common", getCommon(context));
                // intervalTime is sent as given, with no range check.
                heartJson.put("interval_time", intervalTime);
                heartJson.put("user_id", userId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            VolleyRequest.post(context, HostFuse.BASIC_URL_USER_ONLINE_HEART, heartJson, iRequestCallback);
        } else {
            Logger.e("reportUserHeartBeat userId is empty");
        }
        
    }

    /**
     * 实名认证
     * @param context
     * @param userId
     * @param realName
     * @param idCard
     * @param pos
     * @param confirm
     * @param iRequestCallback
     */
    public static void doRealName(Context context, String userId, String realName, String idCard, int pos, int confirm, IRequestCallback iRequestCallback) {
        // pos and confirm are passed through as integers next to the user's name and id-card
        // fields.
        JSONObject paramJson = new JSONObject();
        try {
            paramJson.put("common", getCommon(context));
            paramJson.put("user_id", userId);
            paramJson.put("real_name", realName);
            paramJson.put("id_card", idCard);
            paramJson.put("pos", pos);
            paramJson.put("confirm", confirm);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        VolleyRequest.post(context, HostFuse.BASIC_URL_REAL_NAME, paramJson, iRequestCallback);
    }

}
