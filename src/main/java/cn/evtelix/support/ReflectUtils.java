package cn.evtelix.support;

import java.lang.reflect.Method;

public class ReflectUtils {

    /**
     * 反射调用静态方法，调用失败返回null
     *
     * @param className  类全名
     * @param methodName 方法名
     * @param paramTypes 参数类型
     * @param params     参数
     */
    public static Object callStaticMethod(String className, String methodName, Class<?>[] paramTypes, Object[] params) {
        try {
            Class<?> clazz = Class.forName(className);
            Method method = clazz.getDeclaredMethod(methodName, paramTypes);
            method.setAccessible(true);
            return method.invoke(null, params);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
