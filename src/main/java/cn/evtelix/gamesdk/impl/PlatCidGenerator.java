/*
 * Creates the channel SDK object (IFuse) for a platform channel id. Evtelix is built directly with
 * new. Every other listed channel is loaded by class name through getIFuse, which logs load and
 * creation failures and returns null. Unknown ids also yield null, so callers must check the
 * result before use.
 */
package cn.evtelix.gamesdk.impl;

import android.content.Context;

import cn.evtelix.gamesdk.base.entity.PlatCIdMap;
import cn.evtelix.gamesdk.base.inter.IFuse;
import cn.evtelix.gamesdk.base.utils.Logger;
import cn.evtelix.gamesdk.impl.sdk.FuseSdkEvtelix;

public class PlatCidGenerator {
    /**
     * Each reflective case returns early on success. On failure, break leads to the final return,
     * which gives the same null, so the result always equals what getIFuse returned.
     */
    public static IFuse getPlatformInstance(Context context, int channelId) {
        IFuse iFuse = null;
        switch (channelId) {
            case PlatCIdMap.Evtelix:
                Logger.i("run evtelix sdk now!!");
                // Built with new rather than by reflection, so this case cannot fail on a missing
                // class.
                iFuse = new FuseSdkEvtelix();
                break;
            case PlatCIdMap.Huawei://华为
                iFuse = getIFuse("cn.evtelix.channel.huawei.FuseSdkHuawei", "huawei");
                if (iFuse != null) return iFuse;
                break;
            case PlatCIdMap.Vivo://vivo
                Logger.i("run Vivo sdk now!!");
                iFuse = getIFuse("cn.evtelix.channel.vivo.FuseSdkVivo", "vivo");
                if (iFuse != null) return iFuse;
                break;
            case PlatCIdMap.Oppo://oppo
                Logger.i("run Vivo Oppo now!!");
                iFuse = getIFuse("cn.evtelix.channel.oppo.FuseSdkOppo", "oppo");
                if (iFuse != null) return iFuse;
                break;
            case PlatCIdMap.UC://uc
                Logger.i("run uc sdk now!!");
                iFuse = getIFuse("cn.evtelix.channel.uc.FuseSdkUc", "uc");
                if (iFuse != null) return iFuse;
                break;
            case PlatCIdMap.M4399://4399
                Logger.i("run 4399 sdk now!!");
                iFuse = getIFuse("cn.evtelix.channel.m4399.FuseSdkM4399", "4399");
                if (iFuse != null) return iFuse;
                break;
            case PlatCIdMap.MI://xiaomi
                Logger.i("run xiaomi sdk now!!");
                iFuse = getIFuse("cn.evtelix.channel.xiaomi.FuseSdkXiaomi", "xiaomi");
                if (iFuse != null) return iFuse;
                break;
            case PlatCIdMap.YYB://yyb
                Logger.i("run yyb sdk now!!");
                iFuse = getIFuse("cn.evtelix.channel.yyb.FuseSdkYyb", "yyb");
                if (iFuse != null) return iFuse;
                break;
            case PlatCIdMap.BiliBili://哔哩哔哩
                Logger.i("run bilibili sdk now!!");
                iFuse = getIFuse("cn.evtelix.channel.bilibili.FuseSdkBilibili", "bilibili");
                if (iFuse != null) return iFuse;
                break;
            case PlatCIdMap.SWHT:
                iFuse = getIFuse("cn.evtelix.channel.swht.FuseSdkSw", "swht");
                if (iFuse != null) return iFuse;
                break;
            case PlatCIdMap.ZhangGun:
                iFuse = getIFuse("cn.evtelix.channel.zhangkun.FuseSdkZK", "zhangkun");
                if (iFuse != null) return iFuse;
                break;
            default:
                break;
        }
        return iFuse;
    }


    /**
     * newInstance needs an accessible no-arg constructor. A class that does not implement IFuse
     * makes the cast throw ClassCastException, a RuntimeException, which is logged and turned into
     * null.
     */
    public static IFuse getIFuse(String className, String tag) {
        try {
            Class<?> cls = Class.forName(className);
            return (IFuse) cls.newInstance();
        } catch (ClassNotFoundException e) {
            Logger.e(tag + " getIFuse ClassNotFoundException " + e.getMessage());
        } catch (RuntimeException e) {
            Logger.e(tag + " getIFuse  RuntimeException " + e.getMessage());
        } catch (IllegalAccessException e) {
            Logger.e(tag + " getIFuse IllegalAccessException " + e.getMessage());
        } catch (InstantiationException e) {
            Logger.e(tag + "  getIFuse InstantiationException " + e.getMessage());
        }
        return null;
    }
}
