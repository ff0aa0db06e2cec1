/*
 * Picks the ad provider for an ad channel id and creates it by reflection from a fixed class name.
 * The int-based getAd maps each known id to a class name and a log tag, then hands both to the
 * string-based getAd. That method loads the class and creates it through its no-arg constructor.
 * Load and creation failures are logged and turned into null, so callers must expect null both for
 * unknown ids and for ad modules that are not on the classpath.
 */
package cn.evtelix.gamesdk.impl;

import android.content.Context;

import cn.evtelix.gamesdk.base.entity.PlatAdMap;
import cn.evtelix.gamesdk.base.inter.IAd;
import cn.evtelix.gamesdk.base.utils.Logger;

/**
 * 平台广告实例获取
 */
public class PlatAdGenerator {

    /**
     * Each known id returns straight from its case. Unknown ids reach default and return the
     * initial null. The MI case differs only in that it logs nothing before delegating.
     */
    public static IAd getAd(Context context, int channelId) {
        IAd iAd = null;
        switch (channelId) {
            case PlatAdMap.Huawei:
                Logger.i("getAd huawei");
                return getAd("cn.evtelix.channel.huawei.ad.FuseAdHuawei", "huawei");
            case PlatAdMap.Vivo:
                Logger.i("getAd vivo");
                return getAd("cn.evtelix.channel.vivo.ad.FuseAdVivo", "vivo");
            case PlatAdMap.Oppo:
                Logger.i("getAd oppo");
                return getAd("cn.evtelix.channel.oppo.ad.FuseAdOppo", "oppo");
            case PlatAdMap.UC:
                Logger.i("getAd uc");
                return getAd("cn.evtelix.channel.uc.ad.FuseAdUc", "uc");
            case PlatAdMap.M4399:
                Logger.i("getAd 4399");
                return getAd("cn.evtelix.channel.m4399.ad.FuseAdM4399", "4399");
            case PlatAdMap.MI:
                return getAd("cn.evtelix.channel.xiaomi.ad.FuseAdXiaomi", "xiaomi");
            case PlatAdMap.CSJ:
                Logger.i("getAd csj");
                return getAd("cn.evtelix.channel.ad.csj.FuseAdCsj", "csj");
            case PlatAdMap.GDT:
                Logger.i("getAd gdt");
                return getAd("cn.evtelix.channel.ad.gdt.FuseAdGdt", "gdt");
            default:
                break;
        }
        return iAd;
    }


    /**
     * newInstance needs an accessible no-arg constructor. If the loaded class does not implement
     * IAd, the cast throws ClassCastException, a RuntimeException, so it is logged here and null
     * is returned as well.
     */
    public static IAd getAd(String className, String tag) {
        try {
            Class<?> cls = Class.forName(className);
            return (IAd) cls.newInstance();
        } catch (ClassNotFoundException e) {
            Logger.e(tag + " getAd ClassNotFoundException " + e.getMessage());
        } catch (RuntimeException e) {
            Logger.e(tag + " getAd  RuntimeException " + e.getMessage());
        } catch (IllegalAccessException e) {
            Logger.e(tag + " getAd IllegalAccessException " + e.getMessage());
        } catch (InstantiationException e) {
            Logger.e(tag + "  getAd InstantiationException " + e.getMessage());
        }
        return null;
    }


}
