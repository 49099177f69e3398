package SyviTra;

import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;

/**
 * The metadata of a result's columns, by 1-based column number, read from their descriptions.
 */
public class ResultSetMetaDataImpl implements ResultSetMetaData {
	private final TableInfo[] columns;

	public ResultSetMetaDataImpl(TableInfo[] columns) {
		this.columns = columns == null ? new TableInfo[0] : columns;
	}

	private TableInfo column(int column) throws SQLException {
		if (column < 1 || column > columns.length) {
			throw SqlExceptions.create(Messages.format("Index out of range: The index must be between 1 and {0}.", columns.length));
		}
		return columns[column - 1];
	}

	/**
	 * A property the source attached to the column, such as NATIVE_TYPE_NAME, or null.
	 */
	public String getColumnProperty(int column, String name) throws SQLException {
		return column(column).getAttribute(name);
	}

	public int getColumnCount() {
		return columns.length;
	}

	public boolean isAutoIncrement(int column) throws SQLException {
		return column(column).isComputed();
	}

	public boolean isCaseSensitive(int column) throws SQLException {
		int type = column(column).getDataType();
		return type == Types.CHAR || type == Types.VARCHAR || type == Types.LONGVARCHAR || type == Types.NCHAR || type == Types.NVARCHAR;
	}

	public boolean isSearchable(int column) throws SQLException {
		return column(column).isSearchable();
	}

	public boolean isCurrency(int column) throws SQLException {
		column(column);
		return false;
	}

	public int isNullable(int column) throws SQLException {
		return column(column).isNullable() ? columnNullable : columnNoNulls;
	}

	public boolean isSigned(int column) throws SQLException {
		switch (column(column).getDataType()) {
		case Types.TINYINT: case Types.SMALLINT: case Types.INTEGER: case Types.BIGINT: case Types.REAL: case Types.FLOAT:
		case Types.DOUBLE: case Types.DECIMAL: case Types.NUMERIC:
			return true;
		default:
			return false;
		}
	}

	public int getColumnDisplaySize(int column) throws SQLException {
		return column(column).getColumnSize();
	}

	public String getColumnLabel(int column) throws SQLException {
		TableInfo c = column(column);
		return c.getColumnLabel() != null ? c.getColumnLabel() : c.getColumnName();
	}

	public String getColumnName(int column) throws SQLException {
		return column(column).getColumnName();
	}

	public String getSchemaName(int column) throws SQLException {
		return column(column).getSchemaName();
	}

	public int getPrecision(int column) throws SQLException {
		TableInfo c = column(column);
		return c.getNumericPrecision() > 0 ? c.getNumericPrecision() : c.getColumnSize();
	}

	public int getScale(int column) throws SQLException {
		return column(column).getNumericScale();
	}

	public String getTableName(int column) throws SQLException {
		return column(column).getTableName();
	}

	public String getCatalogName(int column) throws SQLException {
		return column(column).getCatalogName();
	}

	public int getColumnType(int column) throws SQLException {
		return column(column).getDataType();
	}

	public String getColumnTypeName(int column) throws SQLException {
		TableInfo c = column(column);
		return c.getTypeName() != null ? c.getTypeName() : SqlTypeNames.getName(c.getDataType());
	}

	public boolean isReadOnly(int column) throws SQLException {
		return column(column).isReadOnly();
	}

	public boolean isWritable(int column) throws SQLException {
		return !isReadOnly(column);
	}

	public boolean isDefinitelyWritable(int column) throws SQLException {
		return false;
	}

	public String getColumnClassName(int column) throws SQLException {
		return SqlTypeClasses.getClassName(getColumnType(column));
	}

	public <T> T unwrap(Class<T> type) throws SQLException {
		if (type.isInstance(this)) {
			return type.cast(this);
		}
		throw new SQLException("Cannot unwrap to " + type.getName());
	}

	public boolean isWrapperFor(Class<?> type) {
		return type.isInstance(this);
	}
}
