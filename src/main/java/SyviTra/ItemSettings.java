package SyviTra;

/**
 * The settings the items of a query are resolved under.
 */
public interface ItemSettings {
	/**
	 * Whether date and time constants are read in the connection's time zone.
	 */
	boolean useTimeZone();

	/**
	 * The statement parameter of the name (null for a '?' marker).
	 */
	QueryParameter getParameter(String name);

	/**
	 * What reads date and time text: in the connection's time zone when useTimeZone is true.
	 */
	DefaultValueConverter getConverter(boolean useTimeZone);
}
