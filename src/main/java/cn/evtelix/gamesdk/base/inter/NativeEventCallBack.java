package cn.evtelix.gamesdk.base.inter;

/**
 * 手游回调事件
 */
public interface NativeEventCallBack {
    /***登录失效**/
    void relogin();

    /**
     * 初始化成功
     */
    void initSuccess(String adId);
}
