package com.telsavik.gochuse.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The one pool that background work of the app runs on.
 */
public class ThreadPoolManager {

	private static final ThreadPoolManager sInstance = new ThreadPoolManager();

	private final ExecutorService mPool = Executors.newCachedThreadPool();

	public static ThreadPoolManager getInstance() {
		return sInstance;
	}

	public void addExecuteTask(Runnable task) {
		mPool.execute(task);
	}
}
