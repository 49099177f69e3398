package SyviTra;

import java.sql.Types;

/**
 * Describes a column as the values a type mapper reads from it.
 */
final class ColumnTypeAdapter {
	private ColumnTypeAdapter() {
	}

	/**
	 * The column as an ARRAY of the mapper's type name when the mapper reads it as an array, else
	 * the column itself.
	 */
	static TableInfo adapt(ColumnTypeMapper mapper, TableInfo column) {
		if (mapper == null || !mapper.supportsType(column, Types.ARRAY)) {
			return column;
		}
		return TableInfo.copy(column, column.getCatalogName(), column.getTableName(), column.getSchemaName(), column.getOwner(),
			column.getDefaultValue(), column.getColumnName(), column.getColumnLabel(), Types.ARRAY, mapper.getTypeName(column),
			column.getColumnSize(), column.getNumericPrecision(), column.getNumericScale(), column.isNullable(), false,
			column.isUnique(), column.isHidden(), column.isReadOnly(), column.isKey(), column.isIndexed(), column.isComputed(),
			column.isSearchable());
	}
}
