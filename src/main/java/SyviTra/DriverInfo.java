package SyviTra;

/**
 * What the SQL layer needs to know of a database driver: its driver class, how to make another
 * one, and the placeholder its statements use for a parameter.
 */
public interface DriverInfo {
	String getDriverClassName();

	DriverInfo createDriver();

	String getPlaceholder();
}
