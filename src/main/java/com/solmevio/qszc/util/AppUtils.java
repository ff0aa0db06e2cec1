package com.solmevio.qszc.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;

public class AppUtils {

    private static boolean sDebug = false;

    //启动时调用，按应用是否可调试（debuggable）决定调试模式
    public static void init(Context context) {
        sDebug = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static boolean isDebug() {
        return sDebug;
    }
}
