package SyviTra;

import java.util.List;

/**
 * A batch layout of top-level columns without nesting or dictionaries: the fields, in the order
 * the batch holds their vectors.
 */
public class FlatLayout {
	private final List<StreamContext> fields;

	public FlatLayout(List<StreamContext> fields) {
		this.fields = fields;
	}

	public int getColumnCount() {
		return fields.size();
	}

	public ColumnTypes getColumnType(int index) {
		return ColumnTypes.fromSpec(fields.get(index));
	}

	public String getColumnName(int index) {
		return fields.get(index).getName();
	}
}
