package SyviTra;

import java.sql.Types;
import java.util.Hashtable;
import java.util.List;

/**
 * The columns a SELECT names, read by name from rows held in memory; the generated keys of a
 * statement. A column takes its metadata from the table it is found in, else it is VARCHAR.
 */
class ProjectedResult implements ResultCursor {
	private final QueryNode query;
	private final List<ConnectionConfig> rows;
	private Hashtable<String, TableList> tables = new Hashtable<String, TableList>();
	private int current = -1;

	ProjectedResult(ProviderSession session, QueryNode query, List<ConnectionConfig> rows) {
		this.query = query;
		this.rows = rows;
	}

	/**
	 * The tables the columns are looked up in, by lower-cased table name.
	 */
	void setTableMap(Hashtable<String, TableList> tables) {
		this.tables = tables;
	}

	@Override
	public boolean next() {
		if (current < rows.size()) {
			current++;
		}
		return current < rows.size();
	}

	@Override
	public boolean previous() {
		if (current > -1) {
			current--;
		}
		return current > -1;
	}

	@Override
	public boolean moveTo(int row) {
		current = Math.max(-1, Math.min(row, rows.size()));
		return hasRow();
	}

	@Override
	public boolean hasRow() {
		return current > -1 && current < rows.size();
	}

	@Override
	public Object getValue(int column) {
		return rows.get(current).get(query.getColumns().get(column).getName());
	}

	@Override
	public TableInfo[] getColumns() {
		TableInfo[] columns = new TableInfo[query.getColumns().size()];
		for (int i = 0; i < columns.length; i++) {
			String name = query.getColumns().get(i).getName();
			for (TableList table : tables.values()) {
				int index = table.indexOf(name, null);
				if (index > -1) {
					columns[i] = table.get(index);
				}
			}
			if (columns[i] == null) {
				columns[i] = new TableInfo(i, null, null, null, null, name, name, Types.VARCHAR, 0, 0, 0, 0, false, false, false, true, false, true,
					false, "VARCHAR", null, null);
			}
		}
		return columns;
	}

	@Override
	public int getColumnCount() {
		return query.getColumns().size();
	}

	@Override
	public int getRowCount() {
		return Math.min(current + 1, rows.size());
	}

	@Override
	public int getUpdateCount() {
		return -1;
	}

	@Override
	public void close() {
		current = rows.size();
	}
}
