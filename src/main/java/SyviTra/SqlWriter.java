package SyviTra;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Renders statement trees as SQL text for a dialect. The add methods append rendered parts, which
 * getRunner joins with spaces; the format methods return the text of one part. DIALECTS holds the
 * registered dialects by upper-case name.
 */
public class SqlWriter {
	public static final Map<String, SqlDialect> DIALECTS = new LinkedHashMap<String, SqlDialect>();
	private static final Pattern PLAIN = Pattern.compile("[A-Za-z_][A-Za-z0-9_]*");

	static {
		DIALECTS.put(SqlDialect.DIALECT_SQLITE.toUpperCase(), new DefaultDialect(null));
		DIALECTS.put(SqlDialect.DIALECT_MYSQL.toUpperCase(), new MySqlDialect());
		DIALECTS.put("DATABRICKSQL", new DatabricksQlRenderer(null, null));
	}

	private final SqlDialect dialect;
	private final List<String> parts = new ArrayList<String>();
	private DialectRegistry format = DialectRegistry.DEFAULT.getFeatures();
	private boolean quoteAll;
	private boolean recursiveCte;

	public SqlWriter(SqlDialect dialect) {
		this.dialect = dialect;
	}

	public String[] getSupportedNames() {
		return DIALECTS.keySet().toArray(new String[0]);
	}

	public void setEventHandler(DialectRegistry value) {
		format = value;
	}

	public DialectRegistry getEventHandler() {
		return format;
	}

	/**
	 * quoteAll quotes every identifier, not only those that need it; recursiveCte marks WITH
	 * clauses written by the caller as RECURSIVE.
	 */
	public void setFlags(boolean quoteAll, boolean recursiveCte) {
		this.quoteAll = quoteAll;
		this.recursiveCte = recursiveCte;
	}

	public String getRunner() {
		String text = String.join(" ", parts);
		return recursiveCte && text.regionMatches(true, 0, "WITH ", 0, 5) ? "WITH RECURSIVE " + text.substring(5) : text;
	}

	public void addHandler(ExpressionList<SqlHandler> value) {
		for (SqlHandler h : value) parts.add(h.toSql());
	}

	public void addCommand(Command value) throws Exception {
		parts.add(formatCommand(value));
	}

	public void removeCommand(Command value) throws Exception {
		parts.remove(formatCommand(value));
	}

	public void add(QueryNode value) throws Exception {
		parts.add(formatCommand(value));
	}

	public void add(FromClause value) throws Exception {
		StringBuilder sb = new StringBuilder("FROM ");
		for (int i = 0; i < value.getTables().size(); i++) sb.append(i > 0 ? ", " : "").append(formatColumnList(value.getTables().get(i)));
		parts.add(sb.toString());
		for (JoinClause j : value.getJoins()) add(j);
	}

	public void add(JoinClause value) throws Exception {
		parts.add(formatJoin(value));
	}

	private String formatJoin(JoinClause value) throws Exception {
		String on = value.getCondition() == null ? "" : " ON " + formatOperand(value.getCondition());
		if (value.getUsing() != null) {
			StringBuilder sb = new StringBuilder();
			for (String c : value.getUsing()) sb.append(sb.length() > 0 ? ", " : "").append(quote(c));
			on = " USING (" + sb + ")";
		}
		return value.getType().name() + " JOIN " + formatColumnList(value.getTable()) + on;
	}

	public void add(WhereClause value) throws Exception {
		parts.add("WHERE " + formatOperand(value.getCondition()));
	}

	public void add(GroupByClause value) throws Exception {
		parts.add("GROUP BY " + formatOperands(value.getItems()));
	}

	public void add(HavingClause value) throws Exception {
		parts.add("HAVING " + formatOperand(value.getCondition()));
	}

	public void add(LimitClause value) throws Exception {
		parts.add("LIMIT " + formatOperand(value.getLimit()) + (value.getOffset() == null ? "" : " OFFSET " + formatOperand(value.getOffset())));
	}

	public void add(InsertClause value) throws Exception {
		StringBuilder sb = new StringBuilder("INSERT INTO ").append(formatColumnNames(value.getTable()));
		if (!value.getColumns().isEmpty()) {
			sb.append(" (");
			for (int i = 0; i < value.getColumns().size(); i++) sb.append(i > 0 ? ", " : "").append(quote(value.getColumns().get(i)));
			sb.append(")");
		}
		parts.add(sb.toString());
	}

	public void add(UpdateClause value) throws Exception {
		parts.add("UPDATE " + formatColumnNames(value.getTable()) + " SET " + formatAssignments(value.getAssignments()));
	}

