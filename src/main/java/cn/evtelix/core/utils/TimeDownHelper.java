package cn.evtelix.core.utils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 短信验证码重发倒计时，各页面共用一个倒计时；
 * 回调在计时线程中执行，页面自行切回主线程刷新按钮
 */
public class TimeDownHelper {

    /**
     * 倒计时总秒数
     */
    private static final int TOTAL_SECONDS = 60;

    public interface TimeCallback {
        /**
         * @param time 剩余秒数，0 表示倒计时结束
         */
        void onTime(int time);
    }

    private static Timer sTimer;
    private static TimeCallback sCallback;
    private static int sRemain;

    /**
     * 开始倒计时，每秒回调一次剩余秒数
     */
    public static synchronized void start(TimeCallback callback) {
        if (sTimer != null) {
            sTimer.cancel();
        }
        sCallback = callback;
        sRemain = TOTAL_SECONDS;
        sTimer = new Timer("TimeDownHelper", true);
        sTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                tick(this);
            }
        }, 0, 1000);
    }

    public static synchronized boolean isRunning() {
        return sTimer != null;
    }

    /**
     * 倒计时进行中切换页面时，更换接收倒计时的回调
     */
    public static synchronized void resetCallback(TimeCallback callback) {
        sCallback = callback;
    }

    private static void tick(TimerTask task) {
        TimeCallback callback;
        int remain;
        synchronized (TimeDownHelper.class) {
            callback = sCallback;
            remain = sRemain;
            if (remain <= 0) {
                task.cancel();
                if (sTimer != null) {
                    sTimer.cancel();
                    sTimer = null;
                }
                sCallback = null;
            } else {
                sRemain--;
            }
        }
        if (callback != null) {
            callback.onTime(remain);
        }
    }
}
