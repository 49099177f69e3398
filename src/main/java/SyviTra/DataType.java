package SyviTra;

/**
 * A data type as written in a CAST or column definition: a name with optional length and scale.
 */
public class DataType {
	private final String name;
	private final String length;
	private final String scale;

	public DataType(String name, String length, String scale) {
		this.name = name;
		this.length = length;
		this.scale = scale;
	}

	public String getName() {
		return name;
	}

	public String getLength() {
		return length;
	}

	public String getScale() {
		return scale;
	}
}
