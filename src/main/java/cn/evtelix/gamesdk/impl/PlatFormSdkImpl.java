package cn.evtelix.gamesdk.impl;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import cn.evtelix.gamesdk.base.entity.GameChargeInfo;
import cn.evtelix.gamesdk.base.entity.PlatformIdMap;
import cn.evtelix.gamesdk.base.inter.IApplication;
import cn.evtelix.gamesdk.base.inter.IToufang;
import cn.evtelix.gamesdk.base.utils.Logger;

/**
 * 投放（归因）SDK实现，按包的 form id 加载对应的投放插件
 */
public class PlatFormSdkImpl {

    private IToufang iToufang;

    public PlatFormSdkImpl(int formId, int formGroupId) {
        iToufang = getToufang(formId);
        if (iToufang == null) {
            Logger.e("投放SDK初始化失败,请检查form id和投放包是否一致 " + formId + "_" + formGroupId);
        }
    }

    private static IToufang getToufang(int formId) {
        switch (formId) {
            case PlatformIdMap.GDT:
                Logger.i("加载广点通投放");
                return getToufang("cn.evtelix.toufang.gdt.ToufangGdt", "gdt");
            case PlatformIdMap.TikTok:
                Logger.i("加载巨量引擎投放");
                return getToufang("cn.evtelix.toufang.tiktok.ToufangTikTok", "tiktok");
            case PlatformIdMap.Baidu:
                Logger.i("加载百度投放");
                return getToufang("cn.evtelix.toufang.baidu.ToufangBaidu", "baidu");
            case PlatformIdMap.BaiduSearch:
                Logger.i("加载百度搜索投放");
                return getToufang("cn.evtelix.toufang.baidu.ToufangBaiduSearch", "baiduSearch");
            case PlatformIdMap.KS:
                Logger.i("加载快手投放");
                return getToufang("cn.evtelix.toufang.ks.ToufangKs", "ks");
            default:
                return null;
        }
    }

    private static IToufang getToufang(String className, String tag) {
        try {
            return (IToufang) Class.forName(className).newInstance();
        } catch (Exception e) {
            Logger.e(tag + " 投放插件加载失败 " + e.getClass().getSimpleName() + " " + e.getMessage());
        }
        return null;
    }

    public void attachBaseContext(Application application, Context base) {
        if (iToufang instanceof IApplication) {
            ((IApplication) iToufang).attachBaseContext(application, base);
        }
    }

    public void initApplication(Application application) {
        if (iToufang instanceof IApplication) {
            ((IApplication) iToufang).initApplication(application);
        }
    }

    public void onUserAgreedAgreement(Activity activity) {
        PlatformApiHelper.callPlatformApi(iToufang, "onUserAgreedAgreement", new Class[]{Activity.class}, new Object[]{activity});
    }

    public void registerReport(Activity activity, String packageId) {
        if (iToufang != null) {
            iToufang.registerReport(activity, packageId);
        }
    }

    public void charge(Activity activity, GameChargeInfo info) {
        PlatformApiHelper.callPlatformApi(iToufang, "charge", new Class[]{Activity.class, GameChargeInfo.class}, new Object[]{activity, info});
    }

    public void onPause(Activity activity) {
        PlatformApiHelper.callPlatformApi(iToufang, "onPause", new Class[]{Activity.class}, new Object[]{activity});
    }

    public void onDestroy(Activity activity) {
        PlatformApiHelper.callPlatformApi(iToufang, "onDestroy", new Class[]{Activity.class}, new Object[]{activity});
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        PlatformApiHelper.callPlatformApi(iToufang, "onRequestPermissionsResult",
                new Class[]{Activity.class, int.class, String[].class, int[].class},
                new Object[]{activity, requestCode, permissions, grantResults});
    }
}
