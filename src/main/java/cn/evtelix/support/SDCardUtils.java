package cn.evtelix.support;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.util.zip.ZipFile;

public class SDCardUtils {

    /**
     * 应用私有目录下该文件夹所在存储的可用空间（字节）
     */
    public static long getFreeSpace(Context context, String dirName) {
        return getPrivateRoot(context).getUsableSpace();
    }

    /**
     * 应用私有的文件夹路径（外部存储的应用目录，不可用时为内部存储），不负责创建
     */
    public static String getPrivatePath(Context context, String dirName) {
        return new File(getPrivateRoot(context), dirName).getAbsolutePath();
    }

    /**
     * 文件存在且是完整的apk（zip能完整打开）
     */
    public static boolean isApkFileExists(File file) {
        if (!file.isFile()) {
            return false;
        }
        ZipFile zipFile = null;
        try {
            zipFile = new ZipFile(file);
            return zipFile.size() > 0;
        } catch (IOException e) {
            return false;
        } finally {
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private static File getPrivateRoot(Context context) {
        File root = context.getExternalFilesDir(null);
        if (root == null) {
            root = context.getFilesDir();
        }
        return root;
    }
}
