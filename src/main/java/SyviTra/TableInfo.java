package SyviTra;

import java.util.List;

/**
 * Describes one column of a result or a statement parameter: where it comes from, its SQL type
 * and size, and its flags. Column metadata calls read it through populateColumn.
 */
public class TableInfo {
	private final int index;
	private final String catalogName;
	private final String schemaName;
	private final String tableName;
	private final String baseTableName;
	private final String columnName;
	private final String columnLabel;
	private final int dataType;
	private final int columnSize;
	private final int numericPrecision;
	private final int numericScale;
	private final boolean nullable;
	private final boolean readOnly;
	private final boolean key;
	private final boolean autoIncrement;
	private final List<String[]> attributes;
	private final String dataTypeName;
	private final String defaultValue;
	/** The table that owns the column, where it differs from the table it is read from. */
	private String owner;
	private boolean hidden;
	private boolean unique;
	private boolean indexed;
	private boolean searchable;

	/**
	 * The flags are, in order: auto-increment, case-sensitive, currency, nullable, signed,
	 * read-only and key; attributes holds name and value pairs.
	 */
	public TableInfo(int index, String catalogName, String schemaName, String tableName, String baseTableName,
			String columnName, String columnLabel, int dataType, int displaySize, int columnSize, int numericPrecision,
			int numericScale, boolean autoIncrement, boolean caseSensitive, boolean currency, boolean nullable,
			boolean signed, boolean readOnly, boolean key, String dataTypeName, String defaultValue,
			List<String[]> attributes) {
		this.index = index;
		this.catalogName = catalogName;
		this.schemaName = schemaName;
		this.tableName = tableName;
		this.baseTableName = baseTableName;
		this.columnName = columnName;
		this.columnLabel = columnLabel;
		this.dataType = dataType;
		this.columnSize = columnSize;
		this.numericPrecision = numericPrecision;
		this.numericScale = numericScale;
		this.nullable = nullable;
		this.readOnly = readOnly;
		this.key = key;
		this.autoIncrement = autoIncrement;
		this.attributes = attributes;
		this.dataTypeName = dataTypeName;
		this.defaultValue = defaultValue;
		this.owner = baseTableName;
	}

	/**
	 * A column known only by its name, alias, type and size, such as a cache column a source
	 * column is compared with.
	 */
	public TableInfo(String catalogName, String owner, String defaultValue, String columnName, String columnLabel, int dataType, int columnSize) {
		this(0, catalogName, null, null, owner, columnName, columnLabel, dataType, columnSize, columnSize, 0, 0, false, false, false, true,
				false, false, false, null, defaultValue, null);
	}

	/**
	 * A copy of the column with the given parts; its index and attributes stay.
	 */
	public static TableInfo copy(TableInfo column, String catalogName, String tableName, String schemaName, String owner,
			String defaultValue, String columnName, String columnLabel, int dataType, String dataTypeName, int columnSize,
			int numericPrecision, int numericScale, boolean nullable, boolean autoIncrement, boolean unique, boolean hidden,
			boolean readOnly, boolean key, boolean indexed, boolean computed, boolean searchable) {
		TableInfo copy = new TableInfo(column.index, catalogName, schemaName, tableName, column.baseTableName, columnName, columnLabel,
				dataType, columnSize, columnSize, numericPrecision, numericScale, autoIncrement || computed, false, false, nullable, false,
				readOnly, key, dataTypeName, defaultValue, column.attributes);
		copy.owner = owner;
		copy.unique = unique;
		copy.hidden = hidden;
		copy.indexed = indexed;
		copy.searchable = searchable;
		return copy;
	}

	public String getOwner() {
		return owner;
	}

	public String getDefaultValue() {
		return defaultValue;
	}

	/** A hidden column is written but not listed among the table's columns. */
	public boolean isHidden() {
		return hidden;
	}

	public boolean isUnique() {
		return unique;
	}

	public boolean isIndexed() {
		return indexed;
	}

	public boolean isSearchable() {
		return searchable;
	}

	/** The data source's own name of the column's type. */
	public String getTypeName() {
		return dataTypeName;
	}

	public int getIndex() {
		return index;
	}

	public String getCatalogName() {
		return catalogName;
	}

	public String getSchemaName() {
		return schemaName;
	}

	public String getTableName() {
		return tableName;
	}

	public String getBaseTableName() {
		return baseTableName;
	}

	public String getColumnName() {
		return columnName;
	}

	/**
	 * The label the table is known by in a query; ColumnInfo.create keeps it in the schema place.
	 */
	public String getTableLabel() {
		return schemaName;
	}

	public String getColumnLabel() {
		return columnLabel;
	}

	public int getDataType() {
		return dataType;
	}

	public int getColumnSize() {
		return columnSize;
	}

	public int getNumericPrecision() {
		return numericPrecision;
	}

	public int getNumericScale() {
		return numericScale;
	}

	public boolean isNullable() {
		return nullable;
	}

	public boolean isReadOnly() {
		return readOnly;
	}

	public boolean isKey() {
		return key;
	}

	/**
	 * Whether the server computes the column's value (an auto-increment column).
	 */
	public boolean isComputed() {
		return autoIncrement;
	}

	/**
	 * The value of the named attribute, matched without regard to case, or null when absent.
	 */
	public String getAttribute(String name) {
		if (attributes != null) {
			for (String[] pair : attributes) {
				if (pair[0].equalsIgnoreCase(name)) {
					return pair[1];
				}
			}
		}
		return null;
	}
}
