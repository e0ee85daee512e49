/*
 * Wraps a group of Task2 objects as one task framed by two anchors: a start anchor that each task
 * without a predecessor follows, and a finish anchor that each task without a successor precedes.
 * ProjectBuilder wires this graph. Running the project runs only the start anchor, whose execute
 * reports onProjectStart. Each inner task and both anchors report their finish to the project,
 * which passes the callback to its project listeners and its own finish listeners, leaving the
 * release of successors to those listeners, such as IgniterManager. When the finish anchor runs,
 * onProjectFinish marks the project finished, notifies listeners with the project itself and
 * clears its state.
 */
package com.lanrato.riversdk.core.task;

import com.lanrato.riversdk.common.log.LogHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 任务工程
 *
 * 所有处理任务的入口
 *
 */
public class Project extends Task2 implements ProjectListener {

    private static final String DEFAULT_NAME = "RiverProject";
    private static final String TAG = "Project";

    private AnchorTask startAnchor;
    private AnchorTask finishAnchor;
    private List<ProjectListener> projectListeners = new ArrayList<>();

    public Project() {
        super(DEFAULT_NAME);
    }

    /**
     * Only the start anchor runs, on the calling thread; Task2.run is not used here, so state,
     * timing and the finish callback come from onProjectStart and onProjectFinish instead.
     */
    @Override
    public void run() {
        if (startAnchor != null) {
            startAnchor.run();
        }
    }

    @Override
    public void execute() {
        //do nothing
    }

    /**
     * Successors of the project are hung on the finish anchor, so they wait for every inner task,
     * not just the project's start.
     */
    @Override
    protected void addAfterTask(Task2 task) {
        finishAnchor.addAfterTask(task);
    }

    @Override
    protected void addAfterTask(Task2... tasks) {
        finishAnchor.addAfterTask(tasks);
    }

    @Override
    protected void removeAfterTask(Task2 task) {
        finishAnchor.removeAfterTask(task);
    }

    /**
     * Predecessors of the project are recorded on the start anchor's list.
     */
    @Override
    protected void addPreTask(Task2 task) {
        startAnchor.addPreTask(task);
    }

    @Override
    protected void removePreTask(Task2 task) {
        startAnchor.removePreTask(task);
    }

    @Override
    public ArrayList<Task2> getAfterTasks() {
        return finishAnchor.getAfterTasks();
    }

    @Override
    public ArrayList<Task2> getPreTasks() {
        return startAnchor.getPreTasks();
    }

    @Override
    public boolean hasNext() {
        return finishAnchor.hasNext();
    }

    private void setStartAnchor(AnchorTask startAnchor) {
        this.startAnchor = startAnchor;
    }

    private void setFinishAnchor(AnchorTask finishAnchor) {
        this.finishAnchor = finishAnchor;
    }

    private void addProjectListener(ProjectListener projectListener) {
        this.projectListeners.add(projectListener);
    }

    @Override
    public void onProjectStart() {
        LogHelper.i(TAG, getTaskName() + " onPorjectExecuteStart");
        if (monitor != null) {
            monitor.markStart(this.getTaskName());
        }
        // Marks IDLE only; the project is never switched to RUNNING, so isFinished stays false
        // until onProjectFinish.
        switchState(TaskState.STATE_IDLE);
        if (!projectListeners.isEmpty()) {
            for (ProjectListener listener : projectListeners) {
                listener.onProjectStart();
            }
        }
    }

    @Override
    public void onProjectFinish() {
        LogHelper.i(TAG, getTaskName() + " onPorjectExecuteFinished");
        if (monitor != null) {
            monitor.markEnd(this.getTaskName());
        }
        switchState(TaskState.STATE_FINISHED);
        if (!projectListeners.isEmpty()) {
            for (ProjectListener listener : projectListeners) {
                listener.onProjectFinish();
            }
        }
        // Finish listeners receive the project itself as the finished task.
        notifyFinished();
        recycle();
    }

    /**
     * Forwards each inner task's and anchor's finish to project listeners, then to the project's
     * own finish listeners; through the latter, a manager that added this project learns about its
     * inner tasks.
     */
    @Override
    public void onTaskFinished(Task2 task) {
        LogHelper.i(TAG, getTaskName() + "-" + task.getTaskName() +" onTaskFinished");
        if (!projectListeners.isEmpty()) {
            for (ProjectListener listener : projectListeners) {
                listener.onTaskFinished(task);
            }
        }
        if (!taskExecuteListeners.isEmpty()) {
            for (TaskFinishListener finishListener : taskExecuteListeners) {
                finishListener.onTaskFinished(task);
            }
        }
    }

    @Override
    protected void recycle() {
        super.recycle();
        projectListeners.clear();
    }

    /**
     * Project构造器
     */
    public final static class ProjectBuilder {

