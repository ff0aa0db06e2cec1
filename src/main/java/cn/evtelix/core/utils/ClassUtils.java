package cn.evtelix.core.utils;

public class ClassUtils {

    /**
     * 判断类是否存在（是否接入了对应的库）
     */
    public static boolean isExist(String className) {
        try {
            Class.forName(className);
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }
}
