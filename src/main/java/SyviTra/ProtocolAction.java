package SyviTra;

/**
 * What a TableDataFetcher reads from the source.
 */
enum ProtocolAction {
	/** The table data the source lists: its catalogs, or the schemas of one catalog. */
	CALL_TABLE_DATA
}