	public void add(DeleteClause value) throws Exception {
		parts.add("DELETE FROM " + formatColumnNames(value.getTable()));
	}

	public void add(ValuesClause value) throws Exception {
		parts.add("VALUES");
		addOperandRows(value.getRows());
	}

	public void add(UnionClause value) throws Exception {
		parts.add((value.isAll() ? "UNION ALL " : "UNION ") + formatCommand(value.getQuery()));
	}

	public void add(CaseExpression value) throws Exception {
		parts.add(formatOperand(value));
	}

	public void add(FunctionCall value) throws Exception {
		parts.add(formatOperand(value));
	}

	public void addOperands(Operand first, Operand second) throws Exception {
		parts.add(formatOperand(first));
		parts.add(formatOperand(second));
	}

	public void addOperandList(ExpressionList<Operand> value) throws Exception {
		parts.add(formatOperands(value));
	}

	public void addOrderBy(OrderByClause value) throws Exception {
		parts.add(formatOrderBy(value));
	}

	public void removeOrderBy(OrderByClause value) throws Exception {
		parts.remove(formatOrderBy(value));
	}

	public void addAssignments(ExpressionList<Assignment> value) throws Exception {
		parts.add(formatAssignments(value));
	}

	public void addExpressions(ExpressionList<Expression> value) throws Exception {
		parts.add(formatExpressions(value));
	}

	/**
	 * Appends expressions that continue a select list already written.
	 */
	public void addExtraExpressions(ExpressionList<Expression> value) throws Exception {
		if (!value.isEmpty()) parts.set(parts.size() - 1, parts.get(parts.size() - 1) + ", " + formatExpressions(value));
	}

	/**
	 * Appends expressions in parentheses, as a trailing list.
	 */
	public void addTrailingExpressions(ExpressionList<Expression> value) throws Exception {
		parts.add("(" + formatExpressions(value) + ")");
	}

	/**
	 * Appends column definitions in parentheses, as CREATE TABLE writes them.
	 */
	public void addRules(ExpressionList<Rule> value) throws Exception {
		StringBuilder sb = new StringBuilder("(");
		for (Rule r : value) {
			if (sb.length() > 1) sb.append(", ");
			sb.append(quote(r.name)).append(' ').append(formatDataType(new DataType(r.type, r.length, r.scale)));
			if (!r.nullable) sb.append(" NOT NULL");
			if (!r.defaultValue.isEmpty()) sb.append(" DEFAULT ").append(r.defaultValue);
			if (r.unique) sb.append(" UNIQUE");
			if (r.primaryKey) sb.append(" PRIMARY KEY");
		}
		parts.add(sb.append(")").toString());
	}

