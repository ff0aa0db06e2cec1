/*
 * Front for the platform channel SDK: it holds one IFuse chosen at construction by
 * PlatCidGenerator and forwards the game's calls to it. Core calls such as init, login, charge,
 * exit handling, onDestroy and the version and name getters call iFuse directly, so they throw
 * NullPointerException if construction found no instance. Optional features are forwarded only
 * when the instance implements the matching capability interface, such as IRole, IActivityCycle or
 * ICloud. Otherwise they do nothing or return null or false. Some forwards are further limited to
 * particular channelId values.
 */
package cn.evtelix.gamesdk.impl;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import cn.evtelix.core.nat.Host;
import cn.evtelix.gamesdk.base.entity.GameChargeInfo;
import cn.evtelix.gamesdk.base.entity.GameInitInfo;
import cn.evtelix.gamesdk.base.entity.GameRoleInfo;
import cn.evtelix.gamesdk.base.entity.PlatCIdMap;
import cn.evtelix.gamesdk.base.inter.CloudEventCallBack;
import cn.evtelix.gamesdk.base.inter.IActivityCycle;
import cn.evtelix.gamesdk.base.inter.IActivityCycle2;
import cn.evtelix.gamesdk.base.inter.IApplication;
import cn.evtelix.gamesdk.base.inter.ICloud;
import cn.evtelix.gamesdk.base.inter.IDevices;
import cn.evtelix.gamesdk.base.inter.IDevicesCallBack;
import cn.evtelix.gamesdk.base.inter.IFuse;
import cn.evtelix.gamesdk.base.inter.IEvtelix;
import cn.evtelix.gamesdk.base.inter.IOrder;
import cn.evtelix.gamesdk.base.inter.IRequestCallback;
import cn.evtelix.gamesdk.base.inter.IRole;
import cn.evtelix.gamesdk.base.inter.ISetting;
import cn.evtelix.gamesdk.base.inter.ISplash;
import cn.evtelix.gamesdk.base.inter.IWelcome;
import cn.evtelix.gamesdk.base.inter.ImplCallback;
import cn.evtelix.gamesdk.base.inter.NativeEventCallBack;
import cn.evtelix.gamesdk.base.utils.Logger;
import cn.evtelix.gamesdk.base.utils.ParamsUtils;

public class PlatCidSdkImpl {
    private IFuse iFuse;

    private int channelId;

    /**
     * A null instance is only logged. The object can still be used for the instanceof-guarded
     * methods, which then do nothing, but the direct-call methods will throw.
     */
    public PlatCidSdkImpl(Context application, int channelId) {
        this.channelId = channelId;
        iFuse = PlatCidGenerator.getPlatformInstance(application, channelId);
        if (iFuse == null)
            Logger.e("初始化失败,请检查渠道号和渠道包是否一致");
    }

    /**
     * Nothing happens unless the channel implements IApplication; a null iFuse fails the
     * instanceof test and is skipped.
     */
    public void attachBaseContext(Application application, Context base) {
        if (iFuse instanceof IApplication)
            ((IApplication) iFuse).attachBaseContext(application, base);
    }

    public void initApplication(Application application) {
        Logger.e("========initApplication");
        if (iFuse instanceof IApplication) {
            ((IApplication) iFuse).initApplication(application);
        }
    }

