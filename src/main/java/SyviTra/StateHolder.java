package SyviTra;

/**
 * Holds a body, what it was made with, and a state number. A holder starts with no state (-1),
 * and reset returns it there.
 */
public class StateHolder {
	protected final Object body;
	protected final Object make;
	private int state = -1;

	public StateHolder(Object body, Object make) {
		this.body = body;
		this.make = make;
	}

	public void setState(int state) {
		this.state = state;
	}

	public void reset() {
		state = -1;
	}
}
