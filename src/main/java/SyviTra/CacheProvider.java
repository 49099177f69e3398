package SyviTra;

import java.sql.Connection;
import java.sql.PreparedStatement;

/**
 * The database a table transfer writes into, over its JDBC connection; the cache database is
 * SQLite, whose upsert is INSERT OR REPLACE.
 */
public class CacheProvider {
	private final Object lock = new Object();
	protected Connection connection;

	public CacheProvider(Connection connection) {
		this.connection = connection;
	}

	/**
	 * What a transfer holds while it writes, so that one transfer at a time uses the connection.
	 */
	public Object getLock() {
		return lock;
	}

	public boolean isAutoCommit() throws Exception {
		return connection.getAutoCommit();
	}

	public void setAutoCommit(boolean autoCommit) throws Exception {
		connection.setAutoCommit(autoCommit);
	}

	public void commit() throws Exception {
		connection.commit();
	}

	public void rollback() throws Exception {
		connection.rollback();
	}

	/**
	 * Run before and after an upsert batch into the table; the cache database needs nothing
	 * around it, a provider for a server that does (such as to allow identity values) overrides
	 * these.
	 */
	public void beginUpsert(ColumnList2 table, TransferOptions options) throws Exception {
	}

	public void endUpsert(ColumnList2 table, TransferOptions options) throws Exception {
	}

	/**
	 * An upsert of one row into the table: each column that has a source index takes a parameter,
	 * and a row with the key of a stored row replaces it.
	 */
	public PreparedStatement prepareUpsert(ColumnList2 table, TableInfo[] columns, Integer[] indexes) throws Exception {
		StringBuilder names = new StringBuilder();
		StringBuilder marks = new StringBuilder();
		for (int i = 0; i < columns.length; i++) {
			if (indexes[i] == null)
				continue;
			if (marks.length() > 0) {
				names.append(", ");
				marks.append(", ");
			}
			names.append('"').append(columns[i].getColumnName().replace("\"", "\"\"")).append('"');
			marks.append('?');
		}
		return connection.prepareStatement("INSERT OR REPLACE INTO " + table.toQuotedString('"') + " (" + names + ") VALUES (" + marks + ")");
	}

	public void bindParameters(PreparedStatement statement, Object[] values) throws Exception {
		for (int i = 0; i < values.length; i++) {
			statement.setObject(i + 1, values[i]);
		}
	}
}
