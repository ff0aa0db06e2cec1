/*
 * Builds the JSON pieces that RequestFuse puts into request bodies. getCommon and
 * getCommonWithoutDeviceInfo each build a fresh "common" object with sections biz, vers, device
 * and ext, filled from FuseParamMap after re-initialising it. For form_id and aid, the login
 * values from FuseBackLoginInfo win when non-empty. The device ids under device_label come from
 * FuseSdkImpl.dv. getPkgCommon then overwrites three biz keys with PackageInfo values. The two
 * assemble methods flatten a charge or role object into snake_case keys, and the caller adds
 * "common" beside them.
 */
package cn.evtelix.gamesdk.fuse.nat;

import android.content.Context;
import android.text.TextUtils;

import cn.evtelix.core.entity.PackageInfo;
import cn.evtelix.gamesdk.base.entity.DevicesInfo;
import cn.evtelix.gamesdk.base.entity.FuseBackLoginInfo;
import cn.evtelix.gamesdk.base.entity.GameChargeInfo;
import cn.evtelix.gamesdk.base.entity.GameRoleInfo;
import cn.evtelix.gamesdk.fuse.FuseSdkImpl;
import cn.evtelix.gamesdk.fuse.utils.FuseParamMap;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestBase {
    /**
     * Static, so one context is shared by RequestBase and RequestFuse and held for the process
     * lifetime.
     */
    protected static Context mContext;
    private static GameChargeInfo payInfo;
    private static GameRoleInfo roleInfo;

    
    protected static void initBase(Context context) {
        // Each call replaces the previously stored context.
        mContext = context;
    }

    /**
     * 请求设备参数转换
     * @param context
     * @return
     */
    public static JSONObject transCommon(Context context) {
        // Public pass-through that lets callers outside the package reach the protected getCommon.
        return getCommon(context);
    }

    /**
     * 请求设备参数转换
     * @param context
     * @return
     */
    public static JSONObject transPkgCommon(Context context) {
        // Public pass-through to getPkgCommon.
        return getPkgCommon(context);
    }

    /**
     * Builds a normal common object, then replaces biz cid, form_id and aid with the PackageInfo
     * singleton's values. The FuseParamMap and login values for those keys are dropped.
     */
    public static JSONObject getPkgCommon(Context context) {
        JSONObject common = getCommon(context);
        try {
            JSONObject biz = common.optJSONObject("biz");
            // biz is missing only if building it failed inside getCommon; in that case common is
            // returned without the package values.
            if (biz != null) {
                biz.put("cid", PackageInfo.getInstance().channelId);
                biz.put("form_id", PackageInfo.getInstance().formId);
                biz.put("aid", PackageInfo.getInstance().aid);
            }

        } catch (JSONException e) {
            // A put failure is only printed, and the object is returned with whatever keys were
            // already set.
            e.printStackTrace();
        }
        return common;
    }


    /**
     * 根据具体参数，获取对应的设备信息
     *
     * @return
     */
     protected static JSONObject getCommonWithoutDeviceInfo(Context context) {
        // The only difference from getCommon is the false flag given to FuseParamMap.init; the
        // returned object has the same keys, including the device section.
        FuseParamMap.init(context, false);
        JSONObject paramDto = new JSONObject();
        try {
            JSONObject biz = new JSONObject();
            biz.put("gid", FuseParamMap.get("gid"));
            biz.put("game_site", FuseParamMap.get("game_site"));
            biz.put("cid", FuseParamMap.get("cid"));
            String formId = FuseBackLoginInfo.getInstance().formId;
            // A non-empty login form_id wins; a null or empty one falls back to FuseParamMap. For
            // example, formId "" sends FuseParamMap's form_id.
            biz.put("form_id", TextUtils.isEmpty(formId) ? FuseParamMap.get("form_id") : formId);
            String aid = FuseBackLoginInfo.getInstance().aid;
            biz.put("aid", TextUtils.isEmpty(aid) ? FuseParamMap.get("aid") : aid);
            // Taken from the context, not from FuseParamMap.
            biz.put("package_name", context.getPackageName());
            biz.put("channel_alias", FuseParamMap.get("channel_alias"));
            paramDto.put("biz", biz);

            JSONObject vers = new JSONObject();
            vers.put("server_version", FuseParamMap.get("server_version"));
            vers.put("client_version", FuseParamMap.get("client_version"));
            vers.put("game_version_code", FuseParamMap.get("game_version_code"));
            vers.put("game_version_name", FuseParamMap.get("game_version_name"));
            vers.put("channel_version", FuseParamMap.get("channel_version"));
            paramDto.put("vers", vers);

            JSONObject device = new JSONObject();
            device.put("operators", FuseParamMap.get("operators"));
            device.put("screen", FuseParamMap.get("screen"));
            device.put("simulator", FuseParamMap.get("simulator"));
            device.put("imei", FuseParamMap.get("imei"));
            device.put("imsi", FuseParamMap.get("imsi"));
            device.put("device_id", FuseParamMap.get("device_id"));
            device.put("serial_number", FuseParamMap.get("serial_number"));
            device.put("mac", FuseParamMap.get("mac"));
            device.put("uuid", FuseParamMap.get("uuid"));
            device.put("nat", FuseParamMap.get("nat"));
            device.put("os", FuseParamMap.get("os"));
            device.put("os_version", FuseParamMap.get("os_version"));
            device.put("model", FuseParamMap.get("model"));
            device.put("mfrs", FuseParamMap.get("mfrs"));
            device.put("mobile_brand", FuseParamMap.get("mobile_brand"));

            JSONObject deviceLabel = new JSONObject();
             // udid is always sent as an empty string.
             deviceLabel.put("udid", "");
             DevicesInfo deviceInfo = FuseSdkImpl.dv;
             // When FuseSdkImpl.dv is still null, the three ids are sent as empty strings, so the
             // device_label keys are always present.
             if (deviceInfo != null) {
                 deviceLabel.put("oaid", deviceInfo.oaid);
                 deviceLabel.put("vaid", deviceInfo.vaid);
                 deviceLabel.put("aaid", deviceInfo.aaid);
             } else {
                 deviceLabel.put("oaid", "");
                 deviceLabel.put("vaid", "");
                 deviceLabel.put("aaid", "");
             }
            device.put("device_label", deviceLabel);
            paramDto.put("device", device);
            // ext is always an empty string here.
            paramDto.put("ext", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return paramDto;

    }

    /**
     * 根据具体参数，获取对应的设备信息
     *
     * @return
     */
    protected static JSONObject getCommon(Context context) {
        // FuseParamMap is re-initialised with true on every call and the object is rebuilt from
        // scratch, so each request reflects the current login values and device ids. Apart from
        // the flag, the body matches getCommonWithoutDeviceInfo.
        FuseParamMap.init(context, true);
        JSONObject paramDto = new JSONObject();
        try {
            JSONObject biz = new JSONObject();
            biz.put("gid", FuseParamMap.get("gid"));
            biz.put("game_site", FuseParamMap.get("game_site"));
            biz.put("cid", FuseParamMap.get("cid"));
            String formId = FuseBackLoginInfo.getInstance().formId;
            biz.put("form_id", TextUtils.isEmpty(formId) ? FuseParamMap.get("form_id") : formId);
            String aid = FuseBackLoginInfo.getInstance().aid;
            biz.put("aid", TextUtils.isEmpty(aid) ? FuseParamMap.get("aid") : aid);
            biz.put("package_name", context.getPackageName());
            biz.put("channel_alias", FuseParamMap.get("channel_alias"));
            paramDto.put("biz", biz);

            JSONObject vers = new JSONObject();
            vers.put("server_version", FuseParamMap.get("server_version"));
            vers.put("client_version", FuseParamMap.get("client_version"));
            vers.put("game_version_code", FuseParamMap.get("game_version_code"));
            vers.put("game_version_name", FuseParamMap.get("game_version_name"));
            vers.put("channel_version", FuseParamMap.get("channel_version"));
            paramDto.put("vers", vers);

            JSONObject device = new JSONObject();
            device.put("operators", FuseParamMap.get("operators"));
            device.put("screen", FuseParamMap.get("screen"));
            device.put("simulator", FuseParamMap.get("simulator"));
            device.put("imei", FuseParamMap.get("imei"));
            device.put("imsi", FuseParamMap.get("imsi"));
            device.put("device_id", FuseParamMap.get("device_id"));
            device.put("serial_number", FuseParamMap.get("serial_number"));
            device.put("mac", FuseParamMap.get("mac"));
            device.put("uuid", FuseParamMap.get("uuid"));
            device.put("nat", FuseParamMap.get("nat"));
            device.put("os", FuseParamMap.get("os"));
            device.put("os_version", FuseParamMap.get("os_version"));
            device.put("model", FuseParamMap.get("model"));
            device.put("mfrs", FuseParamMap.get("mfrs"));
            device.put("mobile_brand", FuseParamMap.get("mobile_brand"));

            JSONObject deviceLabel = new JSONObject();
            deviceLabel.put("udid", "");
            DevicesInfo deviceInfo = FuseSdkImpl.dv;
            if (deviceInfo != null) {
                deviceLabel.put("oaid", deviceInfo.oaid);
                deviceLabel.put("vaid", deviceInfo.vaid);
                deviceLabel.put("aaid", deviceInfo.aaid);
            } else {
                deviceLabel.put("oaid", "");
                deviceLabel.put("vaid", "");
                deviceLabel.put("aaid", "");
            }
            device.put("device_label", deviceLabel);
            paramDto.put("device", device);
            paramDto.put("ext", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return paramDto;
    }

    /**
     * gameChargeInfo must be non-null. A null argument throws NullPointerException out of this
     * method, because only JSONException is caught.
     */
    protected static JSONObject assemblePayParams(GameChargeInfo gameChargeInfo) {
        JSONObject paramJson = null;
        try {
            // The JSONObject is created before any put, so the returned value is non-null whenever
            // the method returns normally. RequestFuse.createOrder relies on this when it calls
            // put directly.
            paramJson = new JSONObject();
            paramJson.put("ext_channel", gameChargeInfo.getExtChannel());
            paramJson.put("user_id", gameChargeInfo.getUserId());
            paramJson.put("server_id", gameChargeInfo.getServerId());
            paramJson.put("server_name", gameChargeInfo.getServerName());
            paramJson.put("role_name", gameChargeInfo.getRoleName());
            paramJson.put("role_id", gameChargeInfo.getRoleId());
            paramJson.put("role_level", gameChargeInfo.getRoleLevel());
            paramJson.put("role_vip_level", gameChargeInfo.getRoleVipLevel());
            paramJson.put("amount", gameChargeInfo.getAmount());
            paramJson.put("rate", gameChargeInfo.getRate());
            paramJson.put("product_id", gameChargeInfo.getProductId());
            paramJson.put("product_name", gameChargeInfo.getProductName());
            paramJson.put("product_desc", gameChargeInfo.getProductDesc());
            paramJson.put("cp_order_id", gameChargeInfo.getCpOrderId());
            paramJson.put("cp_notify_url", gameChargeInfo.getCpNotifyUrl());
            paramJson.put("cp_callback_info", gameChargeInfo.getCpCallbackInfo());
            paramJson.put("cp_sign", gameChargeInfo.getCpSign());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return paramJson;
    }

    /**
     * Key names differ from assemblePayParams ("vip_level" rather than "role_vip_level", "sign"
     * rather than "cp_sign"), so keep each set as it is when editing. Null handling matches
     * assemblePayParams.
     */
    protected static JSONObject assembleRoleParams(GameRoleInfo gameRoleInfo) {
        JSONObject paramJson = null;
        try {
            paramJson = new JSONObject();

            paramJson.put("report_type", gameRoleInfo.getReportType());
            paramJson.put("user_id", gameRoleInfo.getUserId());
            paramJson.put("server_id", gameRoleInfo.getServerId());
            paramJson.put("server_name", gameRoleInfo.getServerName());
            paramJson.put("role_name", gameRoleInfo.getRoleName());
            paramJson.put("role_id", gameRoleInfo.getRoleId());
            paramJson.put("role_level", gameRoleInfo.getRoleLevel());
            paramJson.put("role_power", gameRoleInfo.getRolePower());
            paramJson.put("vip_level", gameRoleInfo.getVipLevel());
            paramJson.put("balance", gameRoleInfo.getBalance());
            paramJson.put("sign", gameRoleInfo.getSign());

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return paramJson;
    }

}
