package SyviTra;

import java.util.ArrayDeque;

/**
 * A first-in first-out queue of pending work items.
 */
class WorkQueue<T> {
	private final ArrayDeque<T> items = new ArrayDeque<T>();

	public void enqueue(T item) {
		items.addLast(item);
	}

	/** The oldest item, removed from the queue; null when it is empty. */
	public T dequeue() {
		return items.pollFirst();
	}

	public int size() {
		return items.size();
	}
}
