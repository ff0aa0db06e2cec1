/*
 * Turns a JSON string into an InitH5 that holds only game_url.
 */
package cn.evtelix.gamesdk.fuse.entity.init;

import android.text.TextUtils;

import cn.evtelix.support.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * H5信息Bean
 */
public class InitH5 {
    public String game_url;

    /**
     * Empty input returns null, and malformed JSON is printed and also yields null; valid JSON
     * without game_url gives a bean whose game_url is null.
     */
    public static InitH5 toBean(String data) {
        if (TextUtils.isEmpty(data)) return null;
        InitH5 h5 = null;
        try {
            JSONObject object = new JSONObject(data);
            h5 = new InitH5();
            if (JsonUtils.hasJsonKey(object, "game_url"))
                h5.game_url = object.getString("game_url");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return h5;
    }

    @Override
    public String toString() {
        return "InitH5{" +
                "game_url='" + game_url + '\'' +
                '}';
    }
}
