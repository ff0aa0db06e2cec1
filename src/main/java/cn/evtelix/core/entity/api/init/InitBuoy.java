/*
 * Parses the floating-button config, keeping only is_show, which stays 1 when the key is absent.
 */
package cn.evtelix.core.entity.api.init;

import android.text.TextUtils;

import cn.evtelix.support.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class InitBuoy {

    public int is_show = 1;

    /**
     * Returns null for empty text or text that is not a JSON object, and a bean otherwise.
     */
    public static InitBuoy toBean(String json) {

        if(TextUtils.isEmpty(json))return null;

        InitBuoy initBuoy = null;

        try {
            JSONObject jsonObject = new JSONObject(json);

            initBuoy = new InitBuoy();

            if(JsonUtils.hasJsonKey(jsonObject,"is_show")){
                initBuoy.is_show = jsonObject.getInt("is_show");
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }


        return initBuoy;
    }
}
