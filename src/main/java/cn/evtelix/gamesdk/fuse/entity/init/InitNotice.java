/*
 * Parses a notice JSON string into an InitNotice, copying each of its six keys only when present,
 * so missing strings stay null and missing counts stay 0.
 */
package cn.evtelix.gamesdk.fuse.entity.init;

import android.text.TextUtils;

import cn.evtelix.support.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 公告信息Bean
 */
public class InitNotice {
    public String notice_id;

    public String title;

    public String content;

    public String url;

    public int show_count;

    public int is_intercept_login;

    /**
     * Empty input, or input that is not a JSON object, returns null. A value of the wrong type,
     * such as a non-numeric show_count, throws inside the try. Because keys are read in
     * declaration order, the bean comes back with only the fields read before that key.
     */
    public static InitNotice toBean(String data) {
        if (TextUtils.isEmpty(data)) return null;
        InitNotice notice = null;
        try {
            JSONObject object = new JSONObject(data);
            notice = new InitNotice();
            if (JsonUtils.hasJsonKey(object, "notice_id"))
                notice.notice_id = object.getString("notice_id");

            if (JsonUtils.hasJsonKey(object, "title"))
                notice.title = object.getString("title");

            if (JsonUtils.hasJsonKey(object, "content"))
                notice.content = object.getString("content");

            if (JsonUtils.hasJsonKey(object, "url"))
                notice.url = object.getString("url");

            if (JsonUtils.hasJsonKey(object, "show_count"))
                notice.show_count = object.getInt("show_count");

            // is_intercept_login is read as an int, not a boolean, so a JSON true here throws and
            // leaves it 0.
            if (JsonUtils.hasJsonKey(object, "is_intercept_login"))
                notice.is_intercept_login = object.getInt("is_intercept_login");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return notice;
    }

    @Override
    public String toString() {
        return "InitNotice{" +
                "notice_id='" + notice_id + '\'' +
                ", title='" + title + '\'' +
                ", content='" + content + '\'' +
                ", url='" + url + '\'' +
                ", show_count=" + show_count +
                ", is_intercept_login=" + is_intercept_login +
                '}';
    }
}
