package SyviTra;

/**
 * Visitor that checks every qualified column in a query resolves to a table or alias in scope,
 * including across joins and subqueries.
 */
final class SqlQueryChecker implements SqlVisitor
{
	private static final String NAME = "SqlQueryChecker";
	
	private final ColumnList<ColumnList2> tables;
	
	public SqlQueryChecker(ColumnList<ColumnList2> tables) {
		this.tables = tables;
	}
	
	@Override
	public void visitSelect(ColumnList2 sql) throws AuthException {
		// check select portions
		ColumnList<ColumnList2> tables2 = new ColumnList<ColumnList2>();
		SourceTableCollector tables2c = new SourceTableCollector(tables2, new SelectTableScope());
		ColumnList2 c = sql;

		JoinConditionChecker.checkQuery(c, tables);
		try {
			sql.accept(tables2c);
		} catch (Exception e) {
			throw ErrorFactory.wrap(e, new ErrorBuilder(ErrorCategory.SQL, OptionUtils.errorMessage(e)));
		}

		// check inner portions
		while(sql.hasJoin()) {
			SortItem ji = sql.getJoin();
			// check table items
			ColumnList<ColumnList2> tables3 = new ColumnList<ColumnList2>();
			SourceTableCollector tables3c = new SourceTableCollector(tables3, new SelectTableScope());
			try {
				ji.getTable().accept(tables3c);
			} catch (Exception e) {
				throw ErrorFactory.wrap(e, new ErrorBuilder(ErrorCategory.SQL, OptionUtils.errorMessage(e)));
			}
			
			// check join expression
			if (ji.getCondition() != null) {
				JoinConditionChecker jec = new JoinConditionChecker(tables2, tables3);
				try {
					ji.getCondition().accept(jec);
				} catch (Exception e) {
					throw ErrorFactory.wrap(e, new ErrorBuilder(ErrorCategory.SQL, OptionUtils.errorMessage(e)));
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
	public void visitCommand(Command ct) throws AuthException {
	}

	@Override
	public void visitColumn(TableMetadata t) throws AuthException {
		if (t instanceof SubqueryColumn) {
			// A subquery works on a copy of the outer tables, so its own sources do not leak into
			// the outer scope, while outer references still resolve.
			ColumnList<ColumnList2> tables = (ColumnList<ColumnList2>)this.tables.clone();
			SourceTableCollector stc = new SourceTableCollector(tables, new SubqueryTableScope());
			QueryNode qn = ((SubqueryInfo)t.getInfo()).getQuery();
			try {
				qn.accept(stc);
				qn.accept(new SqlQueryChecker(tables));
			} catch (Exception e) {
				throw ErrorFactory.wrap(e, new ErrorBuilder(ErrorCategory.SQL, OptionUtils.errorMessage(e)));
			}
		} else if (t instanceof ColumnGroup) {
			for(Operand c : ((ColumnGroup)t).getItems()) {
				checkItem(c);
			}
		} else if (t instanceof PairColumn) {
			PairInfo wpi = (PairInfo)t.getInfo();
			if (wpi.getFirst() != null)
				checkItem(wpi.getFirst());
			if (wpi.getSecond() != null)
				checkItem(wpi.getSecond());
		} else {
			// A plain column only needs its qualifier to resolve; an unqualified column is
			// accepted as it is.
			checkQualifier(t, tables, null);
		}
	}

	@Override
	public void visitExpression(OrderByClause e) throws AuthException {
		if (e instanceof ComparisonExpression) {
			ComparisonExpression ce = (ComparisonExpression)e;
			if (ce.getLeft() instanceof TableMetadata)
				visitColumn((TableMetadata)ce.getLeft());
			if (ce.getRight() instanceof TableMetadata)
				visitColumn((TableMetadata)ce.getRight());
		}
	}
	
	@Override
	public void visitLiteral(ConstantNode l) throws AuthException {
	}
	
	/**
	 * ntables is a second scope consulted only when tables gives no match.
	 */
	public static void checkQualifier(TableMetadata t, ColumnList<ColumnList2> tables, ColumnList<ColumnList2> ntables) throws AuthException {
		if (t.getQualifier() == null) return;
		String alias = t.getQualifier().getAlias();
		ColumnList2 rt = null;
		if (tables != null) rt = findTable(alias, tables);
		if (rt == null && ntables != null)
			rt = findTable(alias, ntables);
		ColumnList2 a = t.getQualifier();
		String aliasName = a.getAlias();
		if (rt == null)
			throw SqlErrors.create("No table found with the alias '{0}'.", aliasName);
		// Once a table has an alias, it may be referred to only by that alias, with no catalog or
		// schema before it.
		if (rt.hasAlias()) {
			if (!OptionUtils.sameName(rt.getAlias(), aliasName)) {
				throw SqlErrors.create("The {0} qualifier is invalid because an alias is specified for the {1} table.", t.getQualifiedName(), rt.getFullName());
			}
			if (!OptionUtils.isEmpty(a.getCatalog()) || !OptionUtils.isEmpty(a.getSchema()))
				throw SqlErrors.create("The {0} qualifier is invalid because it has extra identifiers before the table alias identifier.", t.getQualifiedName());
		}
	}
	
	/**
	 * Precedence: an unaliased table matched by name, then an aliased table matched by alias, then
	 * any match by name or alias. In each of the first two passes the last match wins.
	 */
	private static ColumnList2 findTable(String alias, ColumnList<ColumnList2> tables) {
		ColumnList2 t = null;
		for(ColumnList2 ct : tables) {
			if (!ct.hasAlias() && OptionUtils.matchesName(alias, ct.getName()))
				t = ct;
		}
		ColumnList2 t1 = null;
		for(ColumnList2 ct : tables) {
			if (ct.hasAlias() && OptionUtils.matchesName(alias, ct.getAlias()))
				t1 = ct;
		}
		if (t != null)
			return t;
		if (t1 != null)
			return t1;
		for(ColumnList2 ct : tables) {
			if (OptionUtils.matchesName(alias, ct.getName()))
				return ct;
			if (OptionUtils.matchesName(alias, ct.getAlias()))
				return ct;
		}
		return null;
	}
	
	private void checkItem(Operand c) throws AuthException {
		if (c instanceof TableMetadata)
			visitColumn((TableMetadata)c);
		else if (c instanceof ComparisonExpression)
			visitExpression((ComparisonExpression)c);
	}
	
}
