package cn.evtelix.gamesdk.base.utils;

import android.content.Context;
import android.text.TextUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

/**
 * 读取包内参数 assets/evtelix/evtelix_game.properties
 */
public class ParamsUtils {

    private static final String FILE_NAME = "evtelix/evtelix_game.properties";

    private static Properties properties;

    private static synchronized String getValue(Context context, String key) {
        if (properties == null) {
            Properties p = new Properties();
            try (InputStream in = context.getAssets().open(FILE_NAME)) {
                p.load(new InputStreamReader(in, "UTF-8"));
            } catch (IOException e) {
                Logger.e("读取" + FILE_NAME + "失败：" + e.getMessage());
            }
            properties = p;
        }
        String value = properties.getProperty(key);
        return value == null ? "" : value.trim();
    }

    private static int getInt(Context context, String key) {
        String value = getValue(context, key);
        if (TextUtils.isEmpty(value)) {
            return -1;
        }
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            Logger.e(key + "参数异常：" + value);
            return -1;
        }
    }

    public static String getGid(Context context) {
        return getValue(context, "HL_GID");
    }

    public static String getGameSite(Context context) {
        return getValue(context, "HL_GAME_SITE");
    }

    public static int getCid(Context context) {
        return getInt(context, "HL_CID");
    }

    public static int getFormId(Context context) {
        return getInt(context, "HL_FORM_ID");
    }

    public static int getFormGroupId(Context context) {
        return getInt(context, "HL_FORM_GID");
    }

    public static String getAid(Context context) {
        return getValue(context, "HL_AID");
    }

    public static boolean getOWNDebug(Context context) {
        return Boolean.parseBoolean(getValue(context, "HL_DEBUG"));
    }

    public static boolean getHasSplashFlag(Context context) {
        return Boolean.parseBoolean(getValue(context, "HL_SPLASH"));
    }
}
