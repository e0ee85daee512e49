/*
 * Process-wide entry point: init stores the context in a static field and initializes
 * IgniterManager, and getTaskManager hands out one lazily created IgniterManager.
 */
package com.lanrato.riversdk.core.manager;

import android.content.Context;

import com.lanrato.riversdk.core.task.IgniterManager;

public class CoreManager {
	private static volatile CoreManager instance;
	private static Context appContext;

	public static CoreManager getInstance() {
		if (instance == null) {
			synchronized (CoreManager.class) {
				if (instance == null) {
					instance = new CoreManager();
				}
			}
		}
		return instance;
	}

	public void init(Context context) {
		appContext = context;
		IgniterManager.init(appContext);
	}
	
	private IgniterManager taskManager;

	private CoreManager() {
	}
	
	public IgniterManager getTaskManager() {
		// Created on the first call; the same instance is returned afterward.
		if (taskManager == null) {
			taskManager = IgniterManager.create();
		}
		return taskManager;
	}
}
