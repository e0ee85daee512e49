/*
 * Callback for a finished task, passed as the argument.
 */
package com.lanrato.riversdk.core.task;

/**
 * Description：任务执行监听者
 */

public interface TaskFinishListener {

    void onTaskFinished(Task2 doneMission);

}
