/*
 * Parses the gm config string into gm_info and gm_url, both of which stay empty strings when their
 * keys are absent.
 */
package cn.evtelix.core.entity.api.init;

import android.text.TextUtils;

import cn.evtelix.support.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class InitGM {

    public String gm_info = "";

    public String gm_url = "";

    /**
     * Returns null on empty input or when the text is not a JSON object; otherwise it returns a
     * bean holding whichever keys were read.
     */
    public static InitGM toBean(String json) {
        if(TextUtils.isEmpty(json))return null;

        InitGM initGm = null;
        try {

            JSONObject jsonObject = new JSONObject(json);
            initGm = new InitGM();

            if(JsonUtils.hasJsonKey(jsonObject,"gm_info")){
                initGm.gm_info = jsonObject.getString("gm_info");
            }


            if(JsonUtils.hasJsonKey(jsonObject,"gm_url")){
                initGm.gm_url = jsonObject.getString("gm_url");
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return initGm;
    }
}
