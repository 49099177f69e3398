/*
 * Builds in-memory result sets for metadata calls. The static ColumnInfo arrays fix the column
 * layout of each kind of metadata result, with 1-based positions in array order; most of them are
 * built through createNullableColumn, either directly or via createColumn. A caller builds a
 * MetadataQuery over a session, then calls execute with one of these arrays and its rows. execute
 * loads the rows into the shared MemoryStatement and prepares a select of every column label
 * against a placeholder table, and ColumnLookup resolves each selected name back to its
 * ColumnInfo. getResults then hands back the statement's cursor, so it is meant to be called after
 * execute.
 */
package SyviTra;

import java.sql.Types;
import java.util.ArrayList;
import java.util.Vector;

/**
 * Represents an in-memory query that includes a result set.
 *
 */
class MetadataQuery {
	// Column length used for SMALLINT columns
	private static final int smallIntType = 
			(int)OdbcTypeMapper.resolveLengthRule(LengthRole.PRECISION, Types.SMALLINT, -1L, -1, -1);
	
	// Column length used for INTEGER columns
	private static final int intType = 
			(int)OdbcTypeMapper.resolveLengthRule(LengthRole.PRECISION, Types.INTEGER, -1L, -1, -1);

	/**
	 * Data type definitions for information about the data types that are available.
	 */
	protected static final ColumnInfo[] typeInfoColumns = new ColumnInfo[] {
		createColumn(1, "TYPE_NAME", Types.VARCHAR, 32),
		createColumn(2, "DATA_TYPE", Types.SMALLINT, smallIntType),
		createColumn(3, "COLUMN_SIZE", Types.INTEGER, intType),
		createColumn(4, "LITERAL_PREFIX", Types.VARCHAR, 32),
		createColumn(5, "LITERAL_SUFFIX", Types.VARCHAR, 32),
		createColumn(6, "CREATE_PARAMS", Types.VARCHAR, 512),
		createColumn(7, "NULLABLE", Types.SMALLINT, smallIntType),
		createColumn(8, "CASE_SENSITIVE", Types.SMALLINT, smallIntType),
		createColumn(9, "SEARCHABLE", Types.SMALLINT, smallIntType),
		createColumn(10, "UNSIGNED_ATTRIBUTE", Types.SMALLINT, smallIntType), 
		createColumn(11, "FIXED_PREC_SCALE", Types.SMALLINT, smallIntType),
		createColumn(12, "AUTO_UNIQUE_VALUE", Types.SMALLINT, smallIntType), 
		createColumn(13, "LOCAL_TYPE_NAME", Types.VARCHAR, 32), 
		createColumn(14, "MINIMUM_SCALE", Types.SMALLINT, smallIntType), 
		createColumn(15, "MAXIMUM_SCALE", Types.SMALLINT, smallIntType), 
		createColumn(16, "SQL_DATA_TYPE", Types.SMALLINT, smallIntType),
		createColumn(17, "SQL_DATETIME_SUB", Types.SMALLINT, smallIntType), 
		createColumn(18, "NUM_PREC_RADIX", Types.INTEGER, intType),
		createColumn(19, "INTERVAL_PRECISION", Types.SMALLINT, smallIntType) 
	};

	/**
	 * Column definitions for information about the databases/schemas/tables that are available.
	 */
	protected static final ColumnInfo[] tableColumns = new ColumnInfo[] {
		createColumn(1, "TABLE_CAT", Types.VARCHAR, 255), 
		createColumn(2, "TABLE_SCHEM", Types.VARCHAR, 255), 
		createColumn(3, "TABLE_NAME", Types.VARCHAR, 512),
		createColumn(4, "TABLE_TYPE", Types.VARCHAR, 32), 
		createColumn(5, "REMARKS", Types.VARCHAR, 1024) 
	};