	public void addOperandRows(ExpressionList<Operand[]> value) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (Operand[] row : value) {
			ExpressionList<Operand> list = new ExpressionList<Operand>();
			java.util.Collections.addAll(list, row);
			sb.append(sb.length() > 0 ? ", " : "").append('(').append(formatOperands(list)).append(')');
		}
		parts.add(sb.toString());
	}

	public void addColumnLists(ExpressionList<TableReference> value) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (TableReference c : value) sb.append(sb.length() > 0 ? ", " : "").append(formatColumnList(c));
		parts.add(sb.toString());
	}

	public void addColumnList(TableReference value) throws Exception {
		parts.add(formatColumnList(value));
	}

	public void addSortItems(ExpressionList<SortItem> value) throws Exception {
		parts.add(formatSortItems(value));
	}

	public String formatOrderBy(OrderByClause value) throws Exception {
		return "ORDER BY " + formatSortItems(value.getItems());
	}

	private String formatSortItems(ExpressionList<SortItem> items) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (SortItem s : items) {
			sb.append(sb.length() > 0 ? ", " : "").append(formatOperand(s.getValue())).append(s.isDescending() ? " DESC" : "");
			if (s.getNullsFirst() != null) sb.append(s.getNullsFirst() ? " NULLS FIRST" : " NULLS LAST");
		}
		return sb.toString();
	}

	public String formatExpressions(ExpressionList<Expression> value) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (Expression e : value) {
			sb.append(sb.length() > 0 ? ", " : "").append(formatOperand(e.getValue()));
			if (e.getAlias() != null) sb.append(" AS ").append(quote(e.getAlias()));
		}
		return sb.toString();
	}

	public String formatAssignments(ExpressionList<Assignment> value) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (Assignment a : value) {
			sb.append(sb.length() > 0 ? ", " : "").append(a.getColumn() == null ? "" : quote(a.getColumn()) + " = ").append(formatOperand(a.getValue()));
		}
		return sb.toString();
	}

	public String formatOperands(ExpressionList<Operand> value) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (Operand o : value) sb.append(sb.length() > 0 ? ", " : "").append(formatOperand(o));
		return sb.toString();
	}

	/**
	 * The table name with its alias.
	 */
	public String formatColumnList(TableReference value) throws Exception {
		String source = value.getQuery() != null ? "(" + formatCommand(value.getQuery()) + ")" : formatColumnNames(value);
		if (value.isTableFunction()) source = formatOperand(value.getTableFunction());
		if (value.isNested()) source = "(" + formatColumnList(value.getSource()) + ")";
		source += value.getAlias() == null ? "" : " AS " + quote(value.getAlias());
		// the join chain that follows this table; its table writes the next link
		if (value.getJoin() != null) source += " " + formatJoin(value.getJoin());
		return source;
	}

	/**
	 * The dotted table name, each part quoted as needed.
	 */
	public String formatColumnNames(TableReference value) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (String part : new String[]{value.getCatalog(), value.getSchema(), value.getName()}) {
			if (part != null) sb.append(sb.length() > 0 ? "." : "").append(quote(part));
		}
		return sb.toString();
	}

	public String formatLiteral(ConstantNode value) throws Exception {
		if (value.getValueType() == ValueType.DATETIME) return "TIMESTAMP '" + value.getValue() + "'";
		return value.getValueType() == ValueType.STRING ? "'" + value.getValue().replace("'", "''") + "'" : value.getValue();
	}

	public String formatDataType(DataType value) throws Exception {
		if (value.getLength() == null || value.getLength().isEmpty()) return value.getName();
		String scale = value.getScale() == null || value.getScale().isEmpty() ? "" : ", " + value.getScale();
		return value.getName() + "(" + value.getLength() + scale + ")";
	}

	private String quote(String name) {
		if (name.equals("*")) return name;
		return !quoteAll && PLAIN.matcher(name).matches() ? name : format.quote(name);
	}

	private static int precedence(Operand o) {
		if (o instanceof BinaryExpression) {
			switch (((BinaryExpression) o).getOperator()) {
				case Or: return 1;
				case And: return 2;
				case Multiply: case Divide: case Modulo: return 6;
				default: return 5;
			}
		}
		if (o instanceof NotExpression) return 3;
		if (o instanceof ComparisonExpression) return 4;
		return 7;
	}

	private String child(Operand o, int parent, boolean right) throws Exception {
		int p = precedence(o);
		String text = formatOperand(o);
		return p < parent || (right && p == parent && p > 2) ? "(" + text + ")" : text;
	}

	public String formatOperand(Operand value) throws Exception {
		if (value instanceof ConstantNode) return formatLiteral((ConstantNode) value);
		if (value instanceof ColumnNode) {
			ColumnNode c = (ColumnNode) value;
			return (c.getTable() == null ? "" : quote(c.getTable()) + ".") + quote(c.getName());
		}
		if (value instanceof ParameterNode) {
			String name = ((ParameterNode) value).getName();
			return name == null ? "?" : format.parameter(name);
		}
		if (value instanceof SubqueryExpression) return "(" + formatCommand(((SubqueryExpression) value).getQuery()) + ")";
		if (value instanceof FunctionCall) return formatFunction((FunctionCall) value);
		int p = precedence(value);
		if (value instanceof BinaryExpression) {
			BinaryExpression b = (BinaryExpression) value;
			return child(b.getLeft(), p, false) + " " + b.getOperator().sql + " " + child(b.getRight(), p, true);
		}
		if (value instanceof NotExpression) {
			return "NOT " + child(((NotExpression) value).getOperand(), p, false);
		}
		if (value instanceof ComparisonExpression) {
			ComparisonExpression c = (ComparisonExpression) value;
			return child(c.getLeft(), p, false) + " " + c.getOperator().sql + " " + child(c.getRight(), p, true);
		}
		if (value instanceof CaseExpression) {
			CaseExpression c = (CaseExpression) value;
			StringBuilder sb = new StringBuilder("CASE");
			if (c.getSubject() != null) sb.append(' ').append(formatOperand(c.getSubject()));
			for (Operand[] w : c.getWhens()) sb.append(" WHEN ").append(formatOperand(w[0])).append(" THEN ").append(formatOperand(w[1]));
			if (c.getElseValue() != null) sb.append(" ELSE ").append(formatOperand(c.getElseValue()));
			return sb.append(" END").toString();
		}
		if (value instanceof TextNode) return ((TextNode) value).getText();
		throw new Exception(Messages.format("Cannot render {0} as SQL.", new Object[]{value.getClass().getSimpleName()}));
	}

	private String formatFunction(FunctionCall f) throws Exception {
		ExpressionList<Operand> args = f.getArguments();
		String text;
		if (args.size() == 2 && args.get(1) instanceof TextNode && f.getName().toUpperCase().endsWith("CAST")) {
			text = f.getName() + "(" + formatOperand(args.get(0)) + " AS " + ((TextNode) args.get(1)).getText() + ")";
		} else if (args.size() == 1 && args.get(0) instanceof SubqueryExpression) {
			text = f.getName() + formatOperand(args.get(0));
		} else {
			text = f.getName() + "(" + (f.isDistinct() ? "DISTINCT " : "") + formatOperands(args) + ")";
		}
		if (f.getPartitionBy() == null) return text;
		String partition = f.getPartitionBy().isEmpty() ? "" : "PARTITION BY " + formatOperands(f.getPartitionBy());
		String order = f.getWindowOrder() == null ? "" : formatOrderBy(f.getWindowOrder());
		return text + " OVER (" + partition + (partition.isEmpty() || order.isEmpty() ? "" : " ") + order + ")";
	}

	/**
	 * Renders a whole statement tree with a writer of the same format.
	 */
	public String formatCommand(Command value) throws Exception {
		SqlWriter w = new SqlWriter(dialect);
		w.format = format;
		w.quoteAll = quoteAll;
		if (value instanceof QueryNode) {
			QueryNode q = (QueryNode) value;
			for (int i = 0; i < q.with.size(); i++) {
				TableReference c = q.with.get(i);
				w.parts.add((i == 0 ? "WITH " : "") + quote(c.getAlias()) + " AS (" + formatCommand(c.getQuery()) + ")" + (i + 1 < q.with.size() ? "," : ""));
			}
			w.parts.add("SELECT " + (q.distinct ? "DISTINCT " : "") + formatExpressions(q.columns));
			if (q instanceof SelectIntoNode) w.parts.add("INTO " + formatColumnNames(((SelectIntoNode) q).into));
			if (q.from != null) w.add(q.from);
			if (q.where != null) w.add(q.where);
			if (q.groupBy != null) w.add(q.groupBy);
			if (q.having != null) w.add(q.having);
			for (UnionClause u : q.unions) w.add(u);
			if (q.orderBy != null) w.addOrderBy(q.orderBy);
			if (q.limit != null) w.add(q.limit);
		} else if (value instanceof InsertNode) {
			InsertNode i = (InsertNode) value;
			w.add(i.insert);
			if (i.values != null) w.add(i.values);
			else w.add(i.query);
		} else if (value instanceof UpdateNode) {
			w.add(((UpdateNode) value).update);
			if (((UpdateNode) value).where != null) w.add(((UpdateNode) value).where);
		} else if (value instanceof DeleteNode) {
			w.add(((DeleteNode) value).delete);
			if (((DeleteNode) value).where != null) w.add(((DeleteNode) value).where);
		} else if (value instanceof ExecNode) {
			StringBuilder sb = new StringBuilder("EXEC ").append(formatColumnNames(((ExecNode) value).getProcedure()));
			String separator = " ";
			for (Assignment a : ((ExecNode) value).getArguments()) {
				sb.append(separator).append(a.getColumn() == null ? "" : "@" + a.getColumn() + " = ").append(formatOperand(a.getValue()));
				separator = ", ";
			}
			w.parts.add(sb.toString());
		} else if (value instanceof CallNode) {
			w.parts.add("CALL " + formatColumnNames(((CallNode) value).getProcedure()) + "(" + formatOperands(((CallNode) value).getArguments()) + ")");
		} else if (value instanceof CreateDatabaseRequest) {
			CreateDatabaseRequest d = (CreateDatabaseRequest) value;
			w.parts.add("DROP " + (d.isView() ? "VIEW " : "TABLE ") + (d.isIfExists() ? "IF EXISTS " : "") + formatColumnNames(d.getTable()));
		} else if (value instanceof CreateTableStatement) {
			w.parts.add(((CreateTableStatement) value).toSql(true));
		} else if (value instanceof AlterTableStatement) {
			w.parts.add(((AlterTableStatement) value).toSql());
		} else if (value instanceof CreateViewStatement) {
			w.parts.add(((CreateViewStatement) value).toSql());
		} else if (value instanceof PathSetting) {
			w.parts.add(value.toString());
		} else if (value instanceof RawTextClause) {
			w.parts.add(((RawTextClause) value).getText());
		} else {
			throw new Exception(Messages.format("Cannot render {0} as SQL.", new Object[]{value.getClass().getSimpleName()}));
		}
		return w.getRunner();
	}
}
