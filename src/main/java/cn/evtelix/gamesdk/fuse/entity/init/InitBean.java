/*
 * Parses the init response JSON into an InitBean. The required "union" object is split into
 * optional notice, update, H5, TF SDK and real-name sections through each section's toBean. The
 * optional "evtelix" object is kept raw, with its two agreement URLs pulled out. A JSONException
 * is printed, and the partly filled bean is returned, or null if the failure came before the bean
 * was created.
 */
package cn.evtelix.gamesdk.fuse.entity.init;

import android.text.TextUtils;

import cn.evtelix.gamesdk.base.utils.Logger;
import cn.evtelix.support.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 初始化信息Bean
 */
public class InitBean {
    public InitUnion union;

    public JSONObject evtelix;

    public String serviceAgreementUrl;

    public String privacyUrl;

    /**
     * Empty input returns null; if data is not a JSON object or lacks "union", getJSONObject
     * throws before the bean exists, so null is returned too.
     */
    public static InitBean toInitBean(String data) {
        if (TextUtils.isEmpty(data)) return null;
        InitBean bean = null;
        try {
            JSONObject object = new JSONObject(data);
            JSONObject union = object.getJSONObject("union");
            bean = new InitBean();
            InitUnion init_union = new InitUnion();
            // Each section is parsed only when its key exists, so a missing key leaves that field
            // null; the nested value is read as a string and parsed again by the section's own
            // toBean.
            if (JsonUtils.hasJsonKey(union, "init_notice"))
                init_union.init_notice = InitNotice.toBean(union.getString("init_notice"));

            if (JsonUtils.hasJsonKey(union, "init_update"))
                init_union.init_update = InitUpdate.toBean(union.getString("init_update"));

            if (JsonUtils.hasJsonKey(union, "init_h5"))
                init_union.init_h5 = InitH5.toBean(union.getString("init_h5"));

            if (JsonUtils.hasJsonKey(union, "init_tf_sdk"))
                init_union.init_tf_sdk = InitTFSdk.toBean(union.getString("init_tf_sdk"));

            if (JsonUtils.hasJsonKey(union, "real_name_switch"))
                init_union.init_real_name_switch = InitRealNameSwitch.toBean(union.getString("real_name_switch"));

            bean.union = init_union;

            if (JsonUtils.hasJsonKey(object, "evtelix")) {
                bean.evtelix = object.getJSONObject("evtelix");
                Logger.i("=========" + bean.evtelix.toString());

                if (JsonUtils.hasJsonKey(bean.evtelix, "service_agreement_url"))
                    bean.serviceAgreementUrl = bean.evtelix.getString("service_agreement_url");
                Logger.i("=========" + bean.serviceAgreementUrl);

                if (JsonUtils.hasJsonKey(bean.evtelix, "privacy_notice_url"))
                    bean.privacyUrl = bean.evtelix.getString("privacy_notice_url");
                Logger.i("=========" + bean.privacyUrl);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return bean;
    }

    @Override
    public String toString() {
        return "InitBean{" +
                "union=" + union +
                ", evtelix=" + evtelix +
                '}';
    }
}
