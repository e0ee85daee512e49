/*
 * Wraps a ResupplyQueue of resupply tasks behind methods synchronized on this manager, so threads
 * that add, insert, pop, remove or clear tasks take turns; null tasks are ignored.
 */
package com.lanrato.riversdk.core.resupply.manager;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.core.resupply.model.ResupplyQueue;
import com.lanrato.riversdk.core.resupply.model.ResupplyTask;

/**
 * 补单队列
 */
public class QueueManager {
    public static final String TAG = "QueueManager";

    private ResupplyQueue queue;

    public QueueManager() {
        queue = new ResupplyQueue();
    }

    /**
     * 往队列末尾添加元素
     */
    public synchronized void add(ResupplyTask data) {
        LogHelper.i(TAG, "add");

        if (data != null && queue != null) {
            queue.enqueue(data);
        }
    }

    /**
     * 往指定的位置插入元素
     */
    public synchronized void insert(ResupplyTask task, int pos) {
        // Position 0 puts the task ahead of every queued one, which is how ResupplyManager runs
        // the current purchase first; other positions go to enqueueAt unchecked.
        LogHelper.i(TAG, "insert pos = " + pos);

        if (task != null && queue != null) {
            queue.enqueueAt(task, pos);
        }
    }

    /**
     * 从队列开始弹出一个元素
     */
    public synchronized ResupplyTask pop() {
        // Returns whatever dequeue yields for the head, or null when there is no queue.
        LogHelper.i(TAG, "pop");
        return queue != null ? queue.dequeue() : null;
    }

    /**
     * 从队列中删除指定元素
     */
    public synchronized void remove(ResupplyTask data) {
        LogHelper.i(TAG, "remove");

        if (data != null && queue != null) {
            queue.remove(data);
        }
    }

    /**
     * 清空队列
     */
    public synchronized void clear() {
        LogHelper.i(TAG, "clear");

        if (queue != null) {
            queue.clear();
        }
    }


    /**
     * 队列大小
     */
    public synchronized int size() {
        // Reports 0 rather than failing when the queue is absent, so drain loops that poll size()
        // simply stop.
        return queue != null ? queue.size() : 0;
    }
}
