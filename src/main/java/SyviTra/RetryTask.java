package SyviTra;

/**
 * The work a RetryScheduler runs again after each retry interval.
 */
interface RetryTask {
	void execute() throws Exception;

	void pause() throws Exception;

	/**
	 * The time the task may take, in seconds.
	 */
	long getTimeout();
}
