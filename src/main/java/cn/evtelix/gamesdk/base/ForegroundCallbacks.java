package cn.evtelix.gamesdk.base;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 监听应用前后台：最后一个界面停止时通知进入后台（当时在前面的界面类名），之后第一个界面启动时通知回到前台（当前界面）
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
    // 已启动未停止的界面数，最后暂停的界面
    private int started;
    private String lastPaused;
    // 界面因配置变化（如旋转）重建时的停止不算进入后台
    private boolean changingConfigurations;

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
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (++started == 1 && !changingConfigurations) {
            for (Listener listener : heardBackground) {
                listener.onBecameForeground(activity);
            }
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        changingConfigurations = activity.isChangingConfigurations();
        if (--started == 0 && !changingConfigurations) {
            for (Listener listener : listeners) {
                listener.onBecameBackground(lastPaused);
                if (!heardBackground.contains(listener)) {
                    heardBackground.add(listener);
                }
            }
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
        lastPaused = activity.getClass().getSimpleName();
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
