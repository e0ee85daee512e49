/*
 * Base node of the task graph: a Runnable that executes one unit of work and keeps its predecessor
 * and successor lists. addAfterTask and removeAfterTask update both ends of an edge, so a
 * successor's preTasks mirrors its predecessors' afterTasks. run sets the thread priority, records
 * timing through the monitor and moves the state through IDLE, RUNNING and FINISHED around
 * execute. It then calls each finish listener before clearing both lists, and schedulers read
 * those lists in the callbacks to decide what runs next.
 */
package com.lanrato.riversdk.core.task;

import android.os.Process;

import com.lanrato.riversdk.common.log.LogHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 单个任务
 *
 */
public abstract class Task2 implements Runnable {
    private static final String TAG = "Task";

    public static final class TaskState {
        public static final int STATE_IDLE = 0;
        public static final int STATE_RUNNING = 1;
        public static final int STATE_FINISHED = 2;
    }

    public static final class LevelFlags {
        public static final int LEVEL_1 = 1;
        public static final int LEVEL_2 = 2;
        public static final int LEVEL_3 = 3;
        public static final int LEVEL_4 = 4;
    }

    protected TaskExecuteMonitor monitor;
    /**
     * Predecessors still to finish; a scheduler removes each one as it finishes and starts this
     * task when the list is empty.
     */
    private volatile ArrayList<Task2> preTasks = new ArrayList<>();
    private volatile ArrayList<Task2> afterTasks = new ArrayList<>();
    //默认设置成后台线程
    private int threadPriority = Process.THREAD_PRIORITY_BACKGROUND;
    //任务优先级,值越大在依赖队列中越先执行
    private int taskPriority = LevelFlags.LEVEL_2;
    private String taskName;
    //任务的默认执行线程是在线程池，如果设置runOnUiThread为true，那么该任务就会在主线程执行
    private boolean runOnUiThread = false;
    //任务状态,0为空闲，1为正在执行，2为完成执行
    private AtomicInteger taskState = new AtomicInteger(TaskState.STATE_IDLE);
    /**
     * Finish listeners, called in registration order by notifyFinished.
     */
    protected List<TaskFinishListener> taskExecuteListeners = new ArrayList<>();

    /**
     * priority feeds TaskSorter's descending order, for example LEVEL_4 before LEVEL_2.
     */
    public Task2(String name, int priority, boolean runOnUiThread) {
        this.taskPriority = priority;
        this.taskName = name;
        this.runOnUiThread = runOnUiThread;
    }

    public Task2(String name) {
        this(name, LevelFlags.LEVEL_2, false);
    }

    public boolean runOnUiThread() {
        return runOnUiThread;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    public String getTaskName() {
        return taskName;
    }

    /**
     * 返回线程设置的优先级
     *
     * @return
     */
    public int getThreadPriority() {
        return threadPriority;
    }

    /**
     * 设置线程优先级
     *
     * @param threadPriority
     */
    public void setThreadPriority(int threadPriority) {
        this.threadPriority = threadPriority;
    }

    /**
     * 返回该任务额优先级
     *
     * @return
     */
    public int getTaskPriority() {
        return taskPriority;
    }

    public void setMonitor(TaskExecuteMonitor monitor) {
        this.monitor = monitor;
    }

    /**
     * Adds the edge on both sides: this gets task as successor, and task gets this as predecessor;
     * null is ignored.
     */
    protected synchronized void addAfterTask(Task2 task) {
        //注意,此处添加的是后续的依赖task
        if (task != null) {
            afterTasks.add(task);
            task.addPreTask(this);
        }
    }

    protected synchronized void addAfterTask(Task2... tasks) {
        if (tasks != null && tasks.length != 0) {
            for (Task2 task : tasks) {
                addAfterTask(task);
            }
        }
    }

    /**
     * Removes the edge on both sides, but only if task is a current successor.
     */
    protected synchronized void removeAfterTask(Task2 task) {
        //注意,且移除当前任务的后续依赖任务
        if (task != null && afterTasks.contains(task)) {
            afterTasks.remove(task);
            task.removePreTask(this);
        }
    }

    protected synchronized void addPreTask(Task2 task) {
        preTasks.add(task);
    }

    protected synchronized void removePreTask(Task2 task) {
        if (task != null && preTasks.contains(task)) {
            preTasks.remove(task);
        }
    }

    /**
     * 注册任务执行监听器
     *
     * @param listener
     */
    public void registerTaskExecuteListener(TaskFinishListener listener) {
        taskExecuteListeners.add(listener);
    }

    /**
     * 用户自行实现具体任务的实现逻辑
     */
    public abstract void execute();

    @Override
    public void run() {
        String threadName = Thread.currentThread().getName();
        LogHelper.d(TAG, getTaskName() + " run on thread[" + threadName + "]");
        //设置该任务的线程优先级
        Process.setThreadPriority(threadPriority);
        //切换状态
        switchState(TaskState.STATE_IDLE);
        if (monitor != null) {
            monitor.markStart(this.getTaskName());
        }
        //切换状态
        switchState(TaskState.STATE_RUNNING);
        //执行业务
        execute();
        //切换状态
        switchState(TaskState.STATE_FINISHED);
        if (monitor != null) {
            monitor.markEnd(this.getTaskName());
        }
        // Listeners run before recycle so they can still read afterTasks to release successors; in
        // the reverse order they would find the list empty.
        notifyFinished();
        recycle();
    }

    /**
     * 是否有后续依赖任务
     *
     * @return
     */
    public synchronized boolean hasNext() {
        return afterTasks.size() > 0;
    }

    protected void switchState(int state) {
        taskState.set(state);
    }

    /**
     * 当前任务是否已经执行完毕
     *
     * @return true 完全执行完毕，false 没有执行完毕
     */
    public boolean isFinished() {
        // True only after execute returned; an idle or running task counts as unfinished, which is
        // what dependsOn checks before linking.
        return taskState.get() == TaskState.STATE_FINISHED;
    }

    /**
     * Clears both edge lists; listeners and state remain.
     */
    protected void recycle() {
        afterTasks.clear();
        preTasks.clear();
    }

    protected void notifyFinished() {
        if (!taskExecuteListeners.isEmpty()) {
            for (TaskFinishListener listener : taskExecuteListeners) {
                listener.onTaskFinished(this);
            }
        }
    }

    public ArrayList<Task2> getPreTasks() {
        return preTasks;
    }

    public ArrayList<Task2> getAfterTasks() {
        return afterTasks;
    }
}
