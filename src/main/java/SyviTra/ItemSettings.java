package SyviTra;

/**
 * The settings the items of a query are resolved under.
 */
public interface ItemSettings {
	/**
	 * Whether date and time constants are read in the connection's time zone.
	 */
	boolean useTimeZone();
}
