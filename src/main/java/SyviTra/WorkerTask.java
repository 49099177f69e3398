package SyviTra;

/**
 * A job that a WorkerPool runs on one of its threads, with that thread's context.
 */
interface WorkerTask {
	String getName();

	void execute(WorkerContext ctx) throws Exception;
}
