package SyviTra;

/**
 * A table reference: catalog, schema and name, or a derived table (a query), with an optional
 * alias.
 */
public class TableReference implements Cloneable {
	private String catalog;
	private String schema;
	private String name;
	private String alias;
	private QueryNode query;
	/** A table-valued function read as a table, such as range(10). */
	private FunctionCall function;
	/** A parenthesized join used as one table source. */
	private TableReference source;
	/** The join that follows this table in its chain, null at the end. */
	private JoinClause join;

	public TableReference(String catalog, String schema, String name, String alias) {
		this.catalog = catalog;
		this.schema = schema;
		this.name = name;
		this.alias = alias;
	}

	public static TableReference derived(QueryNode query, String alias) {
		TableReference table = new TableReference(null, null, null, alias);
		table.query = query;
		return table;
	}

	/**
	 * Whether this names a table rather than a derived one.
	 */
	public boolean isTable() {
		return query == null && name != null;
	}

	public QueryNode getQuery() {
		return query;
	}

	public static TableReference function(FunctionCall function, String alias) {
		TableReference table = new TableReference(null, null, null, alias);
		table.function = function;
		return table;
	}

	/**
	 * Wraps a join chain in parentheses, so that a further join applies to all of it.
	 */
	public static TableReference nested(TableReference source) {
		TableReference table = new TableReference(null, null, null, null);
		table.source = source;
		return table;
	}

	public boolean isTableFunction() {
		return function != null;
	}

	public FunctionCall getTableFunction() {
		return function;
	}

	public boolean isNested() {
		return source != null;
	}

	public TableReference getSource() {
		return source;
	}

	/**
	 * Hands this table reference to the visitor.
	 */
	public void accept(NodeVisitor visitor) throws Exception {
		visitor.visit(this);
	}

	public JoinClause getJoin() {
		return join;
	}

	public boolean hasJoin() {
		return join != null;
	}

	/**
	 * A copy of this reference followed by the given join instead of its own.
	 */
	public TableReference withJoin(JoinClause join) {
		TableReference copy = copy();
		copy.join = join;
		return copy;
	}

	/**
	 * A copy of this reference with the given parenthesized join as its source.
	 */
	public TableReference withSource(TableReference source) {
		TableReference copy = copy();
		copy.source = source;
		return copy;
	}

	/**
	 * A copy of this reference under another alias.
	 */
	public TableReference withAlias(String alias) {
		TableReference copy = copy();
		copy.alias = alias;
		return copy;
	}

	TableReference copy() {
		TableReference copy = new TableReference(catalog, schema, name, alias);
		copy.query = query;
		copy.function = function;
		copy.source = source;
		copy.join = join;
		return copy;
	}

	/**
	 * The table a column's qualifier names, by name or alias; null for an unqualified column.
	 */
	public static TableReference qualifier(String name) {
		return name == null ? null : new TableReference(null, null, name, name);
	}

	public static TableReference create(String catalog, String schema, String name) {
		return new TableReference(catalog, schema, name, null);
	}

	/**
	 * Returns the reference with blank parts dropped.
	 */
	public TableReference resolve() {
		TableReference resolved = copy();
		resolved.catalog = blankToNull(catalog);
		resolved.schema = blankToNull(schema);
		resolved.alias = blankToNull(alias);
		return resolved;
	}

	private static String blankToNull(String s) {
		return s == null || s.trim().isEmpty() ? null : s;
	}

	public String getCatalog() {
		return catalog;
	}

	public String getSchema() {
		return schema;
	}

	public String getName() {
		return name;
	}

	public String getAlias() {
		return alias;
	}

	public boolean hasAlias() {
		return alias != null && !alias.isEmpty();
	}

	/**
	 * The dotted name of the table, unquoted, as messages name it.
	 */
	public String getFullName() {
		StringBuilder sb = new StringBuilder();
		for (String part : new String[]{catalog, schema, name}) {
			if (part != null) sb.append(sb.length() > 0 ? "." : "").append(part);
		}
		return sb.toString();
	}

	/**
	 * The dotted name with each part between the open and close characters, such as [dbo].[t].
	 */
	public String quote(char open, char close) {
		StringBuilder sb = new StringBuilder();
		for (String part : new String[]{catalog, schema, name}) {
			if (part == null) continue;
			if (sb.length() > 0) sb.append('.');
			sb.append(open).append(part).append(close);
		}
		return sb.toString();
	}

	/**
	 * Gives the dotted name with each part quoted by the given character, which is doubled inside.
	 */
	public String toQuotedString(char quote) {
		StringBuilder sb = new StringBuilder();
		for (String part : new String[]{catalog, schema, name}) {
			if (part == null) continue;
			if (sb.length() > 0) sb.append('.');
			String q = String.valueOf(quote);
			sb.append(quote).append(part.replace(q, q + q)).append(quote);
		}
		return sb.toString();
	}

	@Override
	public Object clone() {
		TableReference copy = copy();
		copy.query = query == null ? null : (QueryNode) query.clone();
		return copy;
	}
}