	/**
	 * Column definitions for information about the columns that are available.
	 */
	protected static final ColumnInfo[] columnColumns = new ColumnInfo[] {
		createColumn(1, "TABLE_CAT", Types.VARCHAR, 255), 
		createColumn(2, "TABLE_SCHEM", Types.VARCHAR, 255),
		createNullableColumn(3, "TABLE_NAME", Types.VARCHAR, 512, false), 
		createNullableColumn(4, "COLUMN_NAME", Types.VARCHAR, 512, false), 
		createNullableColumn(5, "DATA_TYPE", Types.SMALLINT, smallIntType, false), 
		createNullableColumn(6, "TYPE_NAME", Types.VARCHAR, 32, false),
		createColumn(7, "COLUMN_SIZE", Types.INTEGER, intType), 
		createColumn(8, "BUFFER_LENGTH", Types.INTEGER, intType),
		createColumn(9, "DECIMAL_DIGITS", Types.SMALLINT, smallIntType),
		createColumn(10, "NUM_PREC_RADIX", Types.SMALLINT, smallIntType),
		createNullableColumn(11, "NULLABLE", Types.SMALLINT, smallIntType, false),
		createColumn(12, "REMARKS", Types.VARCHAR, 1024), 
		createColumn(13, "COLUMN_DEF", Types.VARCHAR, 1024),
		createNullableColumn(14, "SQL_DATA_TYPE", Types.SMALLINT, smallIntType, false),
		createColumn(15, "SQL_DATETIME_SUB", Types.SMALLINT, smallIntType),
		createColumn(16, "CHAR_OCTET_LENGTH", Types.INTEGER, intType),
		createNullableColumn(17, "ORDINAL_POSITION", Types.INTEGER, intType, false),
		createColumn(18, "IS_NULLABLE", Types.VARCHAR, 5)
	};
	
	/**
	 * Definitions for primary key columns.
	 */
	protected static final ColumnInfo[] primaryKeyColumns = new ColumnInfo[] {
		createColumn(1, "TABLE_CAT", Types.VARCHAR, 255), 
		createColumn(2, "TABLE_SCHEM", Types.VARCHAR, 255),
		createNullableColumn(3, "TABLE_NAME", Types.VARCHAR, 512, false), 
		createNullableColumn(4, "COLUMN_NAME", Types.VARCHAR, 512, false),
		createNullableColumn(5, "KEY_SEQ", Types.SMALLINT, smallIntType, false),
		createColumn(6, "PK_NAME", Types.VARCHAR, 512)
	};
	
	/**
	 * Definitions for foreign key columns.
	 */
	protected static final ColumnInfo[] foreignKeyColumns = new ColumnInfo[] {
		createColumn(1, "PKTABLE_CAT", Types.VARCHAR, 255), 
		createColumn(2, "PKTABLE_SCHEM", Types.VARCHAR, 255),
		createNullableColumn(3, "PKTABLE_NAME", Types.VARCHAR, 512, false), 
		createNullableColumn(4, "PKCOLUMN_NAME", Types.VARCHAR, 512, false),
		createColumn(5, "FKTABLE_CAT", Types.VARCHAR, 255), 
		createColumn(6, "FKTABLE_SCHEM", Types.VARCHAR, 255),
		createNullableColumn(7, "FKTABLE_NAME", Types.VARCHAR, 512, false), 
		createNullableColumn(8, "FKCOLUMN_NAME", Types.VARCHAR, 512, false),
		createNullableColumn(9, "KEY_SEQ", Types.SMALLINT, smallIntType, false),
		createColumn(10, "UPDATE_RULE", Types.SMALLINT, smallIntType),
		createColumn(11, "DELETE_RULE", Types.SMALLINT, smallIntType),
		createColumn(12, "FK_NAME", Types.VARCHAR, 512),
		createColumn(13, "PK_NAME", Types.VARCHAR, 512),
		createColumn(14, "DEFERRABILITY", Types.SMALLINT, smallIntType) 
	};
	
	/**
	 * Definitions for the results of the calls to getBestRowIdentifier and getVersionColumns.
	 */
	protected static final ColumnInfo[] specialColumns = new ColumnInfo[] { 
		createNullableColumn(1, "SCOPE", Types.SMALLINT, smallIntType, false), 
		createNullableColumn(2, "COLUMN_NAME", Types.VARCHAR, 512, false),
		createNullableColumn(3, "DATA_TYPE", Types.SMALLINT, smallIntType, false), 
		createColumn(4, "TYPE_NAME", Types.VARCHAR, 32), 
		createColumn(5, "COLUMN_SIZE", Types.INTEGER, intType),
		createColumn(6, "BUFFER_LENGTH", Types.INTEGER, intType), 
		createColumn(7, "DECIMAL_DIGITS", Types.SMALLINT, smallIntType),
		createColumn(8, "PSEUDO_COLUMN", Types.SMALLINT, smallIntType) 
	};
	
