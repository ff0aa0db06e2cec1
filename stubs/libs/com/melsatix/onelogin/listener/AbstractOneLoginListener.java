/*
 * Stand-in for the carrier one-pass sign-in SDK (com.melsatix.onelogin), which is not available.
 * Only the members cn.evtelix.core.impl.login.onelogin.OneLoginUtils calls.
 */
package com.melsatix.onelogin.listener;

import org.json.JSONObject;

/**
 * 取号结果回调
 */
public abstract class AbstractOneLoginListener {

    /**
     * @param jo 成功：status 200、process_id、token、authcode；
     *           失败：status 非200、errorCode、msg
     */
    public abstract void onResult(JSONObject jo);
}
