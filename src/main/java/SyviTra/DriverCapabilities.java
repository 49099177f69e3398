package SyviTra;

/**
 * What a data access's source can do, as the cache and sync code ask it; each data access hands
 * out its own copy, so a subclass may change it.
 */
public class DriverCapabilities {
	/** The source is written by a sync job rather than by plain statements. */
	public boolean syncMode;
	/** The statement that writes duplicate rows, such as UPDATE. */
	public String keyword;
	/** New columns are added in one ALTER TABLE statement rather than one each. */
	public boolean requiresAddColumn;
}
