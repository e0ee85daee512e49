/*
 * Checks that IgniterManager runs Task2 instances one after another in dependency order, and that
 * of two tasks ready at once the higher level runs first. Each task only appends its name to a
 * shared synchronized list. The test then waits until four names are there and compares the order.
 */
package com.lanrato.riversdk.core.task;

import static org.junit.Assert.assertEquals;

import com.lanrato.riversdk.Await;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class IgniterManagerTest {

    /**
     * Synchronized because tasks not marked for the UI thread may add their names from other
     * threads.
     */
    private final List<String> ran = Collections.synchronizedList(new ArrayList<>());

    private Task2 task(String name, int priority, boolean ui) {
        return new Task2(name, priority, ui) {
            @Override
            public void execute() {
                ran.add(getTaskName());
            }
        };
    }

    @Test
    public void tasksRunOneAfterAnotherInDependencyOrder() {
        // The manager is initialised with the application before create is called.
        IgniterManager.init(RuntimeEnvironment.getApplication());
        Task2 params = task("params", Task2.LevelFlags.LEVEL_3, false);
        Task2 low = task("low", Task2.LevelFlags.LEVEL_1, false);
        Task2 high = task("high", Task2.LevelFlags.LEVEL_4, false);
        Task2 callback = task("callback", Task2.LevelFlags.LEVEL_2, true);
        IgniterManager.create()
                .addTask(params)
                .addTask(low).dependsOn(params)
                .addTask(high).dependsOn(params)
                .addTask(callback).dependsOnAll(low, high)
                .start();
        Await.until("four tasks", () -> ran.size() == 4);
        // "params" is the only task without dependencies, so it runs first. "low" and "high" both
        // wait only on it, and the expected order puts LEVEL_4 "high" before LEVEL_1 "low".
        // "callback" runs last because it waits on both.
        assertEquals(Arrays.asList("params", "high", "low", "callback"), ran);
    }
}
