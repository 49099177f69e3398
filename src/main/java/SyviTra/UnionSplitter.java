package SyviTra;

import java.util.List;

final class UnionSplitter extends ChainedErrorHandler {

  public UnionSplitter(ChainedErrorHandler parent, List<Exception> errors) {
    super(parent, errors);
  }

  @Override
  public void execute(Command command, ExprContext ctx, ExecutionContext context) throws Exception {

    // The parts of a UNION are queries of their own, which the CopyVisitor below reaches.
    if (!(command instanceof QueryNode)) {
      return;
    }

    QueryNode head = (QueryNode)command;
    if (head.getFrom() == null) {
      // Nothing to do here
      return;
    }
    CopyVisitor visitor = new CopyVisitor(this, errors, ctx, context);
    visitor.visit(head);

    // A FULL join is rewritten as the UNION of a LEFT and a RIGHT copy of the query, and the outer
    // query then selects from that union. A grouped or aggregated query stays, as each copy would
    // aggregate only its own half.
    if (!head.getFrom().getJoins().isEmpty() && head.getFrom().getJoins().get(0).getType() == JoinType.FULL
        && head.groupBy == null && !NormalizationRules.containsAggregate(head.getColumns())) {
      // Got a full join, split it into a union of a left join and a right join
      FromClause left, right;
      ExpressionList<JoinClause> joins = head.getFrom().getJoins();
      left = applyJoinItems(head.getFrom(), joins, JoinType.LEFT);
      right = applyJoinItems(head.getFrom(), joins, JoinType.RIGHT);
      QueryNode union = copyWithSource(left, head);
      union.unions.add(new UnionClause(false, copyWithSource(right, head)));
      // A union's ORDER BY and LIMIT stand on its last part, as the parser leaves them.
      union.orderBy = null;
      union.limit = null;

      // The counter keeps derived-table aliases unique within this splitter, as q0, q1 and so on.
      TableReference expr = TableReference.derived(union, "q" + aliasCounter++);
      String alias = expr.getAlias();
      Expression allCols = new Expression(new ColumnNode(alias, "*"), null);
      ExpressionList<Expression> selList = new ExpressionList<Expression>();
      selList.add(allCols);

      // The outer query's clauses are cleared because the inner copies already apply them.
      head.setColumns(selList);
      head.setTable(expr);
      head.orderBy = null;
      head.groupBy = null;
      head.having = null;
      head.where = null;
      head.limit = null;
    }
  }

  private FromClause applyJoinItems(FromClause from, ExpressionList<JoinClause> items, JoinType type) {

    // A fresh copy of the source, without join items, gets each item reapplied, a FULL join with
    // the forced join type.
    ExpressionList<JoinClause> copy = new ExpressionList<JoinClause>();

    for (JoinClause item : items) {
      copy.add(new JoinClause(
        item.getType() == JoinType.FULL ? type : item.getType(), // Override left and right
        item.getTable(), item.getCondition(), item.getUsing()));
    }

    return new FromClause(from.getTables(), copy);
  }

  private QueryNode copyWithSource(FromClause from, QueryNode head) {
    QueryNode copy = new QueryNode(head.getContext());

    // The clause objects are shared with head, not copied, and head replaces its own afterwards.
    copy.distinct = head.distinct;
    copy.setColumns(head.getColumns());
    copy.from = from;
    copy.orderBy = head.orderBy;
    copy.groupBy = head.groupBy;
    copy.limit = head.limit;
    copy.where = head.where;
    copy.having = head.having;

    return copy;
  }

  private int aliasCounter = 0;
}
