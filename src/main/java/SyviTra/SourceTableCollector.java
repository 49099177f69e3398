package SyviTra;

/**
 * Walks a query tree and appends each table the matcher accepts into the shared list, tagged by
 * its kind.
 */
final class SourceTableCollector implements NodeVisitor {
  private final ColumnList<ColumnList2> m_tables;
  private final TableMatcher m_matcher;

  public SourceTableCollector(ColumnList<ColumnList2> tables, TableMatcher matcher) {
    this.m_tables = tables;
    this.m_matcher = matcher;
  }

  @Override
  public void visit(ColumnList2 table) throws ConfigException {
    if (table.isNestedQuery()) {
      if (this.m_matcher.matches(table, JoinKind.NestedQuery)) {
        this.m_tables.add(this.m_matcher.extract(table, JoinKind.NestedQuery));
      }

      if (this.m_matcher.shouldRecurse(table, JoinKind.NestedQuery)) {
        QueryNode query = table.getQuery();
        // A nested query collects into its own list, which is then appended after any match for
        // the outer table.
        ColumnList nestedTables = new ColumnList<>();
        SourceTableCollector nestedCollector = new SourceTableCollector(nestedTables, this.m_matcher);

        try {
          query.accept(nestedCollector);
        } catch (Exception e) {
          // Failures inside nested traversal are wrapped with an SQL diagnostic.
          throw ExceptionUtils.wrapWith(e, new ErrorBuilder(LogCategory.SQL, StringUtils.formatError(e)));
        }

        this.m_tables.addAll(nestedTables);
      }
    } else if (table.isNestedJoin()) {
      if (this.m_matcher.matches(table, JoinKind.NestedJoin)) {
        this.m_tables.add(this.m_matcher.extract(table, JoinKind.NestedJoin));
      }

      if (this.m_matcher.shouldRecurse(table, JoinKind.NestedJoin)) {
        ColumnList2 joinSource = table.getNestedJoinSource();
        ColumnList nestedTables = new ColumnList<>();
        SourceTableCollector nestedCollector = new SourceTableCollector(nestedTables, this.m_matcher);

        try {
          joinSource.accept(nestedCollector);
        } catch (Exception e) {
          throw ExceptionUtils.wrapWith(e, new ErrorBuilder(LogCategory.SQL, StringUtils.formatError(e)));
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
      this.visit(table.getJoin().getRightSide());
    }

    if (table.getPivot() != null) {
      // For a pivot, the matcher sees the pivot source rather than the table itself.
      ColumnList2 pivotSource = ColumnList2.of(table.getSource());
      if (this.m_matcher.matches(pivotSource, JoinKind.Pivot)) {
        this.m_tables.add(this.m_matcher.extract(pivotSource, JoinKind.Pivot));
      }
    }

    for (JoinItem join = table.getJoinList(); join != null; join = join.getNext()) {
      ColumnList2 joined = join.getTable();
      if (this.m_matcher.matches(joined, JoinKind.SimpleTable)) {
        this.m_tables.add(this.m_matcher.extract(joined, JoinKind.SimpleTable));
      }
    }

  }

  @Override
  public void visit(Command command) throws ConfigException {
  }

  @Override
  public void visit(TableMetadata metadata) throws ConfigException {
  }

  @Override
  public void visit(OrderByClause clause) throws ConfigException {
    if (clause instanceof LiteralExpression) {
      QueryNode query = ((LiteralExpression) clause).getQuery();
      // Subquery expressions are walked by this same collector, so their matches land directly in
      // m_tables.
      if (!this.m_matcher.shouldRecurse(ColumnList2.of(query).build(), JoinKind.NestedQuery)) {
        return;
      }

      try {
        query.accept(this);
      } catch (Exception e) {
        throw ExceptionUtils.wrapWith(e, new ErrorBuilder(LogCategory.SQL, StringUtils.formatError(e)));
      }
    } else if (clause instanceof LiteralExpression2) {
      QueryNode query = ((LiteralExpression2) clause).getQuery();
      if (!this.m_matcher.shouldRecurse(ColumnList2.of(query).build(), JoinKind.NestedQuery)) {
        return;
      }

      try {
        query.accept(this);
      } catch (Exception e) {
        throw ExceptionUtils.wrapWith(e, new ErrorBuilder(LogCategory.SQL, StringUtils.formatError(e)));
      }
    }

  }

  @Override
  public void visit(RenameNode rename) throws ConfigException {
    String oldName = rename.getOldName();
    // The walk runs backwards because removeAt shifts later entries, and the replacement is
    // appended at the end, beyond the index still left to visit.
    int i = this.m_tables.size() - 1;

    while (i >= 0) {
      ColumnList2 table = this.m_tables.get(i);
      if (StringUtils.matchesName(table.getTableName(), oldName)) {
        this.m_tables.removeAt(i);
        // The renamed entry keeps its table name and source but takes the new name as its alias,
        // and it moves to the end of the list.
        this.m_tables.add(ColumnList2.builder(table.getTableName()).withAlias(rename.getNewName()).withSource(table.getSource()).build());
      }

      --i;
    }

  }
}
