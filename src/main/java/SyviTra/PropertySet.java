package SyviTra;

/**
 * The connection options a date-literal rewrite reads, with the converter that writes the bounds
 * of its date ranges.
 */
public interface PropertySet extends RangeSettings {
	boolean getBoolean(String name, boolean defaultValue);
}
