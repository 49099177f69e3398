package SyviTra;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The batches a background worker hands to its reader, in order. The worker puts each batch and
 * finishes the queue when it has no more; poll waits for the next batch, at most the given
 * milliseconds unless they are -1, and returns null when the wait runs out or once the queue is
 * finished and empty. Closing it drops what is left, and later batches are not kept.
 */
class RowQueue {
	private static final Object END = new Object();
	private final LinkedBlockingQueue<Object> queue = new LinkedBlockingQueue<Object>();
	private volatile boolean closed;
	private boolean finished;

	void put(RowBatch batch) {
		if (!closed)
			queue.add(batch);
	}

	void finish() {
		queue.add(END);
	}

	public RowBatch poll(int timeoutMillis) throws InterruptedException {
		if (finished)
			return null;
		Object next = timeoutMillis < 0 ? queue.take() : queue.poll(timeoutMillis, TimeUnit.MILLISECONDS);
		finished = next == END;
		return finished ? null : (RowBatch) next;
	}

	public void close() {
		closed = true;
		queue.clear();
	}
}
