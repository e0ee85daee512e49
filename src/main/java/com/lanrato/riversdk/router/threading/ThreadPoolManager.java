/*
 * Runs background work through a lazily created singleton that owns a fixed pool of five threads
 * and a Handler on the main Looper. submit and execute both go through dispatch, which skips null
 * tasks, starts a plain Thread when no pool exists, and drops tasks if the pool reports shutdown.
 * shutdown clears the pool, so the next dispatch builds a new one.
 */
package com.lanrato.riversdk.router.threading;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadPoolManager {

    /**
     * volatile so double-checked locking never hands another thread a partly built instance.
     */
    private static volatile ThreadPoolManager instance;

    public static final String TAG = "ThreadPoolExecutor";

    private Handler mainHandler; // 异步刷新主线程的handler

    private ExecutorService executor = null;// 线程池

    public static final int POOL_SIZE = 5; // 线程池大小

    private ThreadPoolManager() {
        executor = Executors.newFixedThreadPool(POOL_SIZE);
        mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * 单例模式
     **/
    public static ThreadPoolManager getInstance() {
        if (instance == null) {
            synchronized (ThreadPoolManager.class) {
                // Stops two threads that both saw null from each creating a pool.
                if (instance == null) {
                    instance = new ThreadPoolManager();
                }
            }
        }
        return instance;
    }

    /**
     * 使用线程池执行Runnable
     *
     * @param runnable 要执行的任务
     */
    public void submit(Runnable runnable) {
        dispatch(runnable, false);
    }

    /**
     * 使用线程池执行Runnable
     *
     * @param runnable 要执行的任务
     */
    public void execute(Runnable runnable) {
        dispatch(runnable, true);
    }

    /**
     * 这里具体执行线程池任务
     *
     * @param runnable 要执行的任务
     * @param isEx     选择执行还是提交 true:执行 false:提交
     */
    private void dispatch(Runnable runnable, boolean isEx) {
        if (runnable == null) {
            Log.e(TAG, "the runnable is null!");
            return;
        }
        ExecutorService executorService = getExecutor();
        if (executorService == null) {
            new Thread(runnable).start();
        } else {
            if (executorService.isTerminated() || executorService.isShutdown()) {
                Log.e(TAG, "the executor is shutDown!");
                return;
            }
            if (isEx) {
                executorService.execute(runnable);
            } else {
                // The returned Future is discarded, so an exception from the task stays inside it
                // unreported; execute lets it reach the worker's uncaught-exception handler.
                executorService.submit(runnable);
            }
        }
    }

    /**
     * 获取线程池并检查线程池备用性
     **/
    private ExecutorService getExecutor() {
        // Null after shutdown, so a pool is rebuilt here; if creation throws, null is returned and
        // dispatch falls back to a new Thread.
        if (executor == null) {
            try {
                executor = Executors.newFixedThreadPool(POOL_SIZE);
            } catch (Exception e) {
                e.printStackTrace();
                Log.e(TAG, "create thread service error:" + e.getMessage());
            }
        }
        return executor;
    }

    /**
     * 异步刷新主线程
     *
     * @param runnable 要执行的任务
     */
    public void postToMainThread(Runnable runnable) {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        // The task runs later on the main thread's message loop, not before this returns.
        mainHandler.post(runnable);
    }

    /**
     * 关闭线程池
     */
    public void shutdown() {
        if (executor != null) {
            executor.shutdownNow();
        }
        executor = null;
    }

}
