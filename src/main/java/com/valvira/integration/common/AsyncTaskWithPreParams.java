/*
 * Runs a background computation on one shared daemon thread and hands progress and the outcome
 * back to the main thread through a Handler. execute moves the task from PENDING to RUNNING,
 * stores the arguments, calls onPreExecute on the calling thread, then queues mFuture. The worker
 * runs doInBackground and posts the outcome, which goes to onCancelled or onPostExecute before the
 * status becomes FINISHED. A task can be executed once only.
 */
package com.valvira.integration.common;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The life cycle of android.os.AsyncTask (tasks run one at a time in the background, the on* hooks
 * run on the main thread), except that execute() stores the params in mWorker.mParams before
 * onPreExecute() runs, so onPreExecute can read them.
 */
public abstract class AsyncTaskWithPreParams<Params, Progress, Result> {

	public enum Status {
		PENDING, RUNNING, FINISHED
	}

	/**
	 * One thread serves every instance, so queued tasks run one after another in the order they
	 * were submitted.
	 */
	private static final Executor SERIAL_EXECUTOR = Executors.newSingleThreadExecutor(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread thread = new Thread(r, "AsyncTaskWithPreParams");
			thread.setDaemon(true);
			return thread;
		}
	});

	protected class WorkerRunnable implements Callable<Result> {
		public Params[] mParams;

		@Override
		public Result call() {
			// Marks that the body has started, so done() knows a result post is already on its way
			// and does not send a second one.
			mTaskInvoked.set(true);
			Result result = null;
			try {
				result = doInBackground(mParams);
			} catch (RuntimeException | Error e) {
				// A throw from doInBackground counts as cancelled, so the main thread gets
				// onCancelled rather than onPostExecute with null.
				mCancelled.set(true);
				throw e;
			} finally {
				// Runs whether doInBackground returned or threw, so each started task posts
				// exactly one outcome.
				postResult(result);
			}
			return result;
		}
	}

	protected final WorkerRunnable mWorker = new WorkerRunnable();
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final AtomicBoolean mTaskInvoked = new AtomicBoolean();
	private final AtomicBoolean mCancelled = new AtomicBoolean();
	private volatile Status mStatus = Status.PENDING;
	private final FutureTask<Result> mFuture = new FutureTask<Result>(mWorker) {
		@Override
		protected void done() {
			try {
				get();
			} catch (ExecutionException e) {
				// The failure is rethrown on the worker thread after postResult has already queued
				// onCancelled.
				throw new RuntimeException("An error occurred while executing doInBackground()", e.getCause());
			} catch (InterruptedException | CancellationException e) {
				// cancelled: handled below
			}
			// cancelled before doInBackground started: the result is still delivered (as cancelled)
			if (!mTaskInvoked.get()) {
				// If call() never ran, the task was cancelled before it started, and this is the
				// only post of its outcome.
				postResult(null);
			}
		}
	};

	protected abstract Result doInBackground(Params... params);

	protected void onPreExecute() {
	}

	protected void onPostExecute(Result result) {
	}

	protected void onProgressUpdate(Progress... values) {
	}

	protected void onCancelled() {
	}

	public final Status getStatus() {
		return mStatus;
	}

	public final boolean isCancelled() {
		return mCancelled.get();
	}

	/**
	 * The flag is set before the future is cancelled, so an outcome posted afterwards goes to
	 * onCancelled even if doInBackground completes.
	 */
	public final boolean cancel(boolean mayInterruptIfRunning) {
		mCancelled.set(true);
		return mFuture.cancel(mayInterruptIfRunning);
	}

	@SafeVarargs
	public final AsyncTaskWithPreParams<Params, Progress, Result> execute(Params... params) {
		if (mStatus != Status.PENDING) {
			throw new IllegalStateException("Cannot execute task: the task is " + mStatus);
		}
		mStatus = Status.RUNNING;
		mWorker.mParams = params;
		onPreExecute();
		SERIAL_EXECUTOR.execute(mFuture);
		return this;
	}

	@SafeVarargs
	protected final void publishProgress(final Progress... values) {
		// Progress is dropped once the task is cancelled. Values posted before that still reach
		// onProgressUpdate.
		if (!isCancelled()) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					onProgressUpdate(values);
				}
			});
		}
	}

	private void postResult(final Result result) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (isCancelled()) {
					onCancelled();
				} else {
					onPostExecute(result);
				}
				// FINISHED is set only here, on the main thread, after the hook has run.
				mStatus = Status.FINISHED;
			}
		});
	}
}
