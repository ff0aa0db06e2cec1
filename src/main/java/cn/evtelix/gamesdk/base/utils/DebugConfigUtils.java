package cn.evtelix.gamesdk.base.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * 调试环境配置：测试人员放在 files/evtelix_debug.properties（默认没有）
 * hostMode：空为正式，outer 为外网测试，inner 为内网调试（使用 localSdk、localPay）
 */
public class DebugConfigUtils {

    private static final String FILE_NAME = "evtelix_debug.properties";

    private static volatile DebugConfigUtils mInstance;

    private final Properties properties = new Properties();

    public static DebugConfigUtils getInstance(Context context) {
        if (mInstance == null) {
            synchronized (DebugConfigUtils.class) {
                if (mInstance == null) {
                    mInstance = new DebugConfigUtils();
                }
            }
        }
        mInstance.load(context);
        return mInstance;
    }

    private synchronized void load(Context context) {
        properties.clear();
        File file = new File(context.getFilesDir(), FILE_NAME);
        if (!file.exists()) {
            return;
        }
        try (InputStream in = new FileInputStream(file)) {
            properties.load(in);
        } catch (IOException e) {
            Logger.e("读取调试配置失败：" + e.getMessage());
        }
    }

    public synchronized String getHostMode() {
        return properties.getProperty("hostMode", "").trim();
    }

    public synchronized String getLocalSdk() {
        return properties.getProperty("localSdk", "").trim();
    }

    public synchronized String getLocalPay() {
        return properties.getProperty("localPay", "").trim();
    }
}
