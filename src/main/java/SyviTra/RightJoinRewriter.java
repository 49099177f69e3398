/*
 * Rewrites a query's FROM list so that no RIGHT join remains. Each top-level table reference that
 * holds a RIGHT join anywhere in its chain is first rebuilt as a left-deep tree by rewriteJoin.
 * Then swapRightJoins turns each RIGHT link into a LEFT join with its sides exchanged. The rewrite
 * works without shared state, and the only result is the replaced list handed back to the query.
 */
package SyviTra;

import java.util.List;

class RightJoinRewriter extends ChainedErrorHandler {
  public RightJoinRewriter(ChainedErrorHandler parent, List<Exception> errors) {
    super(parent, errors);
  }

  @Override
  public void execute(Command command, ExprContext ctx, ExecutionContext state) throws Exception {
    // Nodes that are not queries are ignored; the UNION parts of a query are queries of their own,
    // which the CopyVisitor below reaches.
    if (command instanceof QueryNode) {
      QueryNode select = (QueryNode)command;

      // The copy visitor runs before this node's own list is read, with this handler as parent and
      // the shared error list, so nested queries are processed first.
      new CopyVisitor(this, this.errors, ctx, state).visit(select);
      ExpressionList<TableReference> list = select.getTableReferences();
      boolean changed = false;

      for (int i = 0; i < list.size(); i++) {
        TableReference node = (TableReference)list.get(i);

        if (containsRightJoin(node)) {
          changed = true;
          // The order matters: swapRightJoins expects the single-link, left-deep shape that
          // rewriteJoin produces.
          list.set(i, swapRightJoins(rewriteJoin(node)));
        }
      }

      // The list is written back only when at least one reference was replaced.
      if (changed) {
        select.setTableReferences(list);
      }
    }
  }

  // Rebuilds the join chain of the given table reference link by link.
  private static TableReference rewriteJoin(TableReference node) throws Exception {
    // Flattens a chain whose links each hang off the previous right table into a left-deep tree.
    // For example, in A JOIN B LEFT JOIN C the result starts as A. The B link makes A JOIN B.
    // Because that result already has a join, it is wrapped as nested before the C link is
    // applied, giving (A JOIN B) LEFT JOIN C.
    if ((node != null) && (node.getJoin() != null)) {
      TableReference swapResult;

      if (node.isNested()) {
        swapResult = node.getSource();
      } else {
        swapResult = node.withJoin(null);
      }

      JoinClause link = node.getJoin();

      do {
        TableReference table = link.getTable();
        TableReference rightTable = table.withJoin(null);

        if (swapResult.hasJoin()) {
          swapResult = TableReference.nested(swapResult);
        }

        swapResult = JoinBuilder.create(swapResult, rightTable, link.getType(), link.getUsing(), link.getCondition());
        link = table.getJoin();
      } while (link != null);

      return swapResult;
    }

    return node;
  }

  private static boolean containsRightJoin(TableReference node) {
    // A nested reference is searched through its source first, then along each link's table. A
    // reference with no join of its own returns false without looking inside its source.
    boolean result = false;

    if ((node != null) && node.hasJoin()) {
      if (node.isNested()) {
        result = containsRightJoin(node.getSource());
      }

      if (!result && node.hasJoin()) {
        JoinClause link = node.getJoin();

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
  private static TableReference swapRightJoins(TableReference node) throws Exception {
    if ((node != null) && (node.hasJoin() || node.isNested())) {
      if (node.isNested()) {
        TableReference subTable = node.getSource();
        TableReference rewrittenSubTable = swapRightJoins(subTable);

        if (subTable != rewrittenSubTable) {
          node = node.withSource(rewrittenSubTable);
        }
      }

      if (node.getJoin() != null) {
        JoinClause link = node.getJoin();

        if (JoinType.RIGHT == link.getType()) {
          TableReference sourceTable = link.getTable();

          if (sourceTable.isNested()) {
            sourceTable = swapRightJoins(sourceTable);
          }

          TableReference destinationTable;
          // Uses node after its source was replaced above, so the left side moved to the right
          // already has its own RIGHT joins rewritten.
          if (node.isNested()) {
            destinationTable = TableReference.nested(node.getSource());
          } else {
            destinationTable = node.withJoin(null);
          }

          // JoinClause takes condition before using, the reverse of JoinBuilder.create, and both
          // are carried over unchanged.
          link = new JoinClause(JoinType.LEFT, destinationTable, link.getCondition(), link.getUsing());

          node = sourceTable.withJoin(link);
        }
      }
    }

    return node;
  }
}
