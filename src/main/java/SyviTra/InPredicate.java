/*
 * Builds IN and IS [NOT] DISTINCT FROM filter text from rows read out of a ResultCursor.
 * readValues collects each row's cells into a RowValueSet and drops all-null rows unless
 * includeNulls holds. toOperands and buildBoundOperands turn each non-null cell into a STRING
 * constant, using the context formatter's text, and each null cell into a NULL constant.
 * buildClause joins the bound operand tuples into a parenthesised, quoted list.
 */
package SyviTra;

import java.util.ArrayList;
import java.util.List;

class InPredicate extends ListPredicateBase {
  /**
   * The cursor type that matchesType compares against; copy carries it into each new instance.
   */
  private int                                 expectedType;

  InPredicate(Sql statement,
      String filter, ComparisonExpression operand, boolean ignoreCase, QueryProcessor processor, LeveledLogger logOptions,
      ListPredicateBase.Listener listener, int expectedType) {
    super(statement, filter, operand, ignoreCase, processor, logOptions, listener);

    this.expectedType = expectedType;
  }

  @Override
  protected ListPredicateBase copy(Sql statement, String filter, Operand expr, boolean ignoreCase, QueryProcessor processor, LeveledLogger logOptions) {
    // The operand must be a ComparisonExpression, because buildClause reads its operator; the
    // listener and expectedType carry over.
    return new InPredicate(statement, filter, (ComparisonExpression)expr, ignoreCase, processor,
        logOptions, getListener(), expectedType);
  }

  @Override
  protected boolean matchesType(ResultCursor rs)
      throws Exception {
    return rs.getType() == expectedType;
  }

  @Override
  protected SourceItem readValues(ResultCursor rs)
      throws Exception {
    if (rs == null)
      return null;

    RowValueSet rowSet = new RowValueSet(getContext());

    TableInfo[] columns = rs.getColumns();
    // hasMoreRows tracks whether the cursor still has a current row, and canRead(i) limits how
    // many rows are kept.
    boolean hasMoreRows = moveFirst(rs);
    for (int i = 0; hasMoreRows && canRead(i); i++) {
      boolean nullValues = true;
      SimpleValueRow row = new SimpleValueRow();

      for (int j = 0; j < columns.length; j++) {
        Object value = rs.getValue(j);

        // Stays true only when every column of the row is null.
        nullValues = (nullValues && (value == null));
        row.add(new TypedCellValue(value,
            columns[j].getDataType(), getContext().getSettings()));
      }

      hasMoreRows = rs.next();
      // The cursor has already advanced. A skipped all-null row steps i back, so it does not count
      // toward canRead's limit.
      if (!nullValues || includeNulls())
        rowSet.add(row);
      else
        i--;
    }

    // finishRead is told whether rows remained, which happens when canRead stopped the loop early.
    finishRead(hasMoreRows, rs);

    return rowSet;
  }

  @Override
  protected List<Operand[]> toOperands(SourceItem rowSet)
      throws Exception {
    RowValueSet rs = (RowValueSet)rowSet;
    List values = new ArrayList();

    for (SourceItem sourceRow : rs.keySet()) {
      ValueTuple partition = (ValueTuple)sourceRow;

      Operand[] el = new Operand[partition.size()];

      int i = 0;
      for (SourceItem sourceColumn : partition) {
        // Non-null cells are formatted to text, so numbers and dates reach the clause as quoted
        // strings.
        if (sourceColumn.isNull())
          el[(i++)] = new ConstantNode( new ConstantNode(ValueType.NULL, "NULL"));
        else {
          String value = getContext().getFormatter(false).toText(sourceColumn.getValue());
          el[(i++)] =
              new ConstantNode(new ConstantNode(ValueType.STRING, value));
        }
      }

      values.add(el);
    }
    return values;
  }

  @Override
  protected String buildClause(boolean extraOperator)
      throws Exception {
    List values = getOperandLists(extraOperator);
    // No operands means no clause; callers receive null rather than an empty list.
    if ((values == null) || (values.isEmpty()))
      return null;

    ComparisonOperator c = ((ComparisonExpression)getExpression()).getOperator();
    // IN and NOT_DISTINCT_FROM map to their own text; any other operator becomes IS DISTINCT FROM.
    String part1 = c.equals(ComparisonOperator.IN) ? "IN (" : 
        c.equals(ComparisonOperator.NOT_DISTINCT_FROM) ? "IS NOT DISTINCT FROM (" : 
          "IS DISTINCT FROM (";

    StringBuilder o = new StringBuilder();
    o.append(part1);

    StringBuilder valueClause = new StringBuilder();

    boolean added = false;
    // NULL value(s) are the only operands in the list.
    int pos = o.length();
    for (BoundOperand[] list : (List<BoundOperand[]>)values) {
      valueClause.setLength(0);
      boolean addSL = false;
      for (BoundOperand val : list) {
        // With includeNulls off, null operands are dropped from the tuple; a tuple left empty is
        // skipped by the length check below.
        if (val.isNull()) {
          if (includeNulls())
            valueClause.append(addSL ? ",NULL" : "NULL");
          else
            continue;
        } else {
          String value = (String)val.getValue();
          valueClause.append(addSL ? ",'" : "'").append(quoteLiteral(value)).append("'");
        }
        addSL = true;
      }

      if (valueClause.length() == 0)
        continue;
      // For example, tuples (a) and (b, NULL) with includeNulls give IN (('a'),('b',NULL)).
      o.append(added ? "," : "").append('(').append(valueClause).append(')');

      added = true;
    }

    // Every tuple was skipped, so null is returned instead of "IN ()".
    if (pos == o.length())
      return null;

    o.append(")");

    return o.toString();
  }

  private static String quoteLiteral(String value) {
    // Doubles single quotes, so O'Brien becomes O''Brien inside the quoted literal.
    return value == null ? null : value.replace("'", "''");
  }

  @Override
  protected List<BoundOperand[]> buildBoundOperands(boolean ascending)
      throws Exception {
    ValueMap map = (ValueMap)getValueMap(ascending);
    if ((map == null) || (map.size() == 0))
      return null;

    List ll = new ArrayList();
    for (SourceItem sourceRow : map.keySet()) {
      ValueTuple partition = (ValueTuple)sourceRow;

      BoundOperand[] el = new BoundOperand[partition.size()];

      int i = 0;
      for (SourceItem sourceColumn : partition) {
        ConstantNode value = null;
        if (sourceColumn.isNull()) {
          value = new ConstantNode(ConstantNode.nullNode());
        } else {
          String v = getContext().getFormatter(false).toText(sourceColumn.getValue());
          value =
              new ConstantNode(new ConstantNode(ValueType.STRING, v));
        }

        // Each constant is bound to the context before it is stored; buildClause later reads
        // isNull and getValue from these bound operands.
        BoundConstant o = new BoundConstant(value, getExpression(), getScope());
        o.bind(getContext());

        el[(i++)] = o;
      }
      ll.add(el);
    }

    // An empty map returns null early, so null here means no tuples were produced.
    return ll.isEmpty() ? null : ll;
  }
}
