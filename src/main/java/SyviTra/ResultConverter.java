package SyviTra;

/**
 * Reads a procedure call's output values by parameter position, each converted to the SQL type
 * the procedure declares for that parameter.
 */
public class ResultConverter implements ResultCursor {
	private final RowAccessor source;
	private final ColumnLookup parameters;
	private final ValueConverter converter = new ValueConverter();

	private ResultConverter(RowAccessor source, ColumnLookup parameters) {
		this.source = source;
		this.parameters = parameters;
	}

	public static ResultConverter wrap(RowAccessor source, ColumnLookup parameters) {
		return new ResultConverter(source, parameters);
	}

	@Override
	public Object getValue(int column) throws Exception {
		return converter.convertByJdbcType(source.getValue(column), parameters.getSqlType(column), parameters.getScale(column), null);
	}

	@Override
	public boolean next() throws Exception {
		return source.next();
	}

	@Override
	public boolean hasRow() throws Exception {
		return source.hasRow();
	}

	@Override
	public boolean previous() throws Exception {
		return source.previous();
	}

	@Override
	public boolean moveTo(int row) throws Exception {
		return source.moveTo(row);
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
		return source.getRowCount();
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
