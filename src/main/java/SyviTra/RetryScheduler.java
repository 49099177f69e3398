/*
 * Tracks a task's run state as bit flags and its retry schedule. Most transitions overwrite the
 * whole state, while markAborted adds its flag to the current one. scheduleNext walks eight waits
 * given in minutes and turns each into an epoch time in seconds.
 */
package SyviTra;

public class RetryScheduler {
	private static final int IDLE		= 1;
	private static final int RUNNING	= 2;
	private static final int WAITING	= 4;
	private static final int FAILED		= 8;
	private static final int ABORTED	= 16;

	private int state;
	/**
	 * Waits in minutes, used in order; 1440 minutes is one day.
	 */
	private final long retryIntervals[] = new long[] { 1, 3, 10, 30, 60, 120, 600, 1440 };

	private long nextRetryTime;
	private long lastAttemptTime = 0;
	private int retryIndex = 0;
	private RetryTask task;

	public RetryScheduler(RetryTask task) {
		state = IDLE;
		this.task = task;
	}

	public RetryTask getTask() {
		return task;
	}

	public void scheduleNext() throws Exception {
		if (retryIndex >= retryIntervals.length)
			state = FAILED;
		else {
			// The first call sets the next retry 60 seconds from now and the second 180; the ninth
			// finds the list used up and sets FAILED.
			nextRetryTime = currentTimeSeconds() + retryIntervals[retryIndex++] * 60;
			state = WAITING;
		}
		// The task is executed in both branches, including after FAILED.
		task.execute();
	}

	public void markAborted() {
		state |= ABORTED;
	}

	public boolean isRunning() {
		return (state & RUNNING) != 0;
	}

	public boolean isReady() {
		return (state & IDLE) != 0;
	}

	public boolean isWaiting() {
		return (state & WAITING) != 0;
	}

	public boolean isAborted() {
		return (state & ABORTED) != 0;
	}

	public long getNextRetryTime() {
		return nextRetryTime;
	}
	public long getLastAttemptTime() {
		return lastAttemptTime;
	}
	public void setLastAttemptTime(long t) {
		lastAttemptTime = t;
	}

	public static long currentTimeSeconds() {
		return System.currentTimeMillis() / 1000L;
	}

	public long getTaskTimeout() {
		return task.getTimeout();
	}

	public void suspend() throws Exception {
		task.pause();
		state = IDLE;
	}
	public void resume() throws Exception {
		// State becomes RUNNING only if execute returns without throwing.
		task.execute();
		state = RUNNING;
	}
	public void reset() {
		state = IDLE;
	}

	private boolean initialized;

	/**
	 * True once the channel has been given its settings and has not failed since.
	 */
	public boolean isInitialized() {
		return initialized;
	}

	public void markInitialized() {
		initialized = true;
	}

	public void markFailed() {
		// Clearing the flag keeps isInitialized false until markInitialized is called again.
		initialized = false;
		state = FAILED;
	}

}
