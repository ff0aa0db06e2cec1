/*
 * Parses a JSON string into three integer switches, login, pay and model, each defaulting to 0
 * when its key is absent.
 */
package cn.evtelix.gamesdk.fuse.entity.init;

import android.text.TextUtils;

import cn.evtelix.support.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 实名认证信息Bean
 */
public class InitRealNameSwitch {
    /**
     * Starting at 0 means an absent key and an explicit 0 look the same to readers.
     */
    public int login = 0;

    public int pay = 0;

    public int model = 0;

    /**
     * Returns null for empty or malformed input; a non-integer value stops parsing at that key,
     * keeping the values read so far and 0 for the rest.
     */
    public static InitRealNameSwitch toBean(String data) {
        if (TextUtils.isEmpty(data)) return null;
        InitRealNameSwitch real_name_switch = null;
        try {
            JSONObject object = new JSONObject(data);
            real_name_switch = new InitRealNameSwitch();
            if (JsonUtils.hasJsonKey(object, "login"))
                real_name_switch.login = object.getInt("login");
            if (JsonUtils.hasJsonKey(object, "pay"))
                real_name_switch.pay = object.getInt("pay");

            if (JsonUtils.hasJsonKey(object, "model"))
                real_name_switch.model = object.getInt("model");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return real_name_switch;
    }

    @Override
    public String toString() {
        return "InitRealNameSwitch{" +
                "login=" + login +
                ", pay=" + pay +
                ", model=" + model +
                '}';
    }
}
