package cn.evtelix.support;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * 定时任务：按固定频率执行，cancel 后可再次 invokeAtFixedRate
 */
public class ScheduledWorker {

    private final int corePoolSize;
    private ScheduledExecutorService mExecutor;

    public ScheduledWorker(int corePoolSize) {
        this.corePoolSize = corePoolSize;
    }

    /**
     * 按固定频率执行任务
     *
     * @param initialDelay 首次执行延迟
     * @param period       执行间隔
     */
    public synchronized void invokeAtFixedRate(Runnable task, long initialDelay, long period, TimeUnit unit) {
        if (mExecutor == null) {
            mExecutor = Executors.newScheduledThreadPool(corePoolSize, new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    Thread thread = new Thread(r, "evtelix-scheduled-worker");
                    // 不阻止进程退出
                    thread.setDaemon(true);
                    return thread;
                }
            });
        }
        mExecutor.scheduleAtFixedRate(task, initialDelay, period, unit);
    }

    /**
     * 取消所有任务
     */
    public synchronized void cancel() {
        if (mExecutor != null) {
            mExecutor.shutdownNow();
            mExecutor = null;
        }
    }
}
