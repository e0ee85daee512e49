/*
 * Holds ResupplyTask objects in order under the instance lock. Tasks are added at the tail or at a
 * chosen index and taken from the head.
 */
package com.lanrato.riversdk.core.resupply.model;

import java.util.ArrayList;
import java.util.List;

public class ResupplyQueue {
    public static final String TAG = "ResupplyQueue";

    private List<ResupplyTask> tasks = new ArrayList<>();

    public ResupplyQueue() {
        clear();
    }

    public synchronized void enqueue(ResupplyTask info) {
        if (info == null || tasks == null) {
            return;
        }
        tasks.add(info);
    }

    /**
     * On an empty list the index is ignored and the task is appended. On a non-empty list, an
     * index beyond its size makes ArrayList throw IndexOutOfBoundsException.
     */
    public synchronized void enqueueAt(ResupplyTask info, int index) {
        if (info == null || tasks == null) {
            return;
        }
        if (tasks.size() > 0) {
            tasks.add(index, info);
        } else {
            tasks.add(info);
        }
    }

    /**
     * Returns its argument whether or not it was in the queue, so the result does not show whether
     * anything was removed.
     */
    public synchronized ResupplyTask remove(ResupplyTask info) {
        if (info == null || tasks == null) {
            return info;
        }
        if (tasks.contains(info)) {
            tasks.remove(info);
        }
        return info;
    }

    public synchronized ResupplyTask dequeue() {
        if (tasks == null || tasks.size() <= 0) {
            return null;
        }
        return tasks.remove(0);
    }

    public synchronized void clear() {
        if (tasks == null) {
            return;
        }
        tasks.clear();
    }

    public synchronized int size() {
        return tasks != null ? tasks.size() : 0;
    }
}
