package SyviTra;

/**
 * A procedure call's result whose columns stand in the order of the procedure's parameters, so
 * output values are read by parameter position rather than by name.
 */
public interface RowAccessor extends ResultCursor {
	/**
	 * The column of the current row with the name, in any case, as the JDBC type; -99 reads it
	 * as held.
	 */
	default Object getValue(String name, int sqlType) throws Exception {
		int column = new TableList(getColumns()).indexOf(name, null);
		if (column < 0) {
			throw new java.sql.SQLException(Messages.format("Invalid column name '{0}'.", name));
		}
		return sqlType == -99 ? getValue(column) : getValue(column, sqlType);
	}

	/**
	 * The name, type and scale of each column.
	 */
	default ColumnDesc[] getColumnInfos() throws Exception {
		TableInfo[] columns = getColumns();
		ColumnDesc[] infos = new ColumnDesc[columns.length];
		for (int i = 0; i < columns.length; i++) {
			infos[i] = new ColumnDesc(columns[i].getColumnName(), columns[i].getDataType(), columns[i].getNumericScale(), columns[i].getDefaultValue());
		}
		return infos;
	}
}
