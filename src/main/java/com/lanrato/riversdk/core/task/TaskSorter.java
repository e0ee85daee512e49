/*
 * Sorts task lists in place by descending taskPriority.
 */
package com.lanrato.riversdk.core.task;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 任务排序器
 */
public class TaskSorter {

    public static synchronized void sortByPriority(List<Task2> target) {
        //按照优先级进行排序
        if (target.size() > 1) {
            Collections.sort(target, new Comparator<Task2>() {
                @Override
                public int compare(Task2 lhs, Task2 rhs) {
                    //默认是升序，这里按照降序,优先级越大，任务越先执行
                    return rhs.getTaskPriority() - lhs.getTaskPriority();
                }
            });
        }
    }

}
