/*
 * Parses a game-update JSON string into an InitUpdate, reading six keys in declaration order and
 * setting each only when present.
 */
package cn.evtelix.gamesdk.fuse.entity.init;

import android.text.TextUtils;

import cn.evtelix.support.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 游戏更新信息Bean
 */
public class InitUpdate {
    public String update_id;

    /**
     * is_update and model are int fields, so they stay 0 rather than null when their keys are
     * absent.
     */
    public int is_update;

    public String title;

    public String content;

    public String url;

    public int model;

    /**
     * Empty input, or text that is not a JSON object, returns null. If a value has the wrong type,
     * such as a non-numeric string for is_update, getInt throws. The bean is then returned with
     * only the earlier fields set.
     */
    public static InitUpdate toBean(String data) {
        if (TextUtils.isEmpty(data)) return null;
        InitUpdate update = null;
        try {
            JSONObject object = new JSONObject(data);
            update = new InitUpdate();
            if (JsonUtils.hasJsonKey(object, "update_id"))
                update.update_id = object.getString("update_id");
            if (JsonUtils.hasJsonKey(object, "is_update"))
                update.is_update = object.getInt("is_update");
            if (JsonUtils.hasJsonKey(object, "title"))
                update.title = object.getString("title");
            if (JsonUtils.hasJsonKey(object, "content"))
                update.content = object.getString("content");
            if (JsonUtils.hasJsonKey(object, "url"))
                update.url = object.getString("url");
            // model is read last, so any earlier type error leaves it at 0 even if the key exists.
            if (JsonUtils.hasJsonKey(object, "model"))
                update.model = object.getInt("model");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return update;
    }

    @Override
    public String toString() {
        return "InitUpdate{" +
                "update_id='" + update_id + '\'' +
                ", is_update=" + is_update +
                ", title='" + title + '\'' +
                ", content='" + content + '\'' +
                ", url='" + url + '\'' +
                ", model=" + model +
                '}';
    }
}
