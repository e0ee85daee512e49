/*
 * Runs each DownloadTask's retry runnable on a fixed pool of POOL_SIZE threads, so at most three
 * downloads run at the same time.
 */
package com.lanrato.riversdk.core.floatview.download;

import com.lanrato.riversdk.core.floatview.download.task.DownloadTask;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadPoolManager {

    public static final String TAG = "ThreadPoolManager";

    public static final int POOL_SIZE = 3;

    private boolean shutdownFlag = false;

    private ExecutorService executor = null;

    public ThreadPoolManager() {
        executor = Executors.newFixedThreadPool(POOL_SIZE);
    }

    public void execute(DownloadTask task) {
        // A task with no retry runnable, meaning one that has not scheduled an attempt or has been
        // reset, is ignored.
        if (task == null || task.getRetryTask() == null) {
            return;
        }

        if (shutdownFlag) {
            executor = Executors.newFixedThreadPool(POOL_SIZE);
        }

        // Submission is skipped if the executor is null, terminated or shut down, so after
        // shutdown later tasks are dropped without notice.
        if (executor != null && !executor.isTerminated() && !executor.isShutdown()) {
            executor.submit(task.getRetryTask());
        }
    }

    /**
     * shutdownNow interrupts running downloads and discards those still waiting in the pool.
     */
    public void shutdown() {
        shutdownFlag = false;
        if (executor != null) {
            executor.shutdownNow();
        }
        executor = null;
    }


}
