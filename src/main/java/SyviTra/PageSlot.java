package SyviTra;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * One slot of a PageBuffer: its state (empty or full), the round of pages it is at, and the page
 * it holds. The buffer guards it with its monitor.
 */
final class PageSlot<T> {
	final AtomicInteger state;
	int round;
	List<T> data;

	PageSlot(int state) {
		this.state = new AtomicInteger(state);
	}
}