    /**
     * The UC check reads the channel from ParamsUtils.getCid(activity), not from the channelId
     * field. If the channel implements ISplash, it handles the welcome screen. Otherwise, with the
     * splash flag set, a 1500 ms fade from alpha 0.3 to 1 is passed to the callback and
     * onSuccess(null) fires when the fade ends. Without the flag, onSuccess fires at once.
     */
    public void initWelcomeActivity(final Activity activity, final IWelcome iSplashCallback) {
        if (ParamsUtils.getCid(activity) == PlatCIdMap.UC) {
            Logger.d("WelcomeActivity onCreate to uc");
            Intent intent = activity.getIntent();
            int flags = intent.getFlags();
            // The bitwise AND tests this one flag regardless of any other flags on the intent. In
            // this branch the activity finishes and the callback is never called.
            if ((flags & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
                // 判断是否是从历史任务启动的
                // 销毁创建的目标界面也就是这个开屏界面
                Logger.d("WelcomeActivity uc onCreate with flag FLAG_ACTIVITY_BROUGHT_TO_FRONT");
                activity.finish();
                return;
            }
        }

        if (iFuse instanceof ISplash) {
            ((ISplash) iFuse).initWelcomeActivity(activity, iSplashCallback);
        } else {
            // Here onSuccess is deferred to onAnimationEnd, so it depends on the callback actually
            // running the animation it receives through setAnimation.
            if (ParamsUtils.getHasSplashFlag(activity)) {
                Animation alphaAnimation = new AlphaAnimation(0.3f, 1f);
                alphaAnimation.setDuration(1500);

                alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        iSplashCallback.onSuccess(null);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                iSplashCallback.setAnimation(alphaAnimation);
            } else {
                iSplashCallback.onSuccess(null);
            }
        }
    }

    /**
     * No null check here, so this throws NullPointerException if the constructor found no
     * instance. The thread name is logged only after the channel's init returns.
     */
    public void init(Activity activity, GameInitInfo gameInitInfo, final ImplCallback implCallback) {
        iFuse.init(activity, gameInitInfo, implCallback);
        Logger.e("当前初始化所在线程的名字：" + Thread.currentThread().getName());

    }

    public void login(Activity activity) {
        iFuse.login(activity);
    }

    public void reLogin(Activity activity) {
        iFuse.reLogin(activity);
    }


    public void charge(Activity activity, GameChargeInfo gameChargeInfo) {
        iFuse.charge(activity, gameChargeInfo);
    }

    /**
     * If the channel does not implement IOrder, iRequestCallback is never called, so a caller
     * waiting on it gets no answer.
     */
    public void getOrderId(Activity activity, GameChargeInfo gameChargeInfo, IRequestCallback iRequestCallback) {
        if (iFuse instanceof IOrder) {
            ((IOrder) iFuse).getOrderId(activity, gameChargeInfo, iRequestCallback);
        }
    }

    public void roleCreate(Activity activity, GameRoleInfo gameRoleInfo) {
        if (iFuse instanceof IRole) {
            ((IRole) iFuse).roleCreate(activity, gameRoleInfo);
        }
    }


    public void roleLogin(Activity activity, GameRoleInfo gameRoleInfo) {
        if (iFuse instanceof IRole) {
            ((IRole) iFuse).roleLogin(activity, gameRoleInfo);
        }
    }

    public void roleUpgrade(Activity activity, GameRoleInfo gameRoleInfo) {
        if (iFuse instanceof IRole) {
            ((IRole) iFuse).roleUpgrade(activity, gameRoleInfo);
        }
    }


    /**
     * Called directly, so a null iFuse throws here, as in showExitView and onDestroy.
     */
    public boolean hasExitView(Activity activity) {
        return iFuse.hasExitView(activity);
    }

    public void showExitView(Activity activity) {
        iFuse.showExitView(activity);
    }


    public void onDestroy(Activity activity) {
        iFuse.onDestroy(activity);
    }


    /**
     * onCreate is forwarded through IActivityCycle2, while the other lifecycle calls use
     * IActivityCycle. A channel that implements only one of them receives only that set.
     */
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        Logger.e("========onCreate");
        if (iFuse instanceof IActivityCycle2) {
            ((IActivityCycle2) iFuse).onCreate(activity, savedInstanceState);
        }

    }

    public void onStart(Activity activity) {
        if (iFuse instanceof IActivityCycle) {
            ((IActivityCycle) iFuse).onStart(activity);
        }
    }

    public void onResume(Activity activity) {
        if (iFuse instanceof IActivityCycle) {
            ((IActivityCycle) iFuse).onResume(activity);
        }
    }

    /**
     * This overload is forwarded through ICloud, not IActivityCycle, so the two onResume variants
     * reach different interfaces.
     */
    public void onResume(Activity activity, boolean isSdk) {
        if (iFuse instanceof ICloud) {
            ((ICloud) iFuse).onResume(activity, isSdk);
        }
    }

    public void onReStart(Activity activity) {
        if (iFuse instanceof IActivityCycle) {
            ((IActivityCycle) iFuse).onReStart(activity);
        }
    }

    public void onPause(Activity activity) {
        if (iFuse instanceof IActivityCycle) {
            ((IActivityCycle) iFuse).onPause(activity);
        }
    }

