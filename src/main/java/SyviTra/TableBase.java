package SyviTra;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * A system table the driver answers itself, such as sys_information: its name, its columns, set
 * by initColumns when the table is made, and the rows it makes for a query.
 */
public abstract class TableBase {
	protected final String name;
	protected ColumnDef[] columns;

	protected TableBase(String name) throws Exception {
		this.name = name;
		initColumns();
	}

	/**
	 * A subclass sets columns, then calls this, which checks that every place is filled.
	 */
	public void initColumns() throws Exception {
		for (int i = 0; i < columns.length; i++) {
			if (columns[i] == null) {
				throw new Exception("Column " + i + " of the system table " + name + " is not defined.");
			}
		}
	}

	public abstract List<ConnectionConfig> getRows(QueryContext qc, QueryNode qn, Parameters params) throws Exception;

	/**
	 * A text column of the given size; index is its place in a row's values.
	 */
	protected ColumnDef createColumn(int index, String name, int size) {
		ColumnDef column = new ColumnDef(name, "");
		column.size = size;
		return column;
	}

	/**
	 * The columns whose names are given, matched without regard to case, or all of them when
	 * names is null.
	 */
	protected ColumnDef[] filterColumns(ColumnDef[] all, String[] names) {
		if (names == null) {
			return all;
		}
		List<ColumnDef> found = new ArrayList<>();
		for (String n : names) {
			for (ColumnDef c : all) {
				if (c.name.equalsIgnoreCase(n)) {
					found.add(c);
				}
			}
		}
		return found.toArray(new ColumnDef[0]);
	}

	/**
	 * Each column's lower-case name to its place in the array.
	 */
	protected HashMap<String, Integer> toColumnMap(ColumnDef[] columns) {
		HashMap<String, Integer> map = new HashMap<>();
		for (int i = 0; i < columns.length; i++) {
			map.put(columns[i].name.toLowerCase(), i);
		}
		return map;
	}

	/**
	 * A whole-number column and a true/false column; index is their place in a row's values.
	 */
	protected ColumnDef intColumn(int index, String name) {
		return new ColumnDef(name, "int");
	}

	protected ColumnDef booleanColumn(int index, String name) {
		return new ColumnDef(name, "boolean");
	}

	/**
	 * The connection option that lists the extra columns of this table, or null when the table
	 * takes none.
	 */
	protected ConnectionOption getProcedureType() {
		return null;
	}

	/**
	 * The value the query's WHERE condition gives the column, by column = value or column LIKE
	 * value joined by AND, where a parameter takes the value bound to its name; null when the
	 * condition does not name the column.
	 */
	protected String getInput(QueryNode root, String column, Parameters inputs) {
		ComparisonExpression test = findTest(root.where == null ? null : root.where.getCondition(), column);
		if (test == null) {
			return null;
		}
		if (test.getRight() instanceof ConstantNode) {
			return ((ConstantNode) test.getRight()).getValue();
		}
		String parameter = ((ParameterNode) test.getRight()).getName();
		for (QueryParameter p : inputs == null ? new Parameters() : inputs) {
			if (StringUtils.equalsIgnoreCase(parameter, p.getName())) {
				return p.getValue() == null ? null : p.getValue().toString();
			}
		}
		return null;
	}

	/**
	 * The name the query asks for in the column: its value for column = value, its pattern for
	 * column LIKE pattern.
	 */
	protected NameFilter getFilter(QueryNode root, String column, Parameters inputs) {
		NameFilter filter = new NameFilter();
		ComparisonExpression test = findTest(root.where == null ? null : root.where.getCondition(), column);
		if (test != null && test.getOperator() == ComparisonOperator.LIKE) {
			filter.pattern = getInput(root, column, inputs);
		} else if (test != null) {
			filter.value = getInput(root, column, inputs);
		}
		return filter;
	}

	private static ComparisonExpression findTest(Operand condition, String column) {
		if (condition instanceof BinaryExpression) {
			ComparisonExpression left = findTest(((BinaryExpression) condition).getLeft(), column);
			return left != null ? left : findTest(((BinaryExpression) condition).getRight(), column);
		}
		if (condition instanceof ComparisonExpression) {
			ComparisonExpression test = (ComparisonExpression) condition;
			if ((test.getOperator() == ComparisonOperator.EQUAL || test.getOperator() == ComparisonOperator.LIKE)
				&& test.getLeft() instanceof ColumnNode && column.equalsIgnoreCase(((ColumnNode) test.getLeft()).getName())
				&& (test.getRight() instanceof ConstantNode || test.getRight() instanceof ParameterNode)) {
				return test;
			}
		}
		return null;
	}

	/**
	 * False for a source that cannot list what the table shows, which then has no rows; other
	 * failures are the query's.
	 */
	protected boolean shouldRethrow(QueryContext qc, Exception e) {
		return !(e instanceof java.sql.SQLFeatureNotSupportedException || e instanceof UnsupportedOperationException);
	}

	/**
	 * The extra columns the connection's option for this table lists as name=value pairs
	 * separated by commas.
	 */
	protected ExtraField[] getExtraFields(QueryContext qc) {
		ConnectionOption option = getProcedureType();
		String[] items = option == null ? null : qc.getSettings().getStringArray(option.name());
		ExtraField[] fields = new ExtraField[items == null ? 0 : items.length];
		for (int i = 0; i < fields.length; i++) {
			int eq = items[i].indexOf('=');
			fields[i] = eq < 0 ? new ExtraField(items[i], null) : new ExtraField(items[i].substring(0, eq).trim(), items[i].substring(eq + 1).trim());
		}
		return fields;
	}

	/**
	 * The table's columns followed by a text column for each extra field.
	 */
	protected ColumnDef[] mergeColumns(ColumnDef[] columns, ExtraField[] extra) {
		ColumnDef[] all = java.util.Arrays.copyOf(columns, columns.length + extra.length);
		for (int i = 0; i < extra.length; i++) {
			all[columns.length + i] = createColumn(columns.length + i, extra[i].name, 255);
		}
		return all;
	}

	/**
	 * Puts the extra fields' values at the end of the row, the same for every item of the table.
	 */
	protected void fillExtraFields(ExtraField[] extra, java.util.Vector row, Object item) {
		for (int i = 0; i < extra.length; i++) {
			row.set(row.size() - extra.length + i, extra[i].value);
		}
	}

	/**
	 * A parameter's direction as an ODBC column type; codes outside 1 to 5 are unknown (0).
	 */
	protected int toColumnType(int direction) {
		return direction >= 1 && direction <= 5 ? direction : 0;
	}

	/**
	 * The ODBC type code of a SQL type, such as BIT for BOOLEAN.
	 */
	protected int toOdbcType(int sqlType) {
		return OdbcTypeMapper.checkPrecisionAndScale(0, sqlType, sqlType);
	}
}
