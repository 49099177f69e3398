package SyviTra;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the rows read from another result, so a reader can step back or start again from before
 * the first row and read the same rows once more.
 */
public class CachedRowSource implements ResultCursor {
	private final ResultCursor source;
	private final List<Object[]> rows = new ArrayList<>();
	private int position = -1;

	public CachedRowSource(ResultCursor source) {
		this.source = source;
	}

	@Override
	public boolean next() throws Exception {
		return moveTo(position + 1);
	}

	@Override
	public boolean previous() throws Exception {
		if (position < 0) {
			return false;
		}
		position--;
		return position >= 0;
	}

	/**
	 * Reads further rows from the source as needed; a row past the last leaves the position after
	 * the rows and returns false.
	 */
	@Override
	public boolean moveTo(int row) throws Exception {
		while (rows.size() <= row && source.next()) {
			Object[] values = new Object[source.getColumnCount()];
			for (int i = 0; i < values.length; i++) {
				values[i] = source.getValue(i);
			}
			rows.add(values);
		}
		position = Math.max(-1, Math.min(row, rows.size()));
		return position >= 0 && position < rows.size();
	}

	@Override
	public boolean hasRow() {
		return position >= 0 && position < rows.size();
	}

	@Override
	public Object getValue(int column) throws Exception {
		return rows.get(position)[column];
	}

	@Override
	public TableInfo[] getColumns() throws Exception {
		return source.getColumns();
	}

	@Override
	public int getColumnCount() {
		return source.getColumnCount();
	}

	@Override
	public int getRowCount() throws Exception {
		return rows.size();
	}

	@Override
	public int getUpdateCount() throws Exception {
		return source.getUpdateCount();
	}

	@Override
	public void close() throws Exception {
		source.close();
	}
}
