package SyviTra;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * A SELECT over one table whose rows are held in memory: loadRows gives the table's columns and
 * rows, prepare resolves the select list against those columns, and getResults reads the
 * selected columns of every row.
 */
class MemoryStatement {
	private TableInfo[] columns;
	private Vector<Vector> rows;
	private TableInfo[] selected;
	private int[] positions;
	private boolean distinct;

	/**
	 * The rows are in memory, so neither the connection nor parameters are read; they stand for
	 * the statement's owner and bound values.
	 */
	MemoryStatement(ProviderSession connection, Parameters parameters) {
	}

	/**
	 * Each row holds one value per column, in the order of the columns.
	 */
	MemoryStatement loadRows(TableInfo[] columns, Vector<Vector> rows) {
		this.columns = columns;
		this.rows = rows;
		return this;
	}

	/**
	 * Resolves each item of the query's select list to one of the loaded columns; an item the
	 * resolver does not know fails. The parameters are not read: the loaded rows hold values,
	 * not parameter markers. distinct, or the query's
	 * own DISTINCT, drops repeated rows.
	 */
	void prepare(Parameters parameters, ExpressionResolver resolver, QueryNode query, boolean distinct) throws Exception {
		TableReference table = query.getFrom() == null ? null : query.getFrom().getTables().get(0);
		List<Expression> items = query.getColumns();
		selected = new TableInfo[items.size()];
		positions = new int[items.size()];
		for (int i = 0; i < items.size(); i++) {
			selected[i] = resolver.resolve(table, items.get(i));
			positions[i] = -1;
			for (int j = 0; j < columns.length; j++) {
				if (columns[j] == selected[i]) {
					positions[i] = j;
				}
			}
			if (positions[i] < 0) {
				throw new IllegalArgumentException("Unknown column: " + items.get(i).getName());
			}
		}
		this.distinct = distinct || query.distinct;
	}

	/**
	 * The selected values of every loaded row, read from the first row on.
	 */
	ResultCursor getResults() {
		List<Object[]> result = new ArrayList<Object[]>();
		for (Vector row : rows) {
			Object[] values = new Object[positions.length];
			for (int i = 0; i < positions.length; i++) {
				values[i] = positions[i] < row.size() ? row.get(positions[i]) : null;
			}
			if (!distinct || result.stream().noneMatch(r -> java.util.Arrays.equals(r, values))) {
				result.add(values);
			}
		}
		return new RowListCursor(selected, result);
	}

	/**
	 * Reads rows held in a list.
	 */
	private static class RowListCursor implements ResultCursor {
		private final TableInfo[] columns;
		private List<Object[]> rows;
		private int current = -1;
		private int read;

		RowListCursor(TableInfo[] columns, List<Object[]> rows) {
			this.columns = columns;
			this.rows = rows;
		}

		@Override
		public boolean next() {
			return moveTo(current + 1);
		}

		@Override
		public boolean previous() {
			return moveTo(current - 1);
		}

		@Override
		public boolean moveTo(int row) {
			current = Math.max(-1, Math.min(row, rows.size()));
			read = Math.max(read, Math.min(current + 1, rows.size()));
			return current >= 0 && current < rows.size();
		}

		@Override
		public boolean hasRow() {
			return current >= 0 && current < rows.size();
		}

		@Override
		public Object getValue(int column) {
			if (current < 0 || current >= rows.size()) {
				throw new IllegalStateException("No current row");
			}
			return rows.get(current)[column];
		}

		@Override
		public TableInfo[] getColumns() {
			return columns;
		}

		@Override
		public int getColumnCount() {
			return columns.length;
		}

		@Override
		public int getRowCount() {
			return read;
		}

		@Override
		public int getUpdateCount() {
			return -1;
		}

		@Override
		public void close() {
			rows = new ArrayList<Object[]>();
			current = -1;
		}
	}
}
