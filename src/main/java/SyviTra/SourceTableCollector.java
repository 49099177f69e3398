package SyviTra;

/**
 * Walks a query tree and appends each table the matcher accepts into the shared list, tagged by
 * its kind.
 */
final class SourceTableCollector implements NodeVisitor {
  private final ExpressionList<TableReference> m_tables;
  private final TableMatcher m_matcher;

  public SourceTableCollector(ExpressionList<TableReference> tables, TableMatcher matcher) {
    this.m_tables = tables;
    this.m_matcher = matcher;
  }

  @Override
  public void visit(TableReference table) throws ConfigException {
    if (table.getQuery() != null) {
      if (this.m_matcher.matches(table, JoinKind.NestedQuery)) {
        this.m_tables.add(this.m_matcher.extract(table, JoinKind.NestedQuery));
      }

      if (this.m_matcher.shouldRecurse(table, JoinKind.NestedQuery)) {
        QueryNode query = table.getQuery();
        // A nested query collects into its own list, which is then appended after any match for
        // the outer table.
        ExpressionList<TableReference> nestedTables = new ExpressionList<>();
        SourceTableCollector nestedCollector = new SourceTableCollector(nestedTables, this.m_matcher);

        try {
          query.accept(nestedCollector);
        } catch (Exception e) {
          // Failures inside nested traversal are wrapped with an SQL diagnostic.
          throw ErrorFactory.wrap(e, new ErrorBuilder(LogCategory.SQL, StringUtils.getMessage(e)));
        }

        this.m_tables.addAll(nestedTables);
      }
    } else if (table.isNested()) {
      if (this.m_matcher.matches(table, JoinKind.NestedJoin)) {
        this.m_tables.add(this.m_matcher.extract(table, JoinKind.NestedJoin));
      }

      if (this.m_matcher.shouldRecurse(table, JoinKind.NestedJoin)) {
        TableReference joinSource = table.getSource();
        ExpressionList<TableReference> nestedTables = new ExpressionList<>();
        SourceTableCollector nestedCollector = new SourceTableCollector(nestedTables, this.m_matcher);

        try {
          joinSource.accept(nestedCollector);
        } catch (Exception e) {
          throw ErrorFactory.wrap(e, new ErrorBuilder(LogCategory.SQL, StringUtils.getMessage(e)));
        }

        this.m_tables.addAll(nestedTables);
      }
    } else {
      // A table function is checked only as TVF, never as a simple table.
      if (!table.isTableFunction() && this.m_matcher.matches(table, JoinKind.SimpleTable)) {
        this.m_tables.add(this.m_matcher.extract(table, JoinKind.SimpleTable));
      }

      if (table.isTableFunction() && this.m_matcher.matches(table, JoinKind.TVF)) {
        this.m_tables.add(this.m_matcher.extract(table, JoinKind.TVF));
      }
    }

    if (table.hasJoin()) {
      // The right side of a join is visited recursively, so chained joins are collected
      // depth-first.
      this.visit(table.getJoin().getTable());
    }

  }

  @Override
  public void visit(Command command) throws ConfigException {
  }

  @Override
  public void visit(Operand clause) throws ConfigException {
    if (clause instanceof SubqueryExpression) {
      QueryNode query = ((SubqueryExpression) clause).getQuery();
      // Subquery expressions are walked by this same collector, so their matches land directly in
      // m_tables.
      if (!this.m_matcher.shouldRecurse(TableReference.derived(query, null), JoinKind.NestedQuery)) {
        return;
      }

      try {
        query.accept(this);
      } catch (Exception e) {
        throw ErrorFactory.wrap(e, new ErrorBuilder(LogCategory.SQL, StringUtils.getMessage(e)));
      }
    }

  }
}
