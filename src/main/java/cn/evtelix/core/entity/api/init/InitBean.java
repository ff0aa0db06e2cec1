/*
 * Parses the init response string. Top-level URLs are copied as strings, while register_cfg,
 * gm_cfg and buoy_cfg are read as text and passed to InitRegister, InitGM and InitBuoy to parse in
 * turn. Absent keys leave their fields null.
 */
package cn.evtelix.core.entity.api.init;

import android.text.TextUtils;

import cn.evtelix.support.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 初始化接口
 */

public class InitBean {

    /**
     * 账号注册配置
     */
    public InitRegister initRegister;
    /**
     * 隐私政策地址
     */
    public String privacyNoticeUrl;
    /**
     * 服务协议地址
     */
    public String serviceAgreementUrl;
    /**
     * gm配置
     */
    public InitGM initGM;
    /**
     * 浮点配置
     */
    public InitBuoy initBuoy;


    /**
     * 防沉迷地址
     */
    public String juvenileReminderUrl;

    /**
     * Returns null for empty input or when the outer text is not a JSON object. A JSONException
     * after the bean exists returns it partly filled, with the remaining fields null.
     */
    public static InitBean toBean(String json) {

        if (TextUtils.isEmpty(json)) return null;

        InitBean initBean = null;
        try {

            JSONObject jsonObject = new JSONObject(json);
            initBean = new InitBean();

            if(JsonUtils.hasJsonKey(jsonObject,"register_cfg")){
                // getString on a nested object gives back its JSON text, which the nested toBean
                // parses again.
                initBean.initRegister = InitRegister.toBean(jsonObject.getString("register_cfg"));
            }

            if(JsonUtils.hasJsonKey(jsonObject,"privacy_notice_url")){
                initBean.privacyNoticeUrl = jsonObject.getString("privacy_notice_url");
            }

            if(JsonUtils.hasJsonKey(jsonObject,"service_agreement_url")){
                initBean.serviceAgreementUrl = jsonObject.getString("service_agreement_url");
            }

            if(JsonUtils.hasJsonKey(jsonObject,"gm_cfg")){
                initBean.initGM = InitGM.toBean(jsonObject.getString("gm_cfg"));
            }

            if(JsonUtils.hasJsonKey(jsonObject,"buoy_cfg")){
                initBean.initBuoy = InitBuoy.toBean(jsonObject.getString("buoy_cfg"));
            }

            if(JsonUtils.hasJsonKey(jsonObject,"juvenile_reminder_url")){
                initBean.juvenileReminderUrl = jsonObject.getString("juvenile_reminder_url");
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return initBean;

    }
}
