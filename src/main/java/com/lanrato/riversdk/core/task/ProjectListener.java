/*
 * Receives project start and finish events on top of per-task finish callbacks.
 */
package com.lanrato.riversdk.core.task;

/**
 * 工程监听者
 *
 */
public interface ProjectListener extends TaskFinishListener {

    void onProjectStart();

    void onProjectFinish();
}
