package com.telsavik.gochuse.utils;

import com.telsavik.gochuse.asynctask.ConcurrentAsyncTask;

public class AsyncTaskUtils {

	/**
	 * A null task is allowed; nothing happens then.
	 */
	public static void cancelTask(ConcurrentAsyncTask<?, ?, ?> task, boolean mayInterruptIfRunning) {
		if (task != null) {
			task.cancel(mayInterruptIfRunning);
		}
	}
}
