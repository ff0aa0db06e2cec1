package cn.evtelix.core;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

import cn.evtelix.core.entity.SdkInitInfo;
import cn.evtelix.core.impl.EvtelixSdkImpl;
import cn.evtelix.core.inter.EvtelixCallback;
import cn.evtelix.gamesdk.base.entity.GameChargeInfo;

/**
 * 账号SDK入口，所有调用转交给 EvtelixSdkImpl
 */
public class EvtelixCoreSdk {

    private static volatile EvtelixCoreSdk instance;

    /**
     * 悬浮窗用户中心是否隐藏切换账号和修改密码
     */
    public boolean hideCenterSwitchAccount = false;

    private final EvtelixSdkImpl mSdkImpl;

    private EvtelixCoreSdk() {
        mSdkImpl = new EvtelixSdkImpl();
    }

    public static EvtelixCoreSdk getInstance() {
        if (instance == null) {
            synchronized (EvtelixCoreSdk.class) {
                if (instance == null) {
                    instance = new EvtelixCoreSdk();
                }
            }
        }
        return instance;
    }

    public void init(Activity activity, SdkInitInfo initInfo, EvtelixCallback callback, boolean isDebug) {
        mSdkImpl.init(activity, callback, isDebug);
    }

    public void sysInitInfo(String result) {
        mSdkImpl.sysInitInfo(result);
    }

    public void login(Activity activity) {
        mSdkImpl.login(activity);
    }

    public void pay(Activity activity, GameChargeInfo chargeInfo) {
        mSdkImpl.pay(activity, chargeInfo);
    }

    public void showExitView(Activity activity) {
        mSdkImpl.showExitView(activity);
    }

    public void onStart(Activity activity) {
        mSdkImpl.onStart(activity);
    }

    public void onResume(Activity activity, boolean hideFloatView) {
        mSdkImpl.onResume(activity, hideFloatView);
    }

    public void onReStart(Activity activity) {
        mSdkImpl.onReStart(activity);
    }

    public void onPause(Activity activity) {
        mSdkImpl.onPause(activity);
    }

    public void onStop(Activity activity) {
        mSdkImpl.onStop(activity);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        mSdkImpl.onActivityResult(activity, requestCode, resultCode, data);
    }

    public void onNewIntent(Activity activity, Intent intent) {
        mSdkImpl.onNewIntent(activity, intent);
    }

    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        mSdkImpl.onConfigurationChanged(activity, newConfig);
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        mSdkImpl.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }
}
