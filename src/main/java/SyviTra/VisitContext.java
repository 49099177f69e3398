package SyviTra;

/**
 * Where an ExpressionWalker stands: the table of the statement it walks, in which the statement's
 * column references are looked up.
 */
public class VisitContext {
	private final ExprContext metadata;
	private final TableReference table;

	VisitContext(ExprContext metadata, TableReference table) {
		this.metadata = metadata;
		this.table = table;
	}

	TableReference getTable() {
		return table;
	}

	public TableInfo resolve(ColumnNode column) throws ConfigException {
		return resolve(column.getName());
	}

	/**
	 * The column's description as the table lists it, or null when there is no table or the table
	 * does not list the column; a failed lookup is a ConfigException.
	 */
	TableInfo resolve(String name) throws ConfigException {
		if (table == null) {
			return null;
		}
		try {
			TableList columns = new TableList(metadata.getColumns(table.getCatalog(), table.getSchema(), table.getName()));
			int index = columns.indexOf(name, null);
			return index < 0 ? null : columns.get(index);
		} catch (ConfigException e) {
			throw e;
		} catch (Exception e) {
			throw new ConfigException("ExecutionException", StringUtils.getMessage(e), e);
		}
	}
}
