package cn.evtelix.support;

import android.content.Context;

/**
 * 按名称查找资源id（资源都在应用包名下）
 */
public class ResUtils {

    /**
     * @param name 资源名
     * @param type 资源类型：id、layout、drawable、string、style、anim ...
     */
    public static int getResId(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
