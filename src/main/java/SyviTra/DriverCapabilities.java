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
	/** The statements the source runs (as CREATE, DROP); null where it runs all. */
	public String[] supportedStatements;
	/** The connection properties that hold the path of the source's database file. */
	public String[] pathProperties;
	/** The source is a database file rather than a server. */
	public boolean fileBased;
}
