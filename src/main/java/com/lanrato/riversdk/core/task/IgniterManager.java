/*
 * Builds a dependency graph of Task2 objects through chained addTask and dependsOn calls, then
 * runs it. Each added task gets this manager as its finish listener and the shared monitor. A task
 * with no unfinished predecessor is moved to the ready list when the next task is added or when
 * start is called. start moves ready tasks to the work queue and dispatches one, to the main
 * thread or the SDK executor as the task asks. Each finish callback removes the task from
 * allTasks, queues successors whose predecessor lists become empty, and dispatches one more queued
 * task.
 */
package com.lanrato.riversdk.core.task;

import android.content.Context;
import android.text.TextUtils;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.SDKExecutorService;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 任务依赖图构造器
 *
 */
public class IgniterManager implements TaskFinishListener {

    private static final String TAG = "IgniterManager";
    /**
     * Set by init; create refuses to build a manager until then.
     */
    private static volatile boolean initialized;
    private static Context appContext;
    private List<TaskFinishListener> finishListeners = new ArrayList<>();
    private Task2 currentTask;
    /**
     * True once the current task is attached as successor of an unfinished task; it is then
     * started by that task's finish rather than by start.
     */
    private AtomicBoolean dependencyPending = new AtomicBoolean(false);
    private ConcurrentLinkedQueue<Task2> doWorkQueue = new ConcurrentLinkedQueue<>();
    private List<Task2> toExecuteTasks = new ArrayList<>();
    /**
     * Tasks by name, holding only those not yet finished; dependsOn uses it to skip targets that
     * already ended. A second task with the same name replaces the first here.
     */
    private ConcurrentHashMap<String, Task2> allTasks = new ConcurrentHashMap<>();
    private TaskExecuteMonitor monitor = new TaskExecuteMonitor();

    private IgniterManager() {
    }

    public static void init(Context context) {
        if (context != null) {
            appContext = context;
            initialized = true;
        }
    }

    public static IgniterManager create() {
        if (!initialized) {
            throw new RuntimeException("must call IgniterManager.init first!!");
        }
        return new IgniterManager();
    }

    public IgniterManager addTask(Task2 task) {
        if (task == null) {
            LogHelper.e(TAG, "target task is null!!!");
        } else {
            // This must come before currentTask is replaced, otherwise the previous task would
            // never be queued.
            flushCurrentTask();
            task.registerTaskExecuteListener(this);
            task.setMonitor(monitor);
            dependencyPending.set(false);
            currentTask = task;
            //将task加入到全局集合中
            allTasks.put(task.getTaskName(), task);
        }
        return this;
    }

    public IgniterManager dependsOn(Task2 target) {
        if (currentTask == null) {
            LogHelper.e(TAG, "please add a task first!!!");
        } else if (target == null) {
            LogHelper.e(TAG, "target task is null!!!");
        } else if (!allTasks.contains(target)) {
            LogHelper.e(TAG, "the dependsOn task is finished!!!");//等待的task已经full finished,不会被执行
        } else {
            //TODO 需要处理依赖的task已经正在执行完毕或已经完成的情况，否则会形成依赖死锁,造成下个任务永远得不到执行
            if (!target.isFinished()) {
                // Links target to the current task on both sides, so the current task waits for
                // target's finish callback; a finished target is not linked, and the current task
                // stays ready for start.
                target.addAfterTask(currentTask);
                dependencyPending.set(true);
            }
        }
        return this;
    }

    public IgniterManager dependsOnAll(Task2... targets) {
        if (currentTask == null) {
            LogHelper.e(TAG, "please add a task first!!!");
        } else if (targets == null || targets.length == 0) {
            LogHelper.e(TAG, "target tasks is empty!!!");
        } else {
            for (Task2 target : targets) {
                // Invalid entries are logged and skipped, while the rest are still linked.
                if (target == null || !allTasks.contains(target)) {
                    LogHelper.e(TAG, "the dependsOn task is null or finished!!!");
                } else {
                    //TODO 需要处理依赖的task已经正在执行完毕或已经完成的情况，否则会形成依赖死锁,造成下个任务永远得不到执行
                    if (!target.isFinished()) {
                        target.addAfterTask(currentTask);
                        dependencyPending.set(true);
                    }
                }
            }
        }
        return this;
    }

