/*
 * Reads the auto-registration switch and the emulator-interception switch from a JSON object into
 * a bean whose fields default to 1, meaning on.
 */
package cn.evtelix.core.entity.api;

import cn.evtelix.support.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class InitAutoRegister {


    /**
     * 自动注册 0:关闭 1:打开
     */
    public int autoRegisterSwitch = 1;
    /**
     * 模拟器拦截 0:关闭 1:开启
     */
    public int isInterceptSimulator = 1;

    /**
     * Never returns null. Each key is read only when present, and a JSONException stops parsing,
     * so any field not yet read keeps its default.
     */
    public static InitAutoRegister toBean(JSONObject jsonObject){

        InitAutoRegister initAutoRegister = new InitAutoRegister();

        try {
            if(JsonUtils.hasJsonKey(jsonObject,"auto_register_switch")){
                initAutoRegister.autoRegisterSwitch = jsonObject.getInt("auto_register_switch");
            }


            if(JsonUtils.hasJsonKey(jsonObject,"is_intercept_simulator")){
                initAutoRegister.isInterceptSimulator = jsonObject.getInt("is_intercept_simulator");
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return initAutoRegister;
    }
}
