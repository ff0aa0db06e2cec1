/*
 * Parses a JSON string into an InitTFSdk with a platform id defaulting to -1 and four integer
 * flags defaulting to 0.
 */
package cn.evtelix.gamesdk.fuse.entity.init;

import android.text.TextUtils;

import cn.evtelix.support.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * TFSDK信息Bean
 */
public class InitTFSdk {
    /**
     * -1 remains when the key is absent or its value cannot be read as an int.
     */
    public int tf_platform_id = -1;

    public int active = 0;

    public int register = 0;

    public int order = 0;

    public int order_success = 0;

    /**
     * Empty input, or input that is not a JSON object, returns null.
     */
    public static InitTFSdk toBean(String data) {
        if (TextUtils.isEmpty(data)) return null;
        InitTFSdk sdk = null;
        try {
            JSONObject object = new JSONObject(data);
            sdk = new InitTFSdk();
            // optInt does not throw, so a non-integer tf_platform_id falls back to -1 instead of
            // ending the parse, unlike the getInt reads below.
            if (JsonUtils.hasJsonKey(object, "tf_platform_id"))
                sdk.tf_platform_id = object.optInt("tf_platform_id", -1);
            if (JsonUtils.hasJsonKey(object, "active"))
                sdk.active = object.getInt("active");
            if (JsonUtils.hasJsonKey(object, "register"))
                sdk.register = object.getInt("register");
            if (JsonUtils.hasJsonKey(object, "order"))
                sdk.order = object.getInt("order");
            if (JsonUtils.hasJsonKey(object, "order_success"))
                sdk.order_success = object.getInt("order_success");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return sdk;
    }

    @Override
    public String toString() {
        return "InitTFSdk{" +
                "tf_platform_id=" + tf_platform_id +
                ", active=" + active +
                ", register=" + register +
                ", order=" + order +
                ", order_success=" + order_success +
                '}';
    }
}
