package cn.evtelix.gamesdk.base.utils;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

/**
 * 第三方库配置 assets/evtelix/cl_config.properties，键为 "分组.键名"
 */
public class ClConfigUtils {

    private static final String FILE_NAME = "evtelix/cl_config.properties";

    private static volatile ClConfigUtils mInstance;

    private final Properties properties = new Properties();

    private ClConfigUtils(Context context) {
        try (InputStream in = context.getAssets().open(FILE_NAME)) {
            properties.load(new InputStreamReader(in, "UTF-8"));
        } catch (IOException e) {
            Logger.e("读取" + FILE_NAME + "失败：" + e.getMessage());
        }
    }

    public static ClConfigUtils getInstance(Context context) {
        if (mInstance == null) {
            synchronized (ClConfigUtils.class) {
                if (mInstance == null) {
                    mInstance = new ClConfigUtils(context);
                }
            }
        }
        return mInstance;
    }

    /**
     * @return 配置值，没有配置时为空字符串
     */
    public String readProperties(String group, String key) {
        return properties.getProperty(group + "." + key, "").trim();
    }
}
