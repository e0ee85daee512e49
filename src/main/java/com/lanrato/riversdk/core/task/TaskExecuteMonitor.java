/*
 * Logs start and end times of named tasks and the elapsed milliseconds between them; a task
 * started at 1000 and ended at 1250 logs 250 ms.
 */
package com.lanrato.riversdk.core.task;

import com.lanrato.riversdk.common.log.LogHelper;

import java.util.HashMap;

/**
 * 任务执行监听器
 *
 */
public class TaskExecuteMonitor {

    private static final String TAG = "TaskExecuteMonitor";
    private HashMap<String, Long> startTimes = new HashMap<>();

    public synchronized void markStart(String taskName) {
        long startTime = System.currentTimeMillis();
        LogHelper.i(TAG, taskName + " start time:" + startTime);
        startTimes.put(taskName, Long.valueOf(startTime));
    }

    /**
     * Without a recorded start nothing is logged; entries stay in the map, and a repeated name
     * overwrites the earlier start.
     */
    public synchronized void markEnd(String taskName) {
        if (startTimes.containsKey(taskName)) {
            long startTime = startTimes.get(taskName).longValue();
            long endTime = System.currentTimeMillis();
            LogHelper.i(TAG, taskName + " end time: " + endTime);
            long costTime = endTime - startTime;
            LogHelper.i(TAG, taskName + " cost time: " + costTime + " ms.");
        }
    }

}
