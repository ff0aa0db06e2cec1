package cn.evtelix.core.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.provider.MediaStore;
import android.view.View;

import cn.evtelix.support.jarvis.Toast;

/**
 * 截图工具：把注册页（账号和密码）截图保存到相册
 */
public class ScreenshotUtil {

    /**
     * 截取 activity 当前显示的内容并保存到相册
     * 需要读写权限
     */
    public static void saveScreenshotFromActivity(Activity activity) {
        View view = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        String uri = MediaStore.Images.Media.insertImage(activity.getContentResolver(), bitmap, "evtelix_account_" + System.currentTimeMillis(), "账号截图");
        bitmap.recycle();
        Logcat.d("截图保存 : " + uri);
        Toast.toastInfo(activity, uri != null ? "账号截图已保存到相册" : "账号截图保存失败");
    }
}
