package org.cylerex.wmatz.util;

import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Runs the SDK's network work on a background thread.
 */
public class TaskScheduler {
	private final ScheduledExecutorService executor = Executors.newScheduledThreadPool(1);

	/**
	 * Returns true when the task could not be scheduled.
	 */
	public boolean schedule(Runnable task, long delay, TimeUnit unit) {
		try {
			executor.schedule(task, delay, unit);
			return false;
		} catch (RejectedExecutionException e) {
			L.e("Wmatz SDK", "task not scheduled", e);
			return true;
		}
	}
}
