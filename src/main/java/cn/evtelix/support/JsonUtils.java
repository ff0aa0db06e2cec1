package cn.evtelix.support;

import org.json.JSONObject;

public class JsonUtils {

    /**
     * json中是否有该字段且值不为null
     */
    public static boolean hasJsonKey(JSONObject jsonObject, String key) {
        return jsonObject.has(key) && !jsonObject.isNull(key);
    }
}
