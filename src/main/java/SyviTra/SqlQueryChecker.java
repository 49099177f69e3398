package SyviTra;

/**
 * Visitor that checks every qualified column in a query resolves to a table or alias in scope,
 * including across joins and subqueries.
 */
final class SqlQueryChecker implements NodeVisitor
{
	private static final String NAME = "SqlQueryChecker";
	
	private final ExpressionList<TableReference> tables;
	
	public SqlQueryChecker(ExpressionList<TableReference> tables) {
		this.tables = tables;
	}
	
	@Override
	public void visit(TableReference sql) throws AuthException {
		// check select portions
		ExpressionList<TableReference> tables2 = new ExpressionList<TableReference>();
		SourceTableCollector tables2c = new SourceTableCollector(tables2, new SelectTableScope());
		TableReference c = sql;

		JoinConditionChecker.checkQuery(c, tables);
		try {
			sql.withJoin(null).accept(tables2c);
		} catch (Exception e) {
			throw ErrorFactory.wrap(e, new ErrorBuilder(LogCategory.SQL, OptionUtils.errorMessage(e)));
		}

		// check inner portions
		while(sql.hasJoin()) {
			JoinClause ji = sql.getJoin();
			// check table items
			ExpressionList<TableReference> tables3 = new ExpressionList<TableReference>();
			SourceTableCollector tables3c = new SourceTableCollector(tables3, new SelectTableScope());
			try {
				ji.getTable().withJoin(null).accept(tables3c);
			} catch (Exception e) {
				throw ErrorFactory.wrap(e, new ErrorBuilder(LogCategory.SQL, OptionUtils.errorMessage(e)));
			}
			
			// check join expression
			if (ji.getCondition() != null) {
				JoinConditionChecker jec = new JoinConditionChecker(tables2, tables3);
				try {
					NodeVisitor.walk(ji.getCondition(), jec);
				} catch (Exception e) {
					throw ErrorFactory.wrap(e, new ErrorBuilder(LogCategory.SQL, OptionUtils.errorMessage(e)));
				}
			}
			
			sql = ji.getTable();
			c = sql;
			JoinConditionChecker.checkQuery(c, tables);
			
			// Joined tables are added only after the check, so a condition cannot refer to tables
			// that appear later in the chain.
			tables2.addAll(tables3);
		}

	}

	@Override
	public void visit(Command ct) throws AuthException {
	}

	private void visitColumn(Operand t) throws AuthException {
		if (t instanceof SubqueryExpression) {
			// A subquery works on a copy of the outer tables, so its own sources do not leak into
			// the outer scope, while outer references still resolve.
			ExpressionList<TableReference> tables = (ExpressionList<TableReference>)this.tables.clone();
			SourceTableCollector stc = new SourceTableCollector(tables, new SelectTableScope());
			QueryNode qn = ((SubqueryExpression)t).getQuery();
			try {
				qn.accept(stc);
				qn.accept(new SqlQueryChecker(tables));
			} catch (Exception e) {
				throw ErrorFactory.wrap(e, new ErrorBuilder(LogCategory.SQL, OptionUtils.errorMessage(e)));
			}
		} else if (t instanceof FunctionCall) {
			for(Operand c : ((FunctionCall)t).getArguments()) {
				checkItem(c);
			}
		} else if (t instanceof BinaryExpression) {
			BinaryExpression wpi = (BinaryExpression)t;
			if (wpi.getLeft() != null)
				checkItem(wpi.getLeft());
			if (wpi.getRight() != null)
				checkItem(wpi.getRight());
		} else if (t instanceof ColumnNode) {
			// A plain column only needs its qualifier to resolve; an unqualified column is
			// accepted as it is.
			checkQualifier((ColumnNode)t, tables, null);
		}
	}

	@Override
	public void visit(Operand e) throws AuthException {
		if (e instanceof ComparisonExpression) {
			ComparisonExpression ce = (ComparisonExpression)e;
			if (ce.getLeft() instanceof ColumnNode)
				visitColumn((ColumnNode)ce.getLeft());
			if (ce.getRight() instanceof ColumnNode)
				visitColumn((ColumnNode)ce.getRight());
		} else {
			// Columns, subqueries and the calls and operations made of them.
			visitColumn(e);
		}
	}
	
	/**
	 * ntables is a second scope consulted only when tables gives no match.
	 */
	public static void checkQualifier(ColumnNode t, ExpressionList<TableReference> tables, ExpressionList<TableReference> ntables) throws AuthException {
		if (t.getTable() == null) return;
		String alias = TableReference.qualifier(t.getTable()).getAlias();
		TableReference rt = null;
		if (tables != null) rt = findTable(alias, tables);
		if (rt == null && ntables != null)
			rt = findTable(alias, ntables);
		TableReference a = TableReference.qualifier(t.getTable());
		String aliasName = a.getAlias();
		if (rt == null)
			throw ErrorFactory.create(LogCategory.SQL, "No table found with the alias '{0}'.", aliasName);
		// Once a table has an alias, it may be referred to only by that alias, with no catalog or
		// schema before it.
		if (rt.getAlias() != null) {
			if (!OptionUtils.equalsIgnoreCase(rt.getAlias(), aliasName)) {
				throw ErrorFactory.create(LogCategory.SQL, "The {0} qualifier is invalid because an alias is specified for the {1} table.", t.toString(), rt.toQuotedString('"'));
			}
			if (!OptionUtils.isEmpty(a.getCatalog()) || !OptionUtils.isEmpty(a.getSchema()))
				throw ErrorFactory.create(LogCategory.SQL, "The {0} qualifier is invalid because it has extra identifiers before the table alias identifier.", t.toString());
		}
	}
	
	/**
	 * Precedence: an unaliased table matched by name, then an aliased table matched by alias, then
	 * any match by name or alias. In each of the first two passes the last match wins.
	 */
	private static TableReference findTable(String alias, ExpressionList<TableReference> tables) {
		TableReference t = null;
		for(TableReference ct : tables) {
			if (ct.getAlias() == null && OptionUtils.equalsIgnoreCase(alias, ct.getName()))
				t = ct;
		}
		TableReference t1 = null;
		for(TableReference ct : tables) {
			if (ct.getAlias() != null && OptionUtils.equalsIgnoreCase(alias, ct.getAlias()))
				t1 = ct;
		}
		if (t != null)
			return t;
		if (t1 != null)
			return t1;
		for(TableReference ct : tables) {
			if (OptionUtils.equalsIgnoreCase(alias, ct.getName()))
				return ct;
			if (OptionUtils.equalsIgnoreCase(alias, ct.getAlias()))
				return ct;
		}
		return null;
	}
	
	private void checkItem(Operand c) throws AuthException {
		if (c instanceof ComparisonExpression)
			visit((ComparisonExpression)c);
		else
			visitColumn(c);
	}
	
}
