package SyviTra;

/**
 * What a list predicate reads values with: the connection's item settings and the most values it
 * may put into one list.
 */
public class QueryProcessor {
	private final ItemSettings settings;
	private final int maxValues;

	public QueryProcessor(ItemSettings settings, int maxValues) {
		this.settings = settings;
		this.maxValues = maxValues;
	}

	public ItemSettings getSettings() {
		return settings;
	}

	/**
	 * What writes values as text, in the connection's time zone when useTimeZone is true.
	 */
	public DefaultValueConverter getFormatter(boolean useTimeZone) {
		return settings.getConverter(useTimeZone);
	}

	public int getMaxValues() {
		return maxValues;
	}
}
