package cn.evtelix.gamesdk.base;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 按界面监听前后台：界面暂停时通知其进入后台（界面类名），之后有界面恢复时通知其回到前台（当前界面）
 */
public class ForegroundCallbacks implements Application.ActivityLifecycleCallbacks {

    public interface Listener {
        void onBecameForeground(Activity current);

        void onBecameBackground(String name);
    }

    private static ForegroundCallbacks instance;
    private static Application registered;

    private final List<Listener> listeners = new CopyOnWriteArrayList<>();
    // 已收到过进入后台通知的监听，回到前台只通知它们
    private final List<Listener> heardBackground = new CopyOnWriteArrayList<>();

    public static synchronized ForegroundCallbacks get(Application application) {
        if (instance == null || registered != application) {
            instance = new ForegroundCallbacks();
            registered = application;
            application.registerActivityLifecycleCallbacks(instance);
        }
        return instance;
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        for (Listener listener : heardBackground) {
            listener.onBecameForeground(activity);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        String name = activity.getClass().getSimpleName();
        for (Listener listener : listeners) {
            listener.onBecameBackground(name);
            if (!heardBackground.contains(listener)) {
                heardBackground.add(listener);
            }
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
