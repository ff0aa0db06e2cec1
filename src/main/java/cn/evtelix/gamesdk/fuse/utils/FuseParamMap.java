package cn.evtelix.gamesdk.fuse.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import cn.evtelix.gamesdk.base.utils.ParamsUtils;
import cn.evtelix.gamesdk.fuse.Version;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 聚合请求公共参数：包参数（gid、game_site、cid、form_id、form_group_id、aid）、版本、设备信息
 */
public class FuseParamMap {

    private static final Map<String, String> PARAMS = new ConcurrentHashMap<>();

    /**
     * 填充请求公共参数
     *
     * @param context      .
     * @param isNeedDevice 是否读取设备标识（同意隐私协议前不读取）
     */
    public static void init(Context context, boolean isNeedDevice) {
        // 包参数：渠道读取（美团/字节）已设置的不覆盖，否则取本地配置
        putIfEmpty("gid", ParamsUtils.getGid(context));
        putIfEmpty("game_site", ParamsUtils.getGameSite(context));
        putIfEmpty("cid", ParamsUtils.getCid(context));
        putIfEmpty("form_id", ParamsUtils.getFormId(context));
        putIfEmpty("form_group_id", ParamsUtils.getFormGroupId(context));
        putIfEmpty("aid", ParamsUtils.getAid(context));

        // 版本
        put("server_version", Version.SERVER_VERSION);
        put("client_version", Version.FUSE_VERSION_NAME);
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            put("game_version_code", packageInfo.versionCode);
            put("game_version_name", packageInfo.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // 设备
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        put("screen", dm.widthPixels + "x" + dm.heightPixels);
        put("simulator", isSimulator() ? 1 : 0);
        put("os", "android");
        put("os_version", Build.VERSION.RELEASE);
        put("model", Build.MODEL);
        put("mfrs", Build.MANUFACTURER);
        put("mobile_brand", Build.BRAND);
        put("nat", getNetworkType(context));
        if (isNeedDevice) {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                put("operators", tm.getSimOperatorName());
                if (context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                    try {
                        put("imei", tm.getDeviceId());
                        put("imsi", tm.getSubscriberId());
                        put("serial_number", Build.getSerial());
                    } catch (Exception e) {
                        // 高版本系统不允许应用读取设备标识
                    }
                }
            }
            put("device_id", Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
            try {
                WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                if (wm != null && wm.getConnectionInfo() != null) {
                    put("mac", wm.getConnectionInfo().getMacAddress());
                }
            } catch (Exception e) {
                // 无读取wifi信息权限
            }
            putIfEmpty("uuid", UUID.randomUUID().toString());
        }
    }

    public static String get(String key) {
        String value = PARAMS.get(key);
        return value == null ? "" : value;
    }

    public static void put(String key, Object value) {
        PARAMS.put(key, value == null ? "" : String.valueOf(value));
    }

    /**
     * 重置包参数（重新登录时恢复本包的渠道、投放参数）
     */
    public static void resetPackInfo(int channelId, int formId, String aid) {
        put("cid", channelId);
        put("form_id", formId);
        put("aid", aid);
    }

    private static void putIfEmpty(String key, Object value) {
        if (TextUtils.isEmpty(get(key))) {
            put(key, value);
        }
    }

    private static String getNetworkType(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
            if (info != null && info.isConnected()) {
                return info.getTypeName();
            }
        } catch (Exception e) {
            // 无读取网络状态权限
        }
        return "";
    }

    private static boolean isSimulator() {
        return Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.contains("emulator")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for")
                || "goldfish".equals(Build.HARDWARE)
                || "ranchu".equals(Build.HARDWARE);
    }
}
