package SyviTra;

import java.util.List;

/**
 * What the last update recorded of the table it wrote and the rows it wrote there, from which a
 * statement builds its generated keys.
 */
public interface SchemaInfo {
	/**
	 * True when the table's schema is cached, so the cached rows stand for the rows written.
	 */
	boolean isSchemaCached();

	List<ConnectionConfig> getCachedRows();

	List<ConnectionConfig> getRows();

	/**
	 * The generated keys as the source returned them, or null when they are to be built from the
	 * rows.
	 */
	ResultCursor getCachedResult();

	String getTableName();

	/**
	 * The table the rows were written to.
	 */
	TableReference getColumnList();
}