        /**
         * The project being built and its anchors; reset replaces them after build, so the builder
         * can be reused.
         */
        private Project project;
        private AnchorTask startAnchor;
        private AnchorTask finishAnchor;
        private Task2 currentTask;
        private TaskExecuteMonitor monitor;
        /**
         * Whether the current task got a predecessor; if not, it is attached to the start anchor
         * when the next task is added or on build.
         */
        private boolean dependencyAdded;

        public ProjectBuilder() {
            reset();
        }

        private void reset() {
            project = new Project();
            startAnchor = new AnchorTask("StartTask", true, project);
            finishAnchor = new AnchorTask("FinishTask", false, project);
            project.setStartAnchor(startAnchor);
            project.setFinishAnchor(finishAnchor);
            monitor = new TaskExecuteMonitor();
            dependencyAdded = false;
            currentTask = null;
        }

        /**
         * 设置执行工程的名字
         *
         * @param projectName
         * @return
         */
        public ProjectBuilder setProjectName(String projectName) {
            project.setTaskName(projectName);
            return this;
        }

        /**
         * 注册工程事件监听器
         *
         * @param listener
         * @return
         */
        public ProjectBuilder registerProjectExecuteListener(ProjectListener listener) {
            project.addProjectListener(listener);
            return this;
        }

        /**
         * 新增一个任务到任务列表中
         *
         * @param next
         * @return
         */
        public ProjectBuilder addTask(Task2 next) {
            // The previous task is settled first, before currentTask moves on.
            attachPendingAnchor();
            //每个任务都先挂到结束锚点之前
            next.addAfterTask(finishAnchor);
            // Routes this task's finish to the project, which forwards it on.
            next.registerTaskExecuteListener(project);
            next.setMonitor(monitor);
            dependencyAdded = false;
            currentTask = next;
            return this;
        }

        /**
         * 设置当前任务依赖的其他任务,该方法调用必需在addTask方法之后
         *
         * @param preMission
         * @return
         */
        public ProjectBuilder dependsOn(Task2 preMission) {
            if (currentTask != null) {
                // Example: addTask(A).addTask(B).dependsOn(A).build() gives start, A, B, finish. A
                // was attached to start when B was added, A's link to finish is removed here, and
                // B keeps its link to finish.
                preMission.addAfterTask(currentTask);
                //移除结束锚点的限制
                preMission.removeAfterTask(finishAnchor);
                //已经添加了依赖
                dependencyAdded = true;
            }
            return this;
        }

        /**
         * 设置当前任务依赖的多个任务,该方法调用必需在addTask方法之后
         *
         * @param tasks
         * @return
         */
        public ProjectBuilder dependsOn(Task2... tasks) {
            if (currentTask != null && tasks != null && tasks.length > 0) {
                for (Task2 dependsOn : tasks) {
                    if (dependsOn != null) {
                        dependsOn.addAfterTask(currentTask);
                        //移除结束锚点的限制
                        dependsOn.removeAfterTask(finishAnchor);
                        dependencyAdded = true;
                    }
                }
            }
            return this;
        }

        /**
         * 将另一个工程设置为当前创建器的前驱工程
         *
         * @param preProject
         * @return
         */
        public ProjectBuilder dependsOn(Project preProject) {
            //TODO 判断preProject是否有可能为当前project(暂时没找到好的办法)
            if (currentTask != null && preProject != null) {
                // preProject.addAfterTask hangs the current task on preProject's finish anchor;
                // the current task keeps its own link to this project's finish anchor.
                preProject.addAfterTask(currentTask);
                //标记已添加依赖,这样当前任务不会再挂到起始锚点上
                dependencyAdded = true;
            }
            return this;
        }

        private void attachPendingAnchor() {
            //没有添加依赖的当前任务挂到起始锚点上
            if (!dependencyAdded && currentTask != null) {
                startAnchor.addAfterTask(currentTask);
            }
        }

        public Project build() {
            // With no tasks, the finish anchor itself is attached to the start anchor, giving
            // start then finish, so the empty project still reports its start and finish.
            if (currentTask == null) {
                //此时是对空工程的处理方案
                currentTask = finishAnchor;
            }
            attachPendingAnchor();
            Project built = project;
            // The returned project is detached from the builder before reset creates fresh anchors
            // and monitor.
            reset();
            return built;
        }

    }

    //锚点任务，每个task在流程中都被包围在起始和结束两个锚点之间
    private static final class AnchorTask extends Task2 {

        private static final String TAG = "AnchorTask";
        private boolean isStart;
        private ProjectListener listener;

        /**
         * Registers the owning project as finish listener, so the anchor's own completion is also
         * forwarded through Project.onTaskFinished.
         */
        public AnchorTask(String name, boolean isStart, ProjectListener listener) {
            super(name);
            this.isStart = isStart;
            this.listener = listener;
            registerTaskExecuteListener(listener);
        }

        /**
         * The start anchor reports project start and the finish anchor reports project finish;
         * either then goes through Task2.run's finish callback like any task.
         */
        @Override
        public void execute() {
            if (listener != null) {
                if (isStart) {
                    listener.onProjectStart();
                } else {
                    listener.onProjectFinish();
                }
            }
        }
    }
}
