package cn.evtelix.core.utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;

import cn.evtelix.support.jarvis.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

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
        int width = view.getWidth();
        int height = view.getHeight();
        if (width <= 0 || height <= 0) {
            Logcat.e("截图失败，页面尚未显示");
            Toast.toastInfo(activity, "账号截图保存失败");
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        String fileName = "evtelix_account_" + System.currentTimeMillis() + ".png";
        boolean saved = saveImageToGallery(activity, bitmap, fileName);
        bitmap.recycle();
        Toast.toastInfo(activity, saved ? "账号截图已保存到相册" : "账号截图保存失败");
    }

    /**
     * 以PNG保存到相册的 Pictures 目录
     */
    private static boolean saveImageToGallery(Context context, Bitmap bitmap, String fileName) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ContentResolver resolver = context.getContentResolver();
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
            values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
            Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            if (uri == null) {
                Logcat.e("截图保存失败，无法创建相册文件");
                return false;
            }
            OutputStream out = null;
            try {
                out = resolver.openOutputStream(uri);
                if (out == null || !bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                    Logcat.e("截图保存失败，写入相册失败");
                    resolver.delete(uri, null, null);
                    return false;
                }
                Logcat.d("截图已保存 : " + uri);
                return true;
            } catch (IOException e) {
                e.printStackTrace();
                resolver.delete(uri, null, null);
                return false;
            } finally {
                closeQuietly(out);
            }
        }

        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        if (!dir.exists() && !dir.mkdirs()) {
            Logcat.e("截图保存失败，无法创建目录 : " + dir.getAbsolutePath());
            return false;
        }
        File file = new File(dir, fileName);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos)) {
                Logcat.e("截图保存失败，写入文件失败");
                return false;
            }
            fos.flush();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            closeQuietly(fos);
        }
        // 通知相册刷新
        MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, new String[]{"image/png"}, null);
        Logcat.d("截图已保存 : " + file.getAbsolutePath());
        return true;
    }

    private static void closeQuietly(OutputStream out) {
        if (out != null) {
            try {
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
