/*
 * Downloads one icon URL through Glide on a pool thread and counts its attempts. execute either
 * reports an earlier success, gives up once retryCount has reached MAX_RETRY, or schedules another
 * attempt. scheduleRetry creates a Runnable once and submits this task to ThreadPoolManager, whose
 * runnable marks the task retrying, bumps the attempt count and calls download. download reports
 * onSuccess or onFailure to the callback from the latest execute call. When execute itself reports
 * success or failure, it also removes the task from the QueueManager and resets it, nulling its
 * atomic fields.
 */
package com.lanrato.riversdk.core.floatview.download.task;

import android.app.Activity;
import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.StringUtils;
import com.lanrato.riversdk.common.utils.SystemUtils;
import com.lanrato.riversdk.core.floatview.download.QueueManager;
import com.lanrato.riversdk.core.floatview.download.ThreadPoolManager;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class DownloadTask {

    public static final String TAG = "DownloadTask";

    public static final String CACHE_DIR_NAME = "RIVER_SDK_FLOAT_VIEW";

    /**
     * If each attempt finishes before the next execute call, calls 1 and 2 each start an attempt
     * that raises retryCount to 1 and then 2, and call 3 sees 2 and reports failure, so a task
     * gets at most two downloads.
     */
    public static final int MAX_RETRY = 2;

    /**
     * reset sets these atomics to null, so every accessor and the runnable check them for null.
     */
    private AtomicInteger retryCount = new AtomicInteger(0);

    private AtomicBoolean retrying = new AtomicBoolean(false);

    private AtomicBoolean succeeded = new AtomicBoolean(false);

    /**
     * Created by scheduleRetry only when absent and reused for later attempts; ThreadPoolManager
     * submits this runnable.
     */
    private Runnable retryTask = null;

    private DownloadInfo info;

    private ThreadPoolManager threadPool = null;

    private QueueManager queue = null;

    private DownloadCallback callback;

    private Context context;

    public DownloadTask(DownloadInfo info) {
        this.info = info;
    }

    public void execute(Activity context, ThreadPoolManager threadPool, QueueManager queue) {
        execute(context, threadPool, queue, null);
    }

    public void execute(Context context, ThreadPoolManager threadPool, QueueManager queue, DownloadCallback callback) {
        // A missing context, pool or queue makes the call a no-op, and nothing is reported to the
        // callback.
        if (context == null || threadPool == null || queue == null) {
            return;
        }
        LogHelper.i(TAG, "execute task isSuccess = " + isSucceeded() + " retryTimes = " + this.retryCount);
        // These fields are replaced on every call, so a running attempt reports to the callback of
        // the most recent execute.
        this.context = context;
        this.callback = callback;
        this.threadPool = threadPool;
        this.queue = queue;
        // A task that already succeeded reports success again here without downloading; reset then
        // clears its state, so a further execute sees a retry count of 0 and no success.
        if (isSucceeded()) {
            reset();
            this.queue.remove(this);
            if (callback != null) {
                callback.onSuccess();
            }
        } else {
            // At the retry limit the task reports failure and resets, and no new attempt
            // begins.
            if (getRetryTimes() == MAX_RETRY) {
                reset();
                this.queue.remove(this);
                if (callback != null) {
                    callback.onFailure();
                }
                return;
            }
            scheduleRetry();
        }
    }

    private void scheduleRetry() {
        if (retryTask == null) {
            retryTask = new Runnable() {
                @Override
                public void run() {
                    if (retrying != null) {
                        retrying.set(true);
                    }
                    if (retryCount != null) {
                        retryCount.getAndIncrement();
                    }
                    download();
                }
            };
        }
        // The pool submits getRetryTask(), so the runnable has to be assigned before this call.
        threadPool.execute(this);
    }

    private void download() {
        LogHelper.i(TAG, "download downloadInfo = " + ((info == null) ? "null" : info.toString()));
        // Entries lacking a name or URL return without downloading and without calling either
        // callback.
        if (info != null && StringUtils.isNotEmpty(info.getName()) && StringUtils.isNotEmpty(info.getUrl())) {
            boolean isDownload = false;
            try {
                // get() blocks this pool thread until Glide has fetched the image at original size
                // and returned its cached file; a failure or interruption throws and lands in the
                // catch.
                File file = Glide.with(context).load(info.getUrl())
                        .downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                        .get();
                if (file != null) {
                    isDownload = true;
                }
            } catch (Exception e) {
                LogHelper.e(TAG, "download[url=" + info.getUrl() + " name=" + info.getName() + "] error = " + e);
                e.printStackTrace();
            } finally {
                // Reporting in finally gives one callback per attempt that reaches Glide, success
                // only when a file came back.
                if (isDownload) {
                    LogHelper.i(TAG, "download[url=" + info.getUrl() + " name=" + info.getName() + "] success!");
                    if (succeeded != null) {
                        // succeeded stays true afterwards, so the next execute takes its success
                        // branch.
                        succeeded.set(true);
                    }
                    if (retrying != null) {
                        retrying.set(false);
                    }
                    if (callback != null) {
                        callback.onSuccess();
                    }
                } else {
                    LogHelper.i(TAG, "download[url=" + info.getUrl() + " name=" + info.getName() + "] fail!");
                    if (callback != null) {
                        callback.onFailure();
                    }
                }

            }
        }
    }

    public Runnable getRetryTask() {
        return retryTask;
    }

    /**
     * Returns 0 after reset, since reset nulls the counter.
     */
    public int getRetryTimes() {
        return retryCount == null ? 0 : retryCount.get();
    }

    public boolean isRetrying() {
        return retrying == null ? false : retrying.get();
    }

    public boolean isSucceeded() {
        return succeeded == null ? false : succeeded.get();
    }

    public DownloadInfo getInfo() {
        return info;
    }

    private String getCacheDir(Context context) {
        File file = SystemUtils.getInternalDirectory(this.context, CACHE_DIR_NAME);
        return file != null ? file.getAbsolutePath() : "/sdcard/riversdk/floatview/";
    }

    /**
     * Afterwards the getters return 0 and false, and the runnable's null checks skip the counter
     * and the flags.
     */
    public void reset() {
        retryTask = null;
        retryCount = null;
        succeeded = null;
        retrying = null;
    }

    public interface DownloadCallback {
        void onSuccess();

        void onFailure();
    }

}
