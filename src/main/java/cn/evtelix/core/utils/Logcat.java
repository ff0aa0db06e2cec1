package cn.evtelix.core.utils;

import android.util.Log;

/**
 * 账号SDK日志，DEBUG 为 true 时输出
 */
public class Logcat {

    private static final String TAG = "EvtelixCore";

    public static boolean DEBUG = false;

    public static void d(String msg) {
        if (DEBUG) {
            Log.d(TAG, msg);
        }
    }

    public static void i(String msg) {
        if (DEBUG) {
            Log.i(TAG, msg);
        }
    }

    public static void e(String msg) {
        if (DEBUG) {
            Log.e(TAG, msg);
        }
    }

    /**
     * 调试信息（请求地址、参数等），单独的标签便于过滤
     */
    public static void logHandler(String msg) {
        if (DEBUG) {
            Log.i(TAG + "Handler", msg);
        }
    }
}