    public void onStop(Activity activity) {
        if (iFuse instanceof IActivityCycle) {
            ((IActivityCycle) iFuse).onStop(activity);
        }
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (iFuse instanceof IActivityCycle) {
            ((IActivityCycle) iFuse).onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    public void onNewIntent(Activity activity, Intent intent) {
        if (iFuse instanceof IActivityCycle) {
            ((IActivityCycle) iFuse).onNewIntent(activity, intent);
        }
    }

    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        if (iFuse instanceof IActivityCycle) {
            ((IActivityCycle) iFuse).onConfigurationChanged(activity, newConfig);
        }
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        if (iFuse instanceof IActivityCycle) {
            ((IActivityCycle) iFuse).onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
        }
    }


    public String getChannelVersion() {
        return iFuse.getChannelVersion();
    }


    public String getChannelName() {
        return iFuse.getChannelName();
    }

    public Object extendFunctionExecute(Activity activity, String funcName, String jsonString) {
        return extendFunctionExecute(activity, funcName, jsonString, null);
    }


    /**
     * Only "sysInitInfo" on the Evtelix or SWHT channel reaches the SDK, through PlatformApiHelper
     * with a single String parameter. For those two channels funcName must be non-null, since
     * equals is called on it. The method always returns null.
     */
    public Object extendFunctionExecute(Activity activity, String funcName, String jsonString, Object obj) {

        if (channelId == PlatCIdMap.Evtelix && funcName.equals("sysInitInfo")) {
            PlatformApiHelper.callPlatformApi(iFuse, funcName, new Class[]{String.class}, new Object[]{jsonString});
        }
        if (channelId == PlatCIdMap.SWHT && funcName.equals("sysInitInfo")) {
            PlatformApiHelper.callPlatformApi(iFuse, funcName, new Class[]{String.class}, new Object[]{jsonString});
        }

        return null;
    }

    /**
     * Only the BiliBili, UC and YYB channels receive the order info; other channels ignore it. The
     * call is direct, so a null iFuse throws for those three channels.
     */
    public void setPrePayOrderInfo(GameChargeInfo gameChargeInfo) {
        if (channelId == PlatCIdMap.BiliBili || channelId == PlatCIdMap.UC || channelId == PlatCIdMap.YYB) {
            iFuse.setPrePayOrderInfo(gameChargeInfo);
        }
    }

    /**
     * Only Huawei with ISetting is set. The URL it receives is built by Host.getChannelNotifyUrl
     * from notifyUrl, the channel name and channelId, not notifyUrl itself.
     */
    public void setChannelNotify(String notifyUrl) {
        Logger.i("gameSite " + notifyUrl);
        if (channelId == PlatCIdMap.Huawei) {
            if (iFuse instanceof ISetting)
                ((ISetting) iFuse).setChannelNotifyUrl(Host.getChannelNotifyUrl(notifyUrl, getChannelName(), channelId));
        }
    }

    public void getOaid(Context context, IDevicesCallBack callBack) {
        if (iFuse instanceof IDevices) {
            ((IDevices) iFuse).getOaid(context, callBack);
        }
    }

    public void initJLib(Context context) {
        if (iFuse instanceof IDevices) {
            ((IDevices) iFuse).initJLib(context);
        }
    }

    /**
     * @return 是否是云游戏
     */
    public boolean isCloud() {
        // The short-circuit && means the cast happens only for ICloud instances. A null iFuse
        // gives false.
        return iFuse instanceof ICloud && ((ICloud) iFuse).isCloud();

    }

    public void sendMsgToLocal(int type, String data) {
        if (iFuse instanceof ICloud) {
            ((ICloud) iFuse).sendMsgToLocal(type, data);
        }
    }

    public void sendMsgToCloud(int type, String data) {
        if (iFuse instanceof ICloud) {
            ((ICloud) iFuse).sendMsgToCloud(type, data);
        }
    }

    public void cloudPay(String data) {
        if (iFuse instanceof ICloud) {
            ((ICloud) iFuse).cloudPay(data);
        }
    }

    public void registerCloudListener(CloudEventCallBack eventListener) {
        if (iFuse instanceof ICloud) {
            ((ICloud) iFuse).registerCloudListener(eventListener);
        }
    }

    public void registerNativeListener(NativeEventCallBack eventListener) {
        if (iFuse instanceof ICloud) {
            ((ICloud) iFuse).registerNativeListener(eventListener);
        }
    }

    /**
     * Returns null for channels that do not implement ICloud.
     */
    public Activity getCloudActivity() {
        if (iFuse instanceof ICloud) {
            return ((ICloud) iFuse).getCloudActivity();
        }
        return null;
    }

    public void initCloud(Context context) {
        if (iFuse instanceof ICloud) {
            ((ICloud) iFuse).initCloud(context);
        }
    }

    public void onUserAgreedAgreement(final Activity activity) {
        if (iFuse instanceof ISetting) {
            ((ISetting) iFuse).onUserAgreedAgreement(activity);
        }
    }

    /**
     * This goes through the IEvtelix interface. extendFunctionExecute instead reaches a method of
     * the same name by reflection, and only for Evtelix and SWHT.
     */
    public void sysInitInfo(String initInfo) {
        if (iFuse instanceof IEvtelix) {
            ((IEvtelix) iFuse).sysInitInfo(initInfo);
        }
    }
}