	/**
	 * Definitions for stored procedure information produced by calls to getProcedures.
	 */
	protected static final ColumnInfo[] procedureColumns = new ColumnInfo[] { 
		createColumn(1, "PROCEDURE_CAT", Types.VARCHAR, 255), 
		createColumn(2, "PROCEDURE_SCHEM", Types.VARCHAR, 255),
		createNullableColumn(3, "PROCEDURE_NAME", Types.VARCHAR, 512, false), 
		createColumn(4, "NUM_INPUT_PARAMS", Types.VARCHAR, 32),
		createColumn(5, "NUM_OUTPUT_PARAMS", Types.VARCHAR, 32),
		createColumn(6, "NUM_RESULT_SETS", Types.VARCHAR, 32),
		createColumn(7, "REMARKS", Types.VARCHAR, 1024),
		createColumn(8, "PROCEDURE_TYPE", Types.SMALLINT, smallIntType) 
	};
	
	/**
	 * Definitions for stored procedure column information produced by calls to getProcedureColumns.
	 */
	protected static final ColumnInfo[] procedureColumnColumns = new ColumnInfo[] {
		createColumn(1, "PROCEDURE_CAT", Types.VARCHAR, 255), 
		createColumn(2, "PROCEDURE_SCHEM", Types.VARCHAR, 255),
		createNullableColumn(3, "PROCEDURE_NAME", Types.VARCHAR, 512, false), 
		createNullableColumn(4, "COLUMN_NAME", Types.VARCHAR, 512, false),
		createNullableColumn(5, "COLUMN_TYPE", Types.SMALLINT, smallIntType, false), 
		createNullableColumn(6, "DATA_TYPE", Types.SMALLINT, smallIntType, false),
		createNullableColumn(7, "TYPE_NAME", Types.VARCHAR, 32, false), 
		createColumn(8, "COLUMN_SIZE", Types.INTEGER, intType),
		createColumn(9, "BUFFER_LENGTH", Types.INTEGER, intType),
		createColumn(10, "DECIMAL_DIGITS", Types.SMALLINT, smallIntType),
		createColumn(11, "NUM_PREC_RADIX", Types.SMALLINT, smallIntType), 
		createNullableColumn(12, "NULLABLE", Types.SMALLINT, smallIntType, false),
		createColumn(13, "REMARKS", Types.VARCHAR, 1024), 
		createColumn(14, "COLUMN_DEF", Types.VARCHAR, 1024),
		createNullableColumn(15, "SQL_DATA_TYPE", Types.SMALLINT, smallIntType, false),
		createColumn(16, "SQL_DATETIME_SUB", Types.SMALLINT, smallIntType),
		createColumn(17, "CHAR_OCTET_LENGTH", Types.INTEGER, intType),
		createNullableColumn(18, "ORDINAL_POSITION", Types.INTEGER, intType, false),
		createColumn(19, "IS_NULLABLE", Types.VARCHAR, 5) 
	};
	
	/**
	 * Definitions for index information produced by calls to getIndexInfo.
	 */
	protected static final ColumnInfo[] indexInfoColumns = new ColumnInfo[] {
		createColumn(1, "TABLE_CAT", Types.VARCHAR, 255), 
		createColumn(2, "TABLE_SCHEM", Types.VARCHAR, 255),
		createNullableColumn(3, "TABLE_NAME", Types.VARCHAR, 512, false), 
		createColumn(4, "NON_UNIQUE", Types.SMALLINT, smallIntType),
		createColumn(5, "INDEX_QUALIFIER", Types.VARCHAR, 512), 
		createColumn(6, "INDEX_NAME", Types.VARCHAR, 512),
		createNullableColumn(7, "TYPE", Types.SMALLINT, smallIntType, false), 
		createColumn(8, "ORDINAL_POSITION", Types.SMALLINT, smallIntType),
		createColumn(9, "COLUMN_NAME", Types.VARCHAR, 512), 
		createColumn(10, "ASC_OR_DESC", Types.VARCHAR, 1),
		createColumn(11, "CARDINALITY", Types.INTEGER, intType), 
		createColumn(12, "PAGES", Types.INTEGER, intType),
		createColumn(13, "FILTER_CONDITION", Types.VARCHAR, 512) 
	};

	/**
	 * Created once per query in the constructor and shared by execute and getResults; a later
	 * execute reloads rows into this same statement.
	 */
	private MemoryStatement statement;

