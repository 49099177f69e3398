package SyviTra;

import java.util.Arrays;
import java.util.List;

/**
 * The fields of one record, in order.
 */
public class FieldBuffer {
	private final List<FieldData> fields;

	public FieldBuffer(FieldData... fields) {
		this.fields = Arrays.asList(fields);
	}

	public int size() {
		return fields.size();
	}

	public FieldData getField(int ordinal) {
		return fields.get(ordinal);
	}
}
