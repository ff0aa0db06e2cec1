package cn.evtelix.gamesdk.base.utils;

import android.util.Log;

/**
 * 聚合SDK日志，DEBUG 为 true 时输出
 */
public class Logger {

    private static final String TAG = "EvtelixFuse";

    public static boolean DEBUG = false;

    public static void d(Object msg) {
        if (DEBUG) {
            Log.d(TAG, String.valueOf(msg));
        }
    }

    public static void i(Object msg) {
        if (DEBUG) {
            Log.i(TAG, String.valueOf(msg));
        }
    }

    public static void e(Object msg) {
        if (DEBUG) {
            Log.e(TAG, String.valueOf(msg));
        }
    }

    /**
     * 调试信息（渠道参数、拦截原因等），单独的标签便于过滤
     */
    public static void logHandler(String msg) {
        if (DEBUG) {
            Log.i(TAG + "Handler", msg);
        }
    }
}
