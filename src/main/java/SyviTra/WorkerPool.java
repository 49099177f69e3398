package SyviTra;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Runs submitted tasks on up to maxThreads worker threads, started as tasks arrive. Each worker
 * has its own WorkerContext and reports to the listener: onCommandStart once when it starts,
 * onBatchStart before each task, onBatchEnd or onBatchError after it, onCommandEnd and
 * onCommandClose when it stops, and onFault when the listener itself fails.
 */
class WorkerPool {
	private final ExecutionListener listener;
	private final int maxThreads;
	private final BlockingQueue<WorkerTask> queue = new LinkedBlockingQueue<WorkerTask>();
	private final List<Thread> workers = new ArrayList<Thread>();
	private volatile boolean stopped;

	WorkerPool(ExecutionListener listener, int maxThreads) {
		this.listener = listener;
		this.maxThreads = Math.max(1, maxThreads);
	}

	public synchronized void submit(WorkerTask task) {
		if (stopped)
			throw new IllegalStateException("The worker pool has been shut down.");
		queue.add(task);
		if (workers.size() < maxThreads) {
			Thread t = new Thread(this::work, "WorkerPool-" + workers.size());
			t.setDaemon(true);
			workers.add(t);
			t.start();
		}
	}

	/** Stops the workers; tasks not yet started are dropped, a running one is interrupted. */
	public synchronized void shutdown() {
		stopped = true;
		queue.clear();
		for (Thread t : workers)
			t.interrupt();
	}

	private void work() {
		WorkerContext ctx = new WorkerContext();
		try {
			listener.onCommandStart(ctx);
			while (!stopped) {
				WorkerTask task = queue.take();
				listener.onBatchStart(ctx, task);
				try {
					task.execute(ctx);
				} catch (Exception e) {
					listener.onBatchError(ctx, task, e);
					continue;
				}
				listener.onBatchEnd(ctx, task);
			}
		} catch (InterruptedException e) {
			// shut down while waiting for a task
		} catch (RuntimeException e) {
			listener.onFault(Thread.currentThread().getName() + ": " + StringUtils.getMessage(e));
		} finally {
			listener.onCommandEnd(ctx);
			listener.onCommandClose(ctx);
		}
	}
}
