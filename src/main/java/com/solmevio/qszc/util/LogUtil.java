package com.solmevio.qszc.util;

import android.util.Log;

/**
 * 游戏壳日志，debug 为 true 时输出
 */
public class LogUtil {

    private static final String TAG = "QszcGame";

    public static void d(String msg, boolean debug) {
        if (debug) {
            Log.d(TAG, msg);
        }
    }
}
