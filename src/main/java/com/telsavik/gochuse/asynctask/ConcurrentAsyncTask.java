package com.telsavik.gochuse.asynctask;

import android.os.Handler;
import android.os.Looper;

import com.telsavik.gochuse.utils.ThreadPoolManager;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

/**
 * An async task whose tasks run side by side on the shared pool of ThreadPoolManager.
 * onPreExecute and onPostExecute run on the main thread; a cancelled task delivers no result.
 */
public abstract class ConcurrentAsyncTask<Params, Progress, Result> {

	public enum Status {
		PENDING, RUNNING, FINISHED
	}

	private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

	private volatile Status mStatus = Status.PENDING;

	private FutureTask<Result> mFuture;

	protected void onPreExecute() {
	}

	protected abstract Result doInBackground(Params... params);

	protected void onPostExecute(Result result) {
	}

	/**
	 * Must be called on the main thread, and only once for each task.
	 */
	@SafeVarargs
	public final ConcurrentAsyncTask<Params, Progress, Result> execute(final Params... params) {
		if (mStatus != Status.PENDING) {
			throw new IllegalStateException("Cannot execute task: the task is " + mStatus);
		}
		mStatus = Status.RUNNING;
		onPreExecute();
		mFuture = new FutureTask<Result>(new Callable<Result>() {
			@Override
			public Result call() {
				return doInBackground(params);
			}
		}) {
			@Override
			protected void done() {
				sMainHandler.post(new Runnable() {
					@Override
					public void run() {
						finish();
					}
				});
			}
		};
		ThreadPoolManager.getInstance().addExecuteTask(mFuture);
		return this;
	}

	private void finish() {
		mStatus = Status.FINISHED;
		if (mFuture.isCancelled()) {
			return;
		}
		try {
			onPostExecute(mFuture.get());
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		} catch (ExecutionException e) {
			throw new RuntimeException("An error occurred while executing doInBackground()", e.getCause());
		}
	}

	public final boolean cancel(boolean mayInterruptIfRunning) {
		return mFuture != null && mFuture.cancel(mayInterruptIfRunning);
	}

	public final Status getStatus() {
		return mStatus;
	}
}
