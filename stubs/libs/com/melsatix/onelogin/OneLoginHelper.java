/*
 * Stand-in for the carrier one-pass sign-in SDK (com.melsatix.onelogin), which is not available.
 * Only the members cn.evtelix.core.impl.login.onelogin.OneLoginUtils calls.
 *
 * There is no carrier here. Without an app id (ClConfig group "KsgGroup", key "ksg_appId") it answers
 * as a phone without mobile data does: status 500, errorCode "-20202". With one, it takes the phone
 * number of this "SIM" from the key "ksg_phone" of the same group (11 digits starting with 1) and answers
 * status 200 with the one-time token "onepass-<phone>", a process_id and an authcode. The back-end
 * stand-in accepts that token for the type-3 (one-pass) login. No authorisation page is shown.
 */
package com.melsatix.onelogin;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import cn.evtelix.gamesdk.base.utils.ClConfigUtils;

import com.melsatix.onelogin.config.OneLoginThemeConfig;
import com.melsatix.onelogin.context.AppContextHolder;
import com.melsatix.onelogin.listener.AbstractOneLoginListener;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class OneLoginHelper {

    private static final String TAG = "OneLogin";

    /**
     * 无数据流量（无法取号）
     */
    private static final String ERROR_NO_MOBILE_DATA = "-20202";

    private static final OneLoginHelper INSTANCE = new OneLoginHelper();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean logEnable;
    private String appId;

    private OneLoginHelper() {
    }

    public static OneLoginHelper with() {
        return INSTANCE;
    }

    public OneLoginHelper setLogEnable(boolean enable) {
        this.logEnable = enable;
        return this;
    }

    public OneLoginHelper init(Context context, String appId) {
        AppContextHolder.setContext(context);
        this.appId = appId;
        log("init appId=" + appId);
        return this;
    }

    /**
     * 预取号；替身无需预取，只记录
     */
    public void register(String userId, int timeout) {
        log("register timeout=" + timeout);
    }

    /**
     * 取号，结果在主线程回调
     */
    public void requestToken(OneLoginThemeConfig config, final AbstractOneLoginListener listener) {
        log("requestToken " + config);
        final JSONObject result = new JSONObject();
        try {
            // 未配置 appId 或取不到本机号码时，按无数据流量处理
            String phone = TextUtils.isEmpty(appId) ? null : readPhone();
            if (phone == null) {
                result.put("status", 500);
                result.put("errorCode", ERROR_NO_MOBILE_DATA);
                result.put("msg", "请开启数据流量");
            } else {
                result.put("status", 200);
                result.put("process_id", UUID.randomUUID().toString().replace("-", ""));
                result.put("token", "onepass-" + phone);
                result.put("authcode", UUID.randomUUID().toString().replace("-", ""));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        log("requestToken result " + result);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onResult(result);
                }
            }
        });
    }

    /**
     * 关闭授权页；替身没有授权页
     */
    public void dismissAuthActivity() {
        log("dismissAuthActivity");
    }

    /**
     * 本机号码：与 appId 同组的 ksg_phone，须为1开头的11位数字
     */
    private String readPhone() {
        Context context = AppContextHolder.getContext();
        if (context == null) {
            return null;
        }
        String phone = ClConfigUtils.getInstance(context).readProperties("KsgGroup", "ksg_phone");
        if (phone == null || !phone.matches("1\\d{10}")) {
            return null;
        }
        return phone;
    }

    private void log(String msg) {
        if (logEnable) {
            Log.d(TAG, msg);
        }
    }
}
