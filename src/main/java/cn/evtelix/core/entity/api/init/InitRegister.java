/*
 * Parses the registration config into three integer switches, for account, auto account and
 * phone-code registration, each left at 1 unless the JSON sets it.
 */
package cn.evtelix.core.entity.api.init;

import android.text.TextUtils;

import cn.evtelix.support.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class InitRegister {

    public int account = 1;
    public int auto_account = 1;
    public int phone_code = 1;

    /**
     * Returns null for empty or non-object text. getInt accepts numbers or numeric strings such as
     * "0"; any other value throws, which stops parsing and leaves the later switches at 1.
     */
    public static InitRegister toBean(String json) {

        if(TextUtils.isEmpty(json))return null;

        InitRegister initRegister = null;
        try {
            JSONObject jsonObject = new JSONObject(json);
            initRegister = new InitRegister();

            if(JsonUtils.hasJsonKey(jsonObject,"account")){
                initRegister.account = jsonObject.getInt("account");
            }

            if(JsonUtils.hasJsonKey(jsonObject,"auto_account")){
                initRegister.auto_account = jsonObject.getInt("auto_account");
            }

            if(JsonUtils.hasJsonKey(jsonObject,"phone_code")){
                initRegister.phone_code = jsonObject.getInt("phone_code");
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return initRegister;
    }
}