	/**
	 * Only builds the statement; no rows or columns exist until execute is called.
	 */
	protected MetadataQuery(ProviderSession iConnection) {
		// The second constructor argument is passed as null.
		statement = new MemoryStatement(iConnection, null);
	}

	/**
	 * Returns this so a caller can chain execute(columns, rows).getResults(); the rows go to
	 * loadRows together with iColumns, and any exception from loading or preparing propagates to
	 * the caller.
	 */
	protected MetadataQuery execute(ColumnInfo[] iColumns, Vector<Vector> iRows) throws Exception {
		// The select list keeps the order of iColumns, so the result columns come out in the same
		// order as the definition array.
		ExpressionList<Expression> selectColumns = new ExpressionList<Expression>();

		// The loop treats each ColumnInfo as a TableInfo, which is enough to read its column
		// label.
		for (TableInfo column : iColumns) {
			// The label is the column name here, because createNullableColumn passes iName as both
			// label and name; ColumnLookup later matches on this name.
			selectColumns.add(new Expression(column.getColumnLabel()));
		}

		// A bare query node with a null argument; only its column list and table are set below.
		QueryNode selectStatement = new QueryNode(null);
		selectStatement.setColumns(selectColumns);

		// The placeholder name matches the table name that createNullableColumn stores in every
		// ColumnInfo, so the select and the loaded columns refer to the same table.
		selectStatement.setTable(TableReference.create(null, null, "__DUMMY_TABLE__"));
		// Rows are loaded before prepare is called on the object loadRows returns; the
		// ColumnLookup is built over the same iColumns array, so every label added above resolves
		// to a definition, while an unknown name would resolve to null.
		statement.loadRows(iColumns, iRows).prepare(null, new ColumnLookup(iColumns), selectStatement, false);

		return this;
	}

	/**
	 * Returns whatever cursor the statement holds; before any execute call this is the statement's
	 * state straight after construction.
	 */
	protected ResultCursor getResults() {
		return statement.getResults();
	}

	/**
	 * Shorthand for a column that allows nulls; for example, createColumn(1, "TABLE_CAT",
	 * Types.VARCHAR, 255) becomes createNullableColumn(1, "TABLE_CAT", Types.VARCHAR, 255, true).
	 */
	private static ColumnInfo createColumn(int iPosition, String iName, int iDataType, int iPrecision) {
		return createNullableColumn(iPosition, iName, iDataType, iPrecision, true);
	}

	/**
	 * Builds every metadata column the same way; only position, name, data type, precision and the
	 * nullable flag vary, and passing false is how the arrays mark non-nullable columns such as
	 * TABLE_NAME in columnColumns.
	 */
	private static ColumnInfo createNullableColumn(int iPosition, String iName, int iDataType, int iPrecision, boolean iNullable) {
		// iName fills two slots and iPrecision fills two slots, so a VARCHAR column with precision
		// 512 gets 512 in both; the placeholder table name also fills two slots, and the remaining
		// flags and strings are the same for every column.
		return new ColumnInfo(iPosition, "", "", "__DUMMY_TABLE__", "__DUMMY_TABLE__", iName, iName, iDataType, 0, iPrecision, iPrecision, 0, false, false, false, iNullable, true, false, false, "", "", new ArrayList<>());
	}

	/**
	 * An inner class, so each ColumnLookup is tied to its enclosing MetadataQuery; it is handed to
	 * prepare in execute to map selected names to column definitions.
	 */
	class ColumnLookup extends ExpressionResolver {
		/**
		 * Search list built over the same column array that execute loads into the statement.
		 */
		private TableList columns;

		public ColumnLookup(TableInfo[] iColumns) {
			// Wraps the given array in a TableList so resolve can search it by name.
			columns = new TableList(iColumns);
		}

		/**
		 * The iName argument is not consulted; only the name of the iTable expression is used.
		 */
		@Override
		public TableInfo resolve(TableReference iName, Expression iTable) throws Exception {
			// The select-list item is looked up by its column name in any table; a name not in the
			// list gives -1, and the method then returns null.
			int index = columns.indexOf(iTable.getName(), null);

			if (index > -1) {
				// Returns the definition at the position found, which for the arrays in this class
				// is its array position.
				return columns.get(index);
			} else {
				// Tells the caller the name is not one of the columns in this lookup.
				return null;
			}
		}
	}
}
