package SyviTra;

/**
 * A column a connection adds to each row of a system table, with the value it holds.
 */
public class ExtraField {
	public final String name;
	public final String value;

	public ExtraField(String name, String value) {
		this.name = name;
		this.value = value;
	}
}
