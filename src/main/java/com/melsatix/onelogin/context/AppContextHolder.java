/*
 * Keeps one process-wide application Context in a static field and uses it to tell whether the
 * calling process is the app's main process. The field is filled either by setContext or, when
 * still null, by a reflective lookup of the Application through the platform's ActivityThread.
 * setContext(null) and isMainProcess both go through that lazy lookup, and clearContext resets the
 * field so the next read looks it up again.
 */
package com.melsatix.onelogin.context;

import android.app.ActivityManager;
import android.content.Context;

import java.lang.reflect.Method;
import java.util.List;

/**
 * Context管理工具类
 */
public class AppContextHolder {
    /**
     * Null until set or found by reflection; setContext stores getApplicationContext() rather than
     * the passed context itself.
     */
    private static Context appContext;

    /**
     * 添加全局上下文对象
     *
     * @param context 全局上下文
     */
    public static void setContext(Context context) {
        if (context == null) {
            // A null argument keeps the current value or triggers the reflective lookup instead of
            // clearing the field.
            appContext = getContext();
        } else {
            appContext = context.getApplicationContext();
        }

    }

    /**
     * 返回Application的上下文对象
     */
    public static Context getContext() {
        if (appContext == null) {
            try {
                // 1.获取activityThread的类对象
                Class<?> activityThreadClass = Class.forName("android.app.ActivityThread");
                // 2.获取ActivityThread中的currentActivityThread()
                Method currentActivityThreadMethod = activityThreadClass.getDeclaredMethod("currentActivityThread");
                // 3.通过invoke()调用currentActivityThread()方法；因为是静态方法，所以不需要传入参数的。
                Object currentActivityThreadObj = currentActivityThreadMethod.invoke(activityThreadClass);
                // A null result leaves the field null, so callers must handle a null return.
                if (currentActivityThreadObj != null) {
                    // 4.获取currentActivityThread的字节码对象
                    Class<?> currentActivityThreadObjClass = currentActivityThreadObj.getClass();
                    // 5.获取方法getApplication()
                    Method getApplicationMethod = currentActivityThreadObjClass.getDeclaredMethod("getApplication");
                    // 6.通过invoke()调用当前类对象的getApplication()方法
                    Context application = (Context) getApplicationMethod.invoke(currentActivityThreadObj);
                    if (application != null) {
                        appContext = application;
                    }
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return appContext;
    }

    /**
     * 清理上下文对象
     */
    public static void clearContext() {
        appContext = null;
    }

    public static boolean isMainProcess() {
        Context context = getContext();
        // A null context here throws NullPointerException, so a context must already be set or
        // found.
        ActivityManager am = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        if (processInfos == null) {
            return false;
        }

        // A process named with a suffix, such as "com.app:remote", fails the match against the
        // package name and counts as not main.
        String mainProcessName = context.getPackageName();
        int myPid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : processInfos) {
            if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                return true;
            }
        }
        return false;
    }
}
