package SyviTra;

import java.util.ArrayDeque;

/**
 * The idle buffers of one size class of a BufferPool, taken oldest first.
 */
final class BufferQueue<T> extends ArrayDeque<T> {
	T take() {
		return pollFirst();
	}

	/**
	 * Keeps the first count entries and drops the others.
	 */
	void truncate(int count) {
		while (size() > count) {
			pollLast();
		}
	}
}
