/*
 * Process-wide coordinator that turns a FunctionInfo into one icon download per entry and reports
 * when they have all finished. startDownload builds DownloadInfo items, wraps each in a
 * DownloadTask, queues them in QueueManager, then drains the queue and hands each task the shared
 * ThreadPoolManager. Two counters start at the task count: every task result decrements
 * finishCount, and only successes decrement successCount. When finishCount reaches zero the stored
 * FinishListener fires, after which isAllSuccess tells whether every task succeeded.
 */
package com.lanrato.riversdk.core.floatview.download;

import android.content.Context;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.StringUtils;
import com.lanrato.riversdk.core.floatview.download.task.DownloadInfo;
import com.lanrato.riversdk.core.floatview.download.task.DownloadTask;
import com.lanrato.riversdk.core.floatview.model.FunctionInfo;
import com.lanrato.riversdk.core.floatview.model.MenuFunctionInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class DownloadManager {

    public static final String TAG = DownloadManager.class.getSimpleName();

    /**
     * volatile so that the double-checked locking in getInstance publishes a fully constructed
     * instance to other threads.
     */
    private static volatile DownloadManager instance;

    /**
     * Successes still needed; it reaches 0 only if every task of the current batch succeeded.
     */
    private AtomicInteger successCount = new AtomicInteger(0);

    /**
     * Number of tasks in the current batch that have not yet reported a result.
     */
    private AtomicInteger finishCount = new AtomicInteger(0);

    private QueueManager queueManager;

    private ThreadPoolManager threadPool;

    /**
     * Listener from the latest startDownload call; a new call replaces it.
     */
    private FinishListener callback;

    private DownloadManager() {
        queueManager = new QueueManager();
        threadPool = new ThreadPoolManager();
    }

    public static DownloadManager getInstance() {
        //双重锁定
        if (instance == null) {
            synchronized (DownloadManager.class) {
                if (instance == null) {
                    instance = new DownloadManager();
                }
            }
        }
        return instance;
    }

    public void startDownload(Context context, FunctionInfo functionInfo, FinishListener callback) {
        // The function list must be non-empty even though the sdk icon alone would give a task, so
        // a FunctionInfo with only an icon downloads nothing.
        if (functionInfo == null || functionInfo.getFunction_lists() == null || functionInfo.getFunction_lists().size() == 0) {
            LogHelper.i(TAG, "download functionInfo is null");
            return;
        }
        LogHelper.i(TAG, "download functionInfo = " + functionInfo.toString());

        if (threadPool != null && queueManager != null) {
            this.callback = callback;

            List<DownloadInfo> infos = createDownloadInfos(functionInfo);
            for (DownloadInfo info : infos) {
                DownloadTask task = new DownloadTask(info);
                queueManager.enqueue(task);
            }

            // Both counters are set before any task runs, so callbacks arriving from pool threads
            // count down from the full total. Example: an sdk icon plus three functions gives four
            // tasks, and both counters start at 4.
            if (queueManager.size() > 0) {
                successCount.set(queueManager.size());
                finishCount.set(queueManager.size());
            }

            // The loop only dispatches; each download runs on a pool thread, so its result and the
            // callbacks below arrive later on that thread.
            while (queueManager.size() > 0) {
                LogHelper.i(TAG, "download queue size = " + queueManager.size());
                DownloadTask task = queueManager.dequeue();
                LogHelper.i(TAG, "download task hasCode = " + task.hashCode());
                task.execute(context, threadPool, queueManager, new DownloadTask.DownloadCallback() {
                    @Override
                    public void onSuccess() {
                        decreaseSuccessCount();
                        onTaskFinished();
                    }

                    @Override
                    public void onFailure() {
                        onTaskFinished();
                    }
                });
            }
        }

    }

    /**
     * synchronized so that concurrent callbacks from pool threads do not interleave the logged
     * read with the decrement.
     */
    public synchronized void decreaseSuccessCount() {
        if (successCount != null) {
            LogHelper.i(TAG, "updateSuccessFlag mSuccessFlag = " + successCount.get());
            successCount.getAndDecrement();
        }
    }

    /**
     * Fires the listener only on the decrement that lands exactly on 0. With four tasks where
     * three succeed and one fails, the fourth result brings finishCount to 0 and calls onFinished,
     * while successCount is left at 1.
     */
    public synchronized void onTaskFinished() {
        if (finishCount != null) {
            LogHelper.i(TAG, "updateTaskFlag mFinishFlag = " + finishCount.get());
            finishCount.getAndDecrement();

            if (finishCount.get() == 0) {
                if (callback != null) {
                    callback.onFinished();
                }
            }

        }
    }

    /**
     * Meaningful once onFinished has fired; in the example above it returns false because
     * successCount is 1.
     */
    public synchronized boolean isAllSuccess() {
        return successCount == null || successCount.get() == 0;
    }

    /**
     * Builds the list in order: first the sdk icon, named sdk_icon, when its URL is non-empty,
     * then one entry per menu function with its name and icon URL, which are not checked for
     * emptiness here.
     */
    private List<DownloadInfo> createDownloadInfos(FunctionInfo functionInfo) {
        List<DownloadInfo> infos = new ArrayList<>();
        if (functionInfo != null) {
            if (StringUtils.isNotEmpty(functionInfo.getSdk_icon())) {
                infos.add(new DownloadInfo("sdk_icon", functionInfo.getSdk_icon()));
            }
            if (functionInfo.getFunction_lists() != null && functionInfo.getFunction_lists().size() > 0) {
                MenuFunctionInfo functionInfo_ = null;
                for (int i = 0; i < functionInfo.getFunction_lists().size(); i++) {
                    functionInfo_ = functionInfo.getFunction_lists().get(i);
                    infos.add(new DownloadInfo(functionInfo_.getFUNCTION_NAME(), functionInfo_.getFUNCTION_ICON()));
                }
            }
        }

        return infos;
    }

    public interface FinishListener {
        void onFinished();
    }
}
