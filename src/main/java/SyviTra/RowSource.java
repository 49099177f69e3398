package SyviTra;

import java.util.List;

/**
 * A query's result read in batches of rows: next moves to the following batch, which
 * getCurrentRow returns; the entries and the tables describe the result's columns.
 */
public interface RowSource {
	void close() throws Exception;

	RowBatch getCurrentRow() throws ConfigException;

	/** False once every batch has been read; a failure of the query is thrown here. */
	boolean next() throws Exception;

	String getQueryId() throws Exception;

	List<TableInfo> getSchemaEntries() throws Exception;

	List<TableInfo> getEntries() throws Exception;

	TableList getTables() throws Exception;

	/** The error that ended the query, or null. */
	Exception getError();
}
