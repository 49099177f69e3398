package SyviTra;

import java.util.List;

/**
 * Rewrites every RIGHT JOIN in a query's table references into an equivalent LEFT JOIN with the
 * two sides swapped.
 */
class RightJoinRewriter extends ChainedErrorHandler {
  public RightJoinRewriter(ChainedErrorHandler parent, List<Exception> errors) {
    super(parent, errors);
  }

  @Override
  public void visit(Command command, ExprContext ctx, ExprState state) throws Exception {
    // Nodes that are not ExpressionNode are ignored. Binary nodes are descended into on both
    // sides; any other expression node is treated as a SelectBuilder.
    if (command instanceof ExpressionNode) {
      if (command instanceof BinaryPlanNode) {
        visit(((BinaryPlanNode)command).getLeft(), ctx, state);
        visit(((BinaryPlanNode)command).getRight(), ctx, state);
      } else {
        SelectBuilder select = (SelectBuilder)command;

        // Nested content is walked first, so inner selects are already rewritten before this
        // level's table references are changed.
        new TreeWalker(this, this.errors, ctx, state).walk(select);
        ExpressionList list = select.getTableReferences();
        boolean changed = false;

        for (int i = 0; i < list.size(); i++) {
          ColumnList2 node = (ColumnList2)list.get(i);

          if (containsRightJoin(node)) {
            changed = true;
            // Order matters: rewriteJoin first makes each level hold at most one join link, which
            // is the only link swapRightJoins looks at.
            list.set(i, swapRightJoins(rewriteJoin(node)));
          }
        }

        // The list was already updated in place; it is only handed back to the select when at
        // least one reference was rewritten.
        if (changed) {
          select.setTableReferences(list);
        }
      }
    }
  }

  // Rebuilds the join chain of the given table reference link by link.
  private static ColumnList2 rewriteJoin(ColumnList2 node) throws Exception {
    // A node without a join is returned unchanged, as the same object.
    if ((node != null) && (node.getJoin() != null)) {
      ColumnList2 swapResult;

      if (node.isDerivedTable()) {
        swapResult = node.getDerivedTable();
      } else if (node.isTableFunction()) {
        swapResult = ColumnList2.forTableFunction(node.getTableFunction()).withAlias(node.getAlias()).build();
      } else {
        swapResult = ColumnList2.forTable(node.getCatalogName(), node.getSchemaName(), node.getTableName()).alias(node.getAlias()).build();
      }

      JoinChainLink link = node.getJoin();

      do {
        ColumnList2 table = link.getTable();
        // Copies the right-hand table with its join cleared, so each level keeps one link; the
        // rest of the chain is read from the original table's join below.
        ColumnList2 rightTable = ColumnList2.forTable(table.getCatalogName(), table.getSchemaName(), table.getTableName()).alias(table.getAlias()).join((JoinChainLink)null).derivedTable(table.getDerivedTable()).tableFunction(table.getTableFunction()).projection(table.getProjection()).columnAliases(table.getColumnAliases()).tableHints(table.getTableHints()).build();

        // Once the accumulated result already has a join, it is wrapped in a derived table so the
        // next join applies to all of it. For example, A JOIN B JOIN C becomes (A JOIN B) JOIN C.
        if (swapResult.hasJoin()) {
          swapResult = ColumnList2.forDerivedTable(swapResult).build();
        }

        swapResult = JoinBuilder.create(swapResult, rightTable, link.getType(), link.getJoinHints(), link.getUsingColumns(), link.getCondition());
        link = table.getJoin();
      } while (link != null);

      return swapResult;
    }

    return node;
  }

  /**
   * Looks only at the first join link of each node, then recurses into that link's table and into
   * derived tables. A derived table whose node has no join is never inspected.
   */
  private static boolean containsRightJoin(ColumnList2 node) {
    boolean result = false;

    if ((node != null) && node.hasJoin()) {
      if (node.isDerivedTable()) {
        result = containsRightJoin(node.getDerivedTable());
      }

      if (!result && node.hasJoin()) {
        JoinChainLink link = node.getJoin();

        if (JoinType.RIGHT == link.getType()) {
          result = true;
        } else {
          result = containsRightJoin(link.getTable());
        }
      }
    }

    return result;
  }

  // Turns "A RIGHT JOIN B" into "B LEFT JOIN A".
  private static ColumnList2 swapRightJoins(ColumnList2 node) throws Exception {
    // Only the first join link of the node is examined; this relies on rewriteJoin having left one
    // link per level.
    if ((node != null) && (node.hasJoin() || node.isDerivedTable())) {
      if (node.isDerivedTable()) {
        ColumnList2 subTable = node.getDerivedTable();
        ColumnList2 rewrittenSubTable = swapRightJoins(subTable);

        // Reference comparison: the node is rebuilt only when the recursive call returned a new
        // object.
        if (subTable != rewrittenSubTable) {
          node = ColumnList2.forTable(node.getCatalogName(), node.getSchemaName(), node.getTableName()).alias(node.getAlias()).join(node.getJoin()).derivedTable(rewrittenSubTable).tableFunction(node.getTableFunction()).projection(node.getProjection()).columnAliases(node.getColumnAliases()).tableHints(node.getTableHints()).build();
        }
      }

      if (node.getJoin() != null) {
        JoinChainLink link = node.getJoin();

        // The former right side becomes the new head. The former head becomes the LEFT-joined
        // table, and the condition, USING columns and hints are kept unchanged.
        if (JoinType.RIGHT == link.getType()) {
          ColumnList2 sourceTable = link.getTable();

          if (sourceTable.isDerivedTable()) {
            sourceTable = swapRightJoins(sourceTable);
          }

          ColumnList2 destinationTable;
          if (node.isDerivedTable()) {
            destinationTable = ColumnList2.forDerivedTable(node.getDerivedTable()).build();
          } else if (node.isTableFunction()) {
            destinationTable = ColumnList2.forName(node.getTableName()).tableFunction(node.getTableFunction()).alias(node.getAlias()).build();
          } else if (node.isProjection()) {
            ProjectionNode projection = node.getProjection();
            destinationTable = ColumnList2.forName(projection.getName()).projection(projection).build();
          } else {
            destinationTable = ColumnList2.forTable(node.getCatalogName(), node.getSchemaName(), node.getTableName()).alias(node.getAlias()).join((JoinChainLink)null).derivedTable(node.getDerivedTable()).tableFunction(node.getTableFunction()).projection(node.getProjection()).columnAliases(node.getColumnAliases()).tableHints(node.getTableHints()).build();
          }

          link = new JoinChainLink(JoinType.LEFT, destinationTable, link.getCondition(), link.getUsingColumns(), link.getJoinHints());

          // The join of sourceTable is replaced by the new link, so any join it had of its own is
          // not carried over.
          node = ColumnList2.forTable(sourceTable.getCatalogName(), sourceTable.getSchemaName(), sourceTable.getTableName()).alias(sourceTable.getAlias()).join(link).derivedTable(sourceTable.getDerivedTable()).tableFunction(sourceTable.getTableFunction()).projection(sourceTable.getProjection()).columnAliases(sourceTable.getColumnAliases()).tableHints(sourceTable.getTableHints()).build();
        }
      }
    }

    return node;
  }
}
