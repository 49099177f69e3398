package SyviTra;

import java.sql.PreparedStatement;

/**
 * Transfer step that updates the rows of the table with the keys of the source rows: the other
 * columns are set, the key columns match.
 */
class UpdateTransfer extends InsertTransfer {
	/** For each parameter of the statement, the position of its value in a row. */
	private int[] order;

	public UpdateTransfer(CacheProvider provider, ConnectionListener logger, int mode) {
		super(provider, logger, mode);
	}

	@Override
	protected String describeStatement(TableReference columns, TableInfo[] tables, Integer[] indexes, TransferOptions options) throws Exception {
		StringBuilder set = new StringBuilder();
		StringBuilder where = new StringBuilder();
		java.util.List<Integer> sets = new java.util.ArrayList<>();
		java.util.List<Integer> keys = new java.util.ArrayList<>();
		int p = 0;
		for (Integer index : indexes) {
			if (index == null || index < 0)
				continue;
			TableInfo column = tables[index];
			String name = '"' + column.getColumnName().replace("\"", "\"\"") + "\" = ?";
			if (column.isKey()) {
				where.append(where.length() > 0 ? " AND " : "").append(name);
				keys.add(p++);
			} else {
				set.append(set.length() > 0 ? ", " : "").append(name);
				sets.add(p++);
			}
		}
		if (keys.isEmpty() || sets.isEmpty())
			throw new Exception("Unable to update the rows of '" + columns.getFullName() + "' without key and value columns.");
		sets.addAll(keys);
		order = sets.stream().mapToInt(Integer::intValue).toArray();
		return "UPDATE " + columns.toQuotedString('"') + " SET " + set + " WHERE " + where;
	}

	@Override
	protected void bindAndBatch(PreparedStatement statement, Object[] values, int[] types) throws Exception {
		Object[] ordered = new Object[order.length];
		for (int i = 0; i < order.length; i++)
			ordered[i] = values[order[i]];
		super.bindAndBatch(statement, ordered, types);
	}
}
