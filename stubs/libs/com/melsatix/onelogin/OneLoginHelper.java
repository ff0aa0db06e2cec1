/*
 * Stand-in for the carrier one-pass sign-in SDK (com.melsatix.onelogin), which is not available.
 * Only the members cn.evtelix.core.impl.login.onelogin.OneLoginUtils calls.
 *
 * There is no carrier here. Without an app id (ClConfig group "KsgGroup", key "ksg_appId") it answers
 * as a phone without mobile data does: status 500, errorCode "-20202". With one, it answers status 200
 * with the one-time token "onepass-<phone>" (phone: a generated 11-digit number starting with 1, as
 * there is no SIM here), a process_id and an authcode. The back-end stand-in accepts that token for
 * the type-3 (one-pass) login. No authorisation page is shown.
 */
package com.melsatix.onelogin;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.melsatix.onelogin.config.OneLoginThemeConfig;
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
        log("requestToken");
        final JSONObject result = new JSONObject();
        try {
            // 未配置 appId 时，按无数据流量处理
            if (TextUtils.isEmpty(appId)) {
                result.put("status", 500);
                result.put("errorCode", ERROR_NO_MOBILE_DATA);
                result.put("msg", "请开启数据流量");
            } else {
                result.put("status", 200);
                result.put("process_id", UUID.randomUUID().toString().replace("-", ""));
                // 本机号码：1开头的11位数字
                result.put("token", "onepass-1" + (1000000000L + (long) (Math.random() * 9000000000L)));
                result.put("authcode", UUID.randomUUID().toString().replace("-", ""));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        log("requestToken result " + result);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onResult(result);
            }
        });
    }

    /**
     * 关闭授权页；替身没有授权页
     */
    public void dismissAuthActivity() {
        log("dismissAuthActivity");
    }

    private void log(String msg) {
        if (logEnable) {
            Log.d(TAG, msg);
        }
    }
}
