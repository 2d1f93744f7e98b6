/*
 * Base AsyncTask whose executeTask runs the task on AsyncTask's shared thread pool where the
 * platform allows, and which also builds a static executor from a bounded queue and a factory of
 * named, top-priority threads.
 */
package com.alsadex.common.image;

import android.os.AsyncTask;
import android.os.Build;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class ThreadPoolTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result>
{
	private static final ThreadFactory threadFactory = new ThreadPoolFactory();
	private static final BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<Runnable>(10);
	/**
	 * Keeps 5 core threads and adds up to 128 only once the 10-slot queue is full; idle extra
	 * threads end after 1 second, and further work is rejected when both are full.
	 */
	public static final Executor EXECUTOR = new ThreadPoolExecutor(5, 128, 1, TimeUnit.SECONDS, workQueue, threadFactory);
	
	public void executeTask(Params... params)
	{
		// From API 11, plain execute runs tasks one at a time, so the pool executor is named to
		// let them run in parallel.
		if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB )
			executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
		else
			execute(params);
	}
	
	private static class ThreadPoolFactory implements ThreadFactory
	{
		private final AtomicInteger threadCounter = new AtomicInteger(1);

		@Override
		public Thread newThread(Runnable r)
		{
			Thread task = new Thread(r, "AsyncTask #" + threadCounter.getAndIncrement());
			task.setPriority(Thread.MAX_PRIORITY);
			return task;
		}
	}
}
