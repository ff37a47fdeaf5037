/*
 * Wraps a single-thread ScheduledExecutorService. Every scheduled task shares the one thread, so
 * runs never overlap and a slow run delays the rest. At a fixed rate, a run longer than the period
 * makes the next run start late rather than in parallel. A run that throws stops all of that
 * task's later runs.
 */
package cn.cydalin.client.expert.engine;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * Runs tasks on one shared background scheduler thread (a daemon, so it never keeps the process
 * alive).
 */
public class DelayedTask {

	private static final ScheduledExecutorService scheduler = Executors
			.newSingleThreadScheduledExecutor(new ThreadFactory() {
				@Override
				public Thread newThread(Runnable r) {
					Thread t = new Thread(r, "DelayedTask");
					t.setDaemon(true);
					return t;
				}
			});

	/**
	 * Runs task after initialDelay and then every period, until the returned future is cancelled.
	 */
	public static ScheduledFuture<?> startTaskAtFixedRate(long initialDelay, long period, TimeUnit unit, Runnable task) {
		return scheduler.scheduleAtFixedRate(task, initialDelay, period, unit);
	}
}
