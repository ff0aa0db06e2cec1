package cn.evtelix.gamesdk.base.inter;

import android.content.Context;
import android.os.Handler;

import cn.evtelix.gamesdk.base.entity.GameChargeInfo;

import org.json.JSONObject;

/**
 * This receives what an IFuse implementation reports back. The on*Finish methods keep the
 * IGameSdkCallback rule that code 0 is success. refreshToken and getOrderId instead hand their
 * results to an IRequestCallback, and login success also carries a Handler.
 */
public interface ImplCallback {
    /**
     * 登录成功
     */
    void onLoginSuccess(JSONObject loginResult, String userId, Handler handler);

    /**
     * 登录失败
     */
    void onLoginFail(int code, String message);

    /***注册上报**/
    void registerReport(String json);

    /**
     * 刷新Token
     *
     * @param context
     * @param json
     * @param requestCallback
     */
    void refreshToken(Context context, JSONObject json, IRequestCallback requestCallback);

    /**
     * 获取订单
     *
     * @param json
     * @param gameChargeInfo
     * @param requestCallback
     */
    void getOrderId(JSONObject json, GameChargeInfo gameChargeInfo, IRequestCallback requestCallback);

    /**
     * 初始化结果
     */
    void onInitFinish(int code, String message);

    /**
     * 支付结果
     *
     * @param code:0成功，其它失败
     * @param message
     */
    void onPayFinish(int code, String message);

    /**
     * 退出结果
     *
     * @param code:0成功，其它失败
     * @param message
     */
    void onExitFinish(int code, String message);

    /**
     * 重新登录结果
     *
     * @param code:0成功，其它失败
     * @param message
     */
    void onReLoginByFloatWindow(int code, String message);
}
