package SyviTra;

/**
 * A value that a call fills in for its caller (an out parameter).
 */
public class ValueHolder<T> {
	public T value;

	public ValueHolder() {
	}

	public ValueHolder(T value) {
		this.value = value;
	}

	public T getValue() {
		return value;
	}

	public void setValue(T value) {
		this.value = value;
	}
}
