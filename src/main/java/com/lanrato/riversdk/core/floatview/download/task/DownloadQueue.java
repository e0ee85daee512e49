/*
 * First-in first-out list of DownloadTask objects guarded by the queue's own monitor. add appends,
 * poll takes from the front, and the indexed add allows insertion at another position. Null tasks
 * are ignored by both add methods and by remove.
 */
package com.lanrato.riversdk.core.floatview.download.task;

import java.util.ArrayList;
import java.util.List;

/**
 * 任务队列
 */
public class DownloadQueue {

    public static final String TAG = "DownloadQueue";

    private final Object lock = new Object();

    private List<DownloadTask> tasks = new ArrayList<>();

    public DownloadQueue() {
        clear();
    }

    /**
     * 添加
     */
    public synchronized void add(DownloadTask task) {
        if (task != null && tasks != null) {
            tasks.add(task);
        }
    }

    /**
     * 按下标添加
     */
    public synchronized void add(DownloadTask task, int index) {
        if (task != null && tasks != null) {
            if (tasks.size() > 0) {
                // List.add throws IndexOutOfBoundsException if the index is negative or exceeds
                // the current size; with 2 tasks, indexes 0 to 2 are valid.
                tasks.add(index, task);
            } else {
                // On an empty list the index is ignored, so any index, even an out-of-range one,
                // appends.
                tasks.add(task);
            }
        }
    }

    /**
     * 移除
     */
    public synchronized DownloadTask remove(DownloadTask task) {
        if (task != null && tasks != null) {
            if (tasks.contains(task)) {
                tasks.remove(task);
            }
        }
        // Returns the argument whether or not it was in the list, so the result does not tell
        // whether anything was removed.
        return task;
    }

    /**
     * 出队
     */
    public synchronized DownloadTask poll() {
        if (tasks != null && tasks.size() > 0) {
            // Taking index 0 gives first-in first-out order; a null return means the list was
            // empty.
            return tasks.remove(0);
        }
        return null;
    }

    public synchronized void clear() {
        if (tasks != null) {
            tasks.clear();
        }
    }


    synchronized public int size() {
        return tasks != null ? tasks.size() : 0;
    }

}
