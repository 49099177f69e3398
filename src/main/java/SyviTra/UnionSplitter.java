package SyviTra;

import java.util.List;

final class UnionSplitter extends ChainedErrorHandler {

  public UnionSplitter(ChainedErrorHandler parent, List<Exception> errors) {
    super(parent, errors);
  }

  @Override
  public void process(Command command, JoinContext ctx, ExecutionContext context) throws Exception {

    // Both sides of a set operation are handled recursively.
    if (command instanceof CompositeStatement) {
      process(((CompositeStatement)command).getLeft(), ctx, context);
      process(((CompositeStatement)command).getRight(), ctx, context);
      return;
    }

    SelectBuilder head = (SelectBuilder)command;
    if (head.getFrom() == null) {
      // Nothing to do here
      return;
    }
    CopyVisitor visitor = new CopyVisitor(this, errors, ctx, context);
    visitor.visit(head);

    // A FULL join is rewritten as the UNION of a LEFT and a RIGHT copy of the query, and the outer
    // query then selects from that union.
    if (head.getFrom().isJoin() && head.getFrom().getJoinSpec().getType() == JoinType.FULL) {
      // Got a full join, split it into a union of a left join and a right join
      Expression2 left, right;
      ExpressionList<SortItem> joins = head.getJoinItems();
      left = applyJoinItems(head.getFrom(), joins, JoinType.LEFT);
      right = applyJoinItems(head.getFrom(), joins, JoinType.RIGHT);
      CompositeStatement union =
          new CompositeStatement(copyWithSource(left, head), command.getContext());
      union.setOperator(SetOperator.UNION);
      union.setRight(copyWithSource(right, head));

      // The counter keeps derived-table aliases unique within this splitter, as q0, q1 and so on.
      Expression2 expr = Expression2.fromStatement(union).alias("q" + aliasCounter++).build();
      String alias = expr.getAlias();
      SelectItem allCols = new SelectItem(Expression2.fromText(alias).build());
      ExpressionList<SelectItem> selList = new ExpressionList<SelectItem>();
      selList.add(allCols);

      // The outer query's clauses are cleared because the inner copies already apply them.
      head.setSelectList(selList);
      head.setFrom(expr);
      head.setOrderBy(null);
      head.setGroupBy(new ExpressionList<Operand>(), false);
      head.setHaving(null);
      head.setOrderItems(new ExpressionList<OrderItem>());
      head.setWhere(null);
      head.setLimit(null);
    }
  }

  private Expression2 applyJoinItems(Expression2 from, ExpressionList<SortItem> items, JoinType type) {

    // A fresh copy of the source, without join items, gets each item reapplied with the forced
    // join type.
    Expression2 copy = Expression2.fromText(from.getText()).
        setName(from.getName()).
        setSource(from.getAlias()).
        setJoinItem((SortItem)null).
        setFilter(from.getFilter()).
        setOrder(from.getOrder()).
        setGroup(from.getGroup()).
        setLimit(from.getLimit()).
        setOffset(from.getOffset()).
        build();

    for (SortItem item : items) {
      copy = ExpressionRewriter2.applyItem(copy, item.getColumn(),
        type, // Override left and right
        item.getTarget(), item.getKey(), item.getValue());
    }

    return copy;
  }

  private SelectBuilder copyWithSource(Expression2 from, SelectBuilder head) {
    SelectBuilder copy = new SelectBuilder(null);

    // The clause objects are shared with head, not copied, and head replaces its own afterwards.
    copy.setSelectList(head.getSelectList());
    copy.setFrom(from);
    copy.setOrderBy(head.getOrderBy());
    copy.setGroupBy(head.getGroupBy(), head.getGroupByFlag());
    copy.setLimit(head.getLimit());
    copy.setWhere(head.getWhere());
    copy.setHaving(head.getHaving());
    copy.setOrderItems(head.getOrderItems());

    return copy;
  }

  private int aliasCounter = 0;
}
