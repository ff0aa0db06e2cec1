package cn.evtelix.gamesdk.fuse.entity.pay;

import android.text.TextUtils;

import cn.evtelix.support.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 下单返回信息Bean
 */
public class PayBean {
    public String orderId = "";

    // 支付页面地址
    public String channelNotifyUrl = "";

    public String payInside = "";

    public String extChannelResp = "";

    public static PayBean toBean(String data) {
        if (TextUtils.isEmpty(data)) return null;
        PayBean bean = null;
        try {
            JSONObject object = new JSONObject(data);
            bean = new PayBean();
            if (JsonUtils.hasJsonKey(object, "order_id"))
                bean.orderId = object.getString("order_id");
            if (JsonUtils.hasJsonKey(object, "channel_notify_url"))
                bean.channelNotifyUrl = object.getString("channel_notify_url");
            if (JsonUtils.hasJsonKey(object, "pay_inside"))
                bean.payInside = object.getString("pay_inside");
            if (JsonUtils.hasJsonKey(object, "ext_channel_resp"))
                bean.extChannelResp = object.getString("ext_channel_resp");
        } catch (JSONException e) {
            e.printStackTrace();
            bean = null;
        }
        return bean;
    }
}
