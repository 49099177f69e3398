package SyviTra;

/**
 * Switches the provider sets for the whole driver.
 */
public class DriverOptions {
	/**
	 * When set, character columns are reported as case sensitive.
	 */
	public boolean closed;
}
