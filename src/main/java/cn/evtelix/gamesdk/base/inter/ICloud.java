/*
 * Cloud-game bridge. isCloud selects cloud mode versus scan-to-login, cloud and native event
 * listeners are registered separately, and messages travel both ways as an int type plus a string
 * body.
 */
package cn.evtelix.gamesdk.base.inter;

import android.app.Activity;
import android.content.Context;

/**
 * 云游戏功能
 */
public interface ICloud {
    /**
     * 是否为云游戏标识
     *
     * @return true：为云游戏 反正：为扫码登录
     */
    boolean isCloud();

    /***获取宿主activity**/
    Activity getCloudActivity();

    /**
     * 初始化游戏
     */
    void initCloud(Context context);

    /**
     * 注册云游戏回调
     */
    void registerCloudListener(CloudEventCallBack eventCallBack);

    /**
     * 注册手游回调
     */
    void registerNativeListener(NativeEventCallBack eventCallBack);

    /***发送信息到云端**/
    void sendMsgToCloud(int type, String msg);

    /***来自于云端的消息**/
    void sendMsgToLocal(int type, String msg);

    /***支付**/
    void cloudPay(String billNo);

    /**
     * Unlike IActivityCycle.onResume, this also takes a needReLogin flag.
     */
    void onResume(Activity activity, boolean needReLogin);
}