    public IgniterManager dependsOnName(String targetName) {
        if (currentTask == null) {
            LogHelper.e(TAG, "please add a task first!!!");
        } else if (TextUtils.isEmpty(targetName) || !allTasks.containsKey(targetName)) {
            LogHelper.e(TAG, "taskName is null or target task finished!!!");
        } else {
            Task2 task = allTasks.get(targetName);
            if (!task.isFinished()) {
                task.addAfterTask(currentTask);
                dependencyPending.set(true);
            }
        }
        return this;
    }

    private void flushCurrentTask() {
        //自己没有依赖任何前驱task
        if (!dependencyPending.get() && currentTask != null) {
            // For example, after addTask(A).addTask(B).dependsOn(A), A is added here when B is
            // added, while B stays out because dependencyPending is true.
            toExecuteTasks.add(currentTask);
        }
    }

    public void start() {
        flushCurrentTask();
        // Only one task is dispatched now; each later finish callback dispatches one more from the
        // queue.
        doWorkQueue.addAll(toExecuteTasks);
        toExecuteTasks.clear();
        currentTask = null;
        runNextTask();
    }

    private void runNextTask() {
        if (!doWorkQueue.isEmpty()) {
            Task2 task = doWorkQueue.poll();
            if (task != null) {
                if (task.runOnUiThread()) {
                    SDKExecutorService.getInstance().postToMain(task);
                } else {
                    SDKExecutorService.getInstance().execute(task);
                }
            }
        }
    }

    /**
     * Does the same as start.
     */
    public void startAll() {
        flushCurrentTask();
        doWorkQueue.addAll(toExecuteTasks);
        toExecuteTasks.clear();
        currentTask = null;
        runNextTask();
    }

    public Task2 getTask(String taskName) {
        Task2 target = null;
        if (!TextUtils.isEmpty(taskName) && allTasks.containsKey(taskName)) {
            target = allTasks.get(taskName);
        }
        return target;
    }

    public void addListener(TaskFinishListener listener) {
        finishListeners.add(listener);
    }

    public void removeListener(TaskFinishListener listener) {
        if(listener != null && finishListeners.contains(listener)) {
            finishListeners.remove(listener);
        }
    }

    @Override
    public void onTaskFinished(Task2 task) {
        LogHelper.e(TAG, "onTaskFinished task=" + task.getTaskName());
        if (!finishListeners.isEmpty()) {
            for (TaskFinishListener listener : finishListeners) {
                listener.onTaskFinished(task);
            }
        }
        //remove finished task from container
        if (allTasks.containsKey(task.getTaskName())) {
            allTasks.remove(task.getTaskName());
        }
        if (task.hasNext()) {
            // Successors are sorted so that higher taskPriority ones are released, and so queued,
            // first.
            TaskSorter.sortByPriority(task.getAfterTasks());
            for (Task2 next : task.getAfterTasks()) {
                //移除当前任务对此依赖任务的依赖
                releaseAfterTask(task, next);
            }
        }
        runNextTask();
    }

    /**
     * Removes from out of to's predecessor list and queues to when that was its last predecessor;
     * a task whose list is already empty is not queued here.
     */
    public synchronized void releaseAfterTask(Task2 from, Task2 to) {
        if (!to.getPreTasks().isEmpty()) {
            to.getPreTasks().remove(from);
            if (to.getPreTasks().isEmpty()) {
                doWorkQueue.offer(to);
            }
        }
    }

    /**
     * Clears listeners, registered tasks and queued work; the ready list and current task are
     * kept.
     */
    protected void reset() {
        finishListeners.clear();
        allTasks.clear();
        doWorkQueue.clear();
    }

}
