package cn.evtelix.core.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

/**
 * 登录等页面的基类Activity
 */
public class BaseFragmentActivity extends FragmentActivity {

    /**
     * 打开页面
     *
     * @param context 上下文，非Activity时以新任务栈打开
     * @param clazz   要打开的页面
     */
    public static void start(Context context, Class<?> clazz) {
        Intent intent = new Intent(context, clazz);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * 打开页面并等待返回结果
     *
     * @param activity    发起页面
     * @param clazz       要打开的页面
     * @param requestCode 请求码
     */
    public static void startForResult(Activity activity, Class<?> clazz, int requestCode) {
        Intent intent = new Intent(activity, clazz);
        activity.startActivityForResult(intent, requestCode);
    }
}
