package cn.evtelix.support.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 后台线程池
 */
public class ThreadManager {

    private static volatile ThreadManager instance;

    private final ExecutorService mExecutor = Executors.newCachedThreadPool(new ThreadFactory() {
        private final AtomicInteger count = new AtomicInteger();

        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "evtelix-thread-" + count.incrementAndGet());
            // 不阻止进程退出
            thread.setDaemon(true);
            return thread;
        }
    });

    private ThreadManager() {
    }

    public static ThreadManager getInstance() {
        if (instance == null) {
            synchronized (ThreadManager.class) {
                if (instance == null) {
                    instance = new ThreadManager();
                }
            }
        }
        return instance;
    }

    /**
     * 在后台线程执行任务
     */
    public void execute(Runnable runnable) {
        mExecutor.execute(runnable);
    }
}
