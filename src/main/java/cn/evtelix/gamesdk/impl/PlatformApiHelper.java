package cn.evtelix.gamesdk.impl;

import cn.evtelix.gamesdk.base.utils.Logger;

import java.lang.reflect.Method;

/**
 * 通过反射调用平台实例上的扩展接口（接口中没有声明的方法）
 */
public class PlatformApiHelper {

    public static Object callPlatformApi(Object platform, String funcName, Class<?>[] types, Object[] args) {
        if (platform == null) {
            Logger.i("调用 " + funcName + " 失败，平台未加载");
            return null;
        }
        try {
            Method method = platform.getClass().getMethod(funcName, types);
            return method.invoke(platform, args);
        } catch (NoSuchMethodException e) {
            Logger.i(platform.getClass().getSimpleName() + " 不支持 " + funcName);
        } catch (Exception e) {
            Logger.e("调用 " + funcName + " 出错 " + e.getMessage());
        }
        return null;
    }
}
