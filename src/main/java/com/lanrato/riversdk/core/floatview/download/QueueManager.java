/*
 * Thread-safe facade over one DownloadQueue, which DownloadManager and DownloadTask use to hold
 * tasks waiting to run. Each method is synchronized on the QueueManager and ignores null tasks, so
 * tasks leave in insertion order unless enqueueAt places one elsewhere.
 */
package com.lanrato.riversdk.core.floatview.download;

import com.lanrato.riversdk.core.floatview.download.task.DownloadQueue;
import com.lanrato.riversdk.core.floatview.download.task.DownloadTask;

/**
 * 对列管理类
 */
public class QueueManager {

    public static final String TAG = "QueueManager";

    private DownloadQueue downloadQueue = new DownloadQueue();

    /**
     * 入队
     */
    public synchronized void enqueue(DownloadTask task) {
        if (task != null && downloadQueue != null) {
            downloadQueue.add(task);
        }
    }

    /**
     * 指定位置入队
     */
    public synchronized void enqueueAt(DownloadTask task, int index) {
        if (task != null && downloadQueue != null) {
            // Follows DownloadQueue's indexed add: on an empty queue the index is ignored,
            // otherwise it must lie between 0 and the current size.
            downloadQueue.add(task, index);
        }
    }

    /**
     * 出队
     */
    public synchronized DownloadTask dequeue() {
        if (downloadQueue != null ) {
            // Returns null when the queue is empty, so callers check size first, as startDownload
            // does before each dequeue.
            return downloadQueue.poll();
        }
        return null;
    }

    /**
     * 从任务队列中移除任务
     *
     * @param task 任务
     */
    public synchronized void remove(DownloadTask task) {
        // Removing a task that is not queued, such as one already dequeued, leaves the queue
        // unchanged.
        if (task != null && downloadQueue != null) {
            downloadQueue.remove(task);
        }
    }

    /**
     * 清空任务队列
     */
    public synchronized void clear() {
        if (downloadQueue != null ) {
            downloadQueue.clear();
        }
    }

    synchronized public int size() {
        return downloadQueue != null ? downloadQueue.size() : 0;
    }

}
