package SyviTra;

import java.util.List;

/**
 * Column metadata built by the driver itself, such as the fixed columns of the catalog results.
 */
public class ColumnInfo extends TableInfo {
	public ColumnInfo(int index, String catalogName, String schemaName, String tableName, String baseTableName,
			String columnName, String columnLabel, int dataType, int displaySize, int columnSize, int numericPrecision,
			int numericScale, boolean autoIncrement, boolean caseSensitive, boolean currency, boolean nullable,
			boolean signed, boolean readOnly, boolean key, String dataTypeName, String defaultValue,
			List<String[]> attributes) {
		super(index, catalogName, schemaName, tableName, baseTableName, columnName, columnLabel, dataType, displaySize,
				columnSize, numericPrecision, numericScale, autoIncrement, caseSensitive, currency, nullable, signed,
				readOnly, key, dataTypeName, defaultValue, attributes);
	}

	/**
	 * The column at the index of a result with the given table, schema, name and label, typed as
	 * the given definition.
	 */
	public static ColumnInfo create(int index, String tableName, String schemaName, String name, String alias, TableInfo type) {
		return new ColumnInfo(index, null, schemaName, tableName, tableName, name, alias, type.getDataType(), type.getColumnSize(),
				type.getColumnSize(), type.getNumericPrecision(), type.getNumericScale(), false, false, false, type.isNullable(),
				false, type.isReadOnly(), type.isKey(), null, null, null);
	}
}
