package com.calbedor.ums.tasks;

import android.content.Context;

/**
 * Base of the agent's tasks: run() does the work only when checkTask() accepts the task.
 */
public abstract class TaskRunnable implements Runnable {

	protected Context mContext;

	public TaskRunnable(Context context) {
		mContext = context;
	}

	protected abstract boolean checkTask();

	protected abstract void doTask();

	@Override
	public void run() {
		if (checkTask()) {
			doTask();
		}
	}
}
