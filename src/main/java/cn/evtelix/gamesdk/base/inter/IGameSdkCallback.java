package cn.evtelix.gamesdk.base.inter;

/**
 * Every result uses code 0 for success and any other value for failure. reLoginByFloatWindow is
 * separate from loginOnFinish.
 */
public interface IGameSdkCallback {

    /**
     * 初始化结果
     *
     * @param code:0成功，其它失败
     * @param message
     */
    void initOnFinish(int code, String message);

    /**
     * 登录结果
     *
     * @param code:0成功，其它失败
     * @param message
     */
    void loginOnFinish(int code, String message);

    /**
     * 支付结果回调
     *
     * @param code:0成功，其它失败
     * @param message
     */
    void payOnFinish(int code, String message);

    /**
     * 退出结果回调
     *
     * @param code:0成功，其它失败
     * @param message
     */
    void exitOnFinish(int code, String message);

    /**
     * 悬浮球会话失效重新登录回调
     *
     * @param code:0成功，其它失败
     * @param message
     */
    void reLoginByFloatWindow(int code, String message);

}
