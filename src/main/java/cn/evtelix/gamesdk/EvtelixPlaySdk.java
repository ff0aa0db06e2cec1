package cn.evtelix.gamesdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import cn.evtelix.gamesdk.base.entity.EvtelixPackageConfig;
import cn.evtelix.gamesdk.base.entity.GameAdInfo;
import cn.evtelix.gamesdk.base.entity.GameChargeInfo;
import cn.evtelix.gamesdk.base.entity.GameInitInfo;
import cn.evtelix.gamesdk.base.entity.GameRoleInfo;
import cn.evtelix.gamesdk.base.inter.IAdLoadCallback;
import cn.evtelix.gamesdk.base.inter.IGameSdkCallback;
import cn.evtelix.gamesdk.base.inter.IWelcome;
import cn.evtelix.gamesdk.fuse.FuseSdkImpl;

/**
 * 游戏接入SDK的入口，所有调用交给 FuseSdkImpl 处理
 */
public class EvtelixPlaySdk {

    private static volatile EvtelixPlaySdk mInstance;

    private FuseSdkImpl mImpl;

    public static EvtelixPlaySdk getInstance() {
        if (mInstance == null) {
            synchronized (EvtelixPlaySdk.class) {
                if (mInstance == null) {
                    mInstance = new EvtelixPlaySdk();
                }
            }
        }
        return mInstance;
    }

    // 首次带有上下文的调用时，用应用上下文创建聚合实现
    private synchronized FuseSdkImpl impl(Context context) {
        if (mImpl == null) {
            Context app = context.getApplicationContext();
            mImpl = new FuseSdkImpl(app != null ? app : context);
        }
        return mImpl;
    }

    public void attachBaseContext(Application application, Context base) {
        impl(application).attachBaseContext(application, base);
    }

    public void initApplication(Application application) {
        impl(application).initApplication(application);
    }

    public void initWelcomeActivity(Activity activity, IWelcome welcome) {
        impl(activity).initWelcomeActivity(activity, welcome);
    }

    public void initFuseSdk(Activity activity, GameInitInfo data, IGameSdkCallback callback) {
        impl(activity).initFuseSdk(activity, data, callback);
    }

    public void login(Activity activity) {
        impl(activity).login(activity);
    }

    public void reLogin(Activity activity) {
        impl(activity).reLogin(activity);
    }

    public void charge(Activity activity, GameChargeInfo info) {
        impl(activity).charge(activity, info);
    }

    public void roleCreate(Activity activity, GameRoleInfo gameRoleInfo) {
        impl(activity).roleCreate(activity, gameRoleInfo);
    }

    public void roleLogin(Activity activity, GameRoleInfo gameRoleInfo) {
        impl(activity).roleLogin(activity, gameRoleInfo);
    }

    public void roleUpgrade(Activity activity, GameRoleInfo gameRoleInfo) {
        impl(activity).roleUpgrade(activity, gameRoleInfo);
    }

    public void submitRoleInfo(Activity activity, GameRoleInfo gameRoleInfo) {
        impl(activity).submitRoleInfo(activity, gameRoleInfo);
    }

    public void loadAdVideo(Activity activity, GameAdInfo adInfo, IAdLoadCallback iAdLoadCallback) {
        impl(activity).loadAdVideo(activity, adInfo, iAdLoadCallback);
    }

    public boolean hasExitView(Activity activity) {
        return impl(activity).hasExitView(activity);
    }

    public void showExitView(Activity activity) {
        impl(activity).showExitView(activity);
    }

    // =============================================
    // 生命周期

    public void onCreate(Activity activity, Bundle bundle) {
        impl(activity).onCreate(activity, bundle);
    }

    public void onStart(Activity activity) {
        impl(activity).onStart(activity);
    }

    public void onResume(Activity activity) {
        impl(activity).onResume(activity);
    }

    public void onReStart(Activity activity) {
        impl(activity).onReStart(activity);
    }

    public void onPause(Activity activity) {
        impl(activity).onPause(activity);
    }

    public void onStop(Activity activity) {
        impl(activity).onStop(activity);
    }

    public void onDestroy(Activity activity) {
        impl(activity).onDestroy(activity);
    }

    public void onActivityResult(Activity activity, Integer requestCode, Integer resultCode, Intent data) {
        impl(activity).onActivityResult(activity, requestCode, resultCode, data);
    }

    public void onNewIntent(Activity activity, Intent intent) {
        impl(activity).onNewIntent(activity, intent);
    }

    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        impl(activity).onConfigurationChanged(activity, newConfig);
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode,
                                           String[] permissions, int[] grantResults) {
        impl(activity).onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    // =============================================
    // 信息查询

    public EvtelixPackageConfig getEvtelixPackageConfig(Context context) {
        return impl(context).getEvtelixPackageConfig(context);
    }

    public String getCurrentChannelVersion() {
        return mImpl != null ? mImpl.getCurrentChannelVersion() : "";
    }

    public String getCurrentUserId() {
        return mImpl != null ? mImpl.getCurrentUserId() : "";
    }

    public int getCurrentFuseVersionCode() {
        return mImpl != null ? mImpl.getCurrentFuseVersionCode() : 0;
    }

    public String getCurrentFuseVersionName() {
        return mImpl != null ? mImpl.getCurrentFuseVersionName() : "";
    }
}
