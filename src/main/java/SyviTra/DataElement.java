package SyviTra;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * One element of an EDI segment: its component values in order.
 */
public class DataElement {
	private final List<String> values;

	public DataElement(String... values) {
		this.values = new ArrayList<>(Arrays.asList(values));
	}

	public int size() {
		return values.size();
	}

	public String get(int index) {
		return values.get(index);
	}

	/**
	 * The first component, or "" when the element is empty.
	 */
	public String getValue() {
		return values.isEmpty() ? "" : values.get(0);
	}
}
