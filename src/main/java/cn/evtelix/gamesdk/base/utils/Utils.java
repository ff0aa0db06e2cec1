package cn.evtelix.gamesdk.base.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import cn.evtelix.gamesdk.base.entity.AppUpdate;
import cn.evtelix.gamesdk.base.utils.permission.PermissionManager;

import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * SDK 本地保存的状态（SharedPreferences）
 */
public class Utils {

    private static final String SP_NAME = "evtelix_sdk_utils";

    private static final String KEY_SDK_URL = "local_sdk_url";
    private static final String KEY_PAY_URL = "local_pay_url";
    private static final String KEY_PRIVACY_STATE = "privacy_permissions_state";
    private static final String KEY_PERMISSIONS_DENY = "app_permissions_deny_status";
    private static final String KEY_APP_UPDATE = "app_update_info";
    private static final String KEY_UPDATE_DIALOG_DAY = "update_dialog_show_day";
    private static final String KEY_DIALOG_DAY_PREFIX = "dialog_show_day_";
    private static final String KEY_PERMISSION_REQUESTED_PREFIX = "permission_requested_";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    private static String today() {
        return new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date());
    }

    /**
     * 后台 getDomain 下发的域名，key 为 sdkUrl、payUrl，没有时为空
     */
    public static Map<String, String> getLocalHost(Context context) {
        SharedPreferences sp = sp(context);
        Map<String, String> map = new HashMap<>();
        map.put("sdkUrl", sp.getString(KEY_SDK_URL, ""));
        map.put("payUrl", sp.getString(KEY_PAY_URL, ""));
        return map;
    }

    public static void setLocalHost(Context context, String sdkUrl, String payUrl) {
        sp(context).edit().putString(KEY_SDK_URL, sdkUrl).putString(KEY_PAY_URL, payUrl).apply();
    }

    /**
     * @return 用户是否已同意隐私协议
     */
    public static boolean getPrivacyPermissionsState(Context context) {
        return sp(context).getBoolean(KEY_PRIVACY_STATE, false);
    }

    public static void setPrivacyPermissionsState(Context context) {
        sp(context).edit().putBoolean(KEY_PRIVACY_STATE, true).apply();
    }

    /**
     * @return 用户是否拒绝过权限申请
     */
    public static boolean getAppPermissionsDenyStatus(Context context) {
        return sp(context).getBoolean(KEY_PERMISSIONS_DENY, false);
    }

    public static void setAppPermissionsDenyStatus(Context context) {
        sp(context).edit().putBoolean(KEY_PERMISSIONS_DENY, true).apply();
    }

    /**
     * 记录申请过该权限（PermissionManager 申请时调用）
     */
    public static void setPermissionRequested(Context context, String permission) {
        sp(context).edit().putBoolean(KEY_PERMISSION_REQUESTED_PREFIX + permission, true).apply();
    }

    /**
     * 权限是否被永久拒绝：申请过、未授予、系统不再弹出申请框
     */
    public static boolean isPermissionAlwaysRefuse(Activity activity, String permission) {
        if (PermissionManager.getInstance().checkSelfPermission(activity, permission)) {
            return false;
        }
        if (!sp(activity).getBoolean(KEY_PERMISSION_REQUESTED_PREFIX + permission, false)) {
            return false;
        }
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !activity.shouldShowRequestPermissionRationale(permission);
    }

    public static void setAppUpdateInfo(Context context, AppUpdate appUpdate) {
        sp(context).edit().putString(KEY_APP_UPDATE, new Gson().toJson(appUpdate)).apply();
    }

    /**
     * 非强制更新弹窗每个更新每天只弹一次
     *
     * @return true 今天还未弹过，需要弹出（同时记录今天已弹）
     */
    public static boolean getUpdateDialogShowTime(Context context) {
        SharedPreferences sp = sp(context);
        String json = sp.getString(KEY_APP_UPDATE, "");
        int updateId = TextUtils.isEmpty(json) ? 0 : new Gson().fromJson(json, AppUpdate.class).update_id;
        String mark = updateId + "_" + today();
        if (mark.equals(sp.getString(KEY_UPDATE_DIALOG_DAY, ""))) {
            return false;
        }
        sp.edit().putString(KEY_UPDATE_DIALOG_DAY, mark).apply();
        return true;
    }

    /**
     * 同一类弹窗每天只弹一次
     *
     * @return true 今天还未弹过，需要弹出（同时记录今天已弹）
     */
    public static boolean getDialogShowTimeByTypeId(Context context, String typeId) {
        SharedPreferences sp = sp(context);
        String day = today();
        if (day.equals(sp.getString(KEY_DIALOG_DAY_PREFIX + typeId, ""))) {
            return false;
        }
        sp.edit().putString(KEY_DIALOG_DAY_PREFIX + typeId, day).apply();
        return true;
    }
}
