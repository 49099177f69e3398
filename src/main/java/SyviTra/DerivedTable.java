package SyviTra;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * A table a plan builds and fills (the target of a union), as an item of the plan's expressions:
 * a relation under a name of its own (UNION__1, UNION__2, ...) standing for the columns of a table
 * reference, or for none when it is created empty.
 */
public class DerivedTable extends Expression {
	private static final String NAME_PREFIX = "UNION__";
	private static final AtomicInteger count = new AtomicInteger();

	public DerivedTable() {
		this(null);
	}

	public DerivedTable(TableReference columns) {
		super(new SchemaRelation(columns, NAME_PREFIX + count.incrementAndGet()), null);
	}

	/**
	 * The table's own name.
	 */
	@Override
	public String getName() {
		return getValue().getName();
	}

	public String[] getColumnNames() {
		return columnNames(getValue().getSchema());
	}

	/**
	 * The column names of a derived table reference: each select item's alias, else its column
	 * name, else its SQL text. A reference that is not a derived table has none known here.
	 */
	public static String[] columnNames(TableReference columns) {
		if (columns == null || columns.getQuery() == null) return new String[0];
		ExpressionList<Expression> items = columns.getQuery().getColumns();
		String[] names = new String[items.size()];
		for (int i = 0; i < names.length; i++) names[i] = columnName(items.get(i));
		return names;
	}

	static String columnName(Expression item) {
		return item.getAlias() != null ? item.getAlias() : item.getName() != null ? item.getName() : item.getValue().toString();
	}
}
