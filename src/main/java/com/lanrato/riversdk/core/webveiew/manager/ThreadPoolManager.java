/*
 * Runs download tasks on a fixed pool of MAX_THREADS threads. Null tasks are ignored, and tasks
 * reaching a shut-down executor are dropped without error.
 */
package com.lanrato.riversdk.core.webveiew.manager;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 线程管理类
 * 负责处理文件下载
 */
public class ThreadPoolManager {

    public static final int MAX_THREADS = 5;

    private static final String TAG = "ThreadPoolManager";

    private boolean poolNeedsReset = false;

    private ExecutorService executor = null;

    public ThreadPoolManager() {
        executor = Executors.newFixedThreadPool(MAX_THREADS);
    }

    public void execute(Runnable task) {
        if (task == null) {
            return;
        }

        if (poolNeedsReset) {
            executor = Executors.newFixedThreadPool(MAX_THREADS);
        }

        if (executor != null) {
            if (!executor.isTerminated() && !executor.isShutdown()) {
                // submit's Future is discarded, so exceptions thrown by a task never reach
                // callers.
                executor.submit(task);
            }
        }
    }

}
