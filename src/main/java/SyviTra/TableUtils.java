package SyviTra;

/**
 * Transaction steps of a table transfer. A transactional action turns auto-commit off at its
 * start and commits at its end, or rolls back when it fails; a logged action reports each step.
 */
final class TableUtils {
	private TableUtils() {
	}

	static void beginAction(CacheProvider provider, boolean logged, boolean transactional, ConnectionListener logger) throws Exception {
		if (!transactional)
			return;
		provider.setAutoCommit(false);
		if (logged && logger != null)
			logger.log(4, LogCategory.CACHE, "Begin transaction.");
	}

	static void endAction(CacheProvider provider, boolean logged, boolean transactional, ConnectionListener logger) throws Exception {
		if (!transactional)
			return;
		provider.commit();
		if (logged && logger != null)
			logger.log(4, LogCategory.CACHE, "Commit transaction.");
	}

	/**
	 * Rolls back a transactional action; a failure of the rollback itself is logged, so that the
	 * caller rethrows the first error.
	 */
	static void failAction(CacheProvider provider, boolean logged, boolean transactional, ConnectionListener logger, Exception error) {
		if (!transactional)
			return;
		try {
			provider.rollback();
			if (logged && logger != null)
				logger.log(2, LogCategory.CACHE, "Rollback transaction: " + error.getMessage());
		} catch (Exception e) {
			if (logger != null)
				logger.log(1, LogCategory.CACHE, "Rollback failed: " + e.getMessage());
		}
	}

	static void setAutoCommit(CacheProvider provider, boolean autoCommit) throws Exception {
		if (provider.isAutoCommit() != autoCommit)
			provider.setAutoCommit(autoCommit);
	}

	/**
	 * The cache's columns for the source columns: each keeps its name, size and flags and takes the
	 * provider's type of its SQL type, or the SQL type's name where the provider has none.
	 */
	static TableInfo[] getColumns(TableInfo[] columns, CacheProvider provider) throws Exception {
		TableInfo[] result = new TableInfo[columns.length];
		for (int i = 0; i < columns.length; i++) {
			TableInfo c = columns[i];
			String name = CacheProvider.typeName(c.getDataType());
			TypeInfo type = name == null ? null : provider.getTypeInfo(name, c.getColumnSize(), c.getNumericPrecision(), c.getNumericScale(), false);
			result[i] = TableInfo.copy(c, c.getCatalogName(), c.getTableName(), c.getSchemaName(), c.getOwner(), c.getDefaultValue(),
					c.getColumnName(), c.getColumnLabel(), c.getDataType(), type != null ? type.typeName : name != null ? name : c.getTypeName(),
					c.getColumnSize(), c.getNumericPrecision(), c.getNumericScale(), c.isNullable(), c.isComputed(), c.isUnique(), c.isHidden(),
					c.isReadOnly(), c.isKey(), c.isIndexed(), c.isComputed(), c.isSearchable());
		}
		return result;
	}

	static boolean namesEqual(String a, String b, boolean caseSensitive) {
		return a == null ? b == null : caseSensitive ? a.equals(b) : a.equalsIgnoreCase(b);
	}

	/** The position of the column of the name, or -1. */
	static int indexOfColumn(TableInfo[] columns, String name, boolean caseSensitive) {
		for (int i = 0; name != null && i < columns.length; i++) {
			if (namesEqual(columns[i].getColumnName(), name, caseSensitive))
				return i;
		}
		return -1;
	}

	/** Empties the table; the cache has no TRUNCATE, so its rows are deleted. */
	static void truncateTable(CacheProvider provider, TableReference table) throws Exception {
		try (java.sql.Statement statement = provider.connection.createStatement()) {
			statement.executeUpdate("DELETE FROM " + table.toQuotedString('"'));
		}
	}
}
