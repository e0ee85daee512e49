/*
 * Process-wide thread pool for SDK background work, plus a Handler that posts to the main thread.
 * The pool, its queue and the handler are static and built once when the class loads; getInstance
 * lazily creates a singleton that holds no state of its own, so every call uses the same pool.
 * submit and execute both go through dispatch, which drops null tasks and tasks that arrive after
 * shutdown.
 */
package com.lanrato.riversdk.common.utils;

import android.os.Handler;
import android.os.Looper;

import com.lanrato.riversdk.common.log.LogHelper;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 *  @Description: SDK 通用的 线程池
 */

public class SDKExecutorService {
  public static final String TAG = "SDKExecutorService";
  private volatile static SDKExecutorService INSTANCE;

  private SDKExecutorService() {
  }

  public static SDKExecutorService getInstance() {
    if (INSTANCE == null) {
      synchronized (SDKExecutorService.class) {
        if (INSTANCE == null) {
          INSTANCE = new SDKExecutorService();
        }
      }
    }
    return INSTANCE;
  }

  private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
  /**
   * Core size is CPU count minus one, clamped to 2..4: 8 CPUs gives 4, and 2 CPUs gives max(2, 1)
   * = 2.
   */
  private static final int CORE_POOL_SIZE = Math.max(2, Math.min(CPU_COUNT - 1, 4));
  private static final int MAX_POOL_SIZE = CPU_COUNT * 2 + 1;
  private static final int KEEP_ALIVE_SECONDS = 120;

  private static final ThreadFactory THREAD_FACTORY = new ThreadFactory() {
    private final AtomicInteger threadNumber = new AtomicInteger(1);

    public Thread newThread(Runnable runnable) {
      return new Thread(runnable, "RiverSDK #" + threadNumber.getAndIncrement());
    }
  };

  /**
   * With this 128-slot queue, threads beyond the core size start only once 128 tasks are waiting;
   * when the queue is full and MAX_POOL_SIZE threads are busy, the default policy throws
   * RejectedExecutionException.
   */
  private static final BlockingQueue<Runnable> WORK_QUEUE = new LinkedBlockingQueue<Runnable>(128);

  private static final ExecutorService EXECUTOR;

  private static final Handler MAIN_HANDLER;

  static {
    ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(CORE_POOL_SIZE, MAX_POOL_SIZE,
            KEEP_ALIVE_SECONDS, TimeUnit.SECONDS, WORK_QUEUE, THREAD_FACTORY);
    // Idle core threads also exit after 120 seconds, so an unused pool shrinks to zero threads.
    threadPoolExecutor.allowCoreThreadTimeOut(true);
    EXECUTOR = threadPoolExecutor;
    MAIN_HANDLER = new Handler(Looper.getMainLooper());
  }

  public void submit(Runnable runnable) {
    dispatch(runnable, false);
  }

  public void execute(Runnable runnable) {
    dispatch(runnable, true);
  }

  private void dispatch(Runnable runnable, boolean isExecute) {
    if (runnable == null) {
      LogHelper.e(TAG, "the runnable is null!");
      return;
    }
    ExecutorService executorService = EXECUTOR;
    if (executorService == null) {
      Thread thread = new Thread(runnable, "RiverSDKExecutor Thread");
      thread.start();
      return;
    }
    if (executorService.isTerminated() || executorService.isShutdown()) {
      LogHelper.e(TAG, "the executor is shutDown!");
      return;
    }

    if (isExecute) {
      executorService.execute(runnable);
    } else {
      // The Future from submit is discarded, so an exception thrown by the task stays inside it;
      // execute lets it reach the worker thread.
      executorService.submit(runnable);
    }
  }

  public void postToMain(Runnable runnable) {
    MAIN_HANDLER.post(runnable);
  }
}
