package SyviTra;

import java.util.ArrayList;
import java.util.HashSet;

class JoinConditionRewriter extends ExpressionRewriter {
  private final HashSet<String> joinColumns;

  public JoinConditionRewriter(JoinPathConfig config) {
    // With no config the set is empty, so no join is ever turned into an inner join.
    joinColumns =
      config == null ? new HashSet<String>() : config.getInnerJoinPaths();
  }

  public JoinConditionRewriter() {
    this(null);
  }

  /**
   * Turns LEFT/RIGHT/FULL joins into INNER joins when the path of the joined table is in the configured set.
   */
  @Override
  protected TableReference visitTable(TableReference node)
    throws Exception {
    return rewrite(node, new ArrayList<String>());
  }

  /**
   * Rebuilds the node recursively. allColumns is the path of enclosing nested table names.
   */
  private TableReference rewrite(TableReference node, ArrayList<String> allColumns)
    throws Exception {
    if (node == null) {
      return null;
    }

    TableReference newSource = node.getSource();
    if (node.isNested()) {
      // A copy keeps names added for this nested source from leaking into the sibling join branch.
      ArrayList<String> nestedColumns = copyList(allColumns);
      addUnique(nestedColumns, node.getName());
      newSource = rewrite(newSource, nestedColumns);
    }
    JoinClause newChain = null;
    JoinClause link = node.getJoin();
    if (link != null) {
      // The joined table is rewritten against the outer path, not the nested one.
      TableReference src = rewrite(link.getTable(), allColumns);
      JoinType joinType = link.getType();
      if (canBecomeInner(link.getTable(), allColumns, joinType)) {
        joinType = JoinType.INNER;
      }
      newChain = new JoinClause(joinType, src, link.getCondition(),
          link.getUsing());
    }
    return node.withSource(newSource).withJoin(newChain);
  }

  /**
   * Returns true if the join is an outer join and the path of the given table is in the configured set.
   */
  private boolean canBecomeInner(TableReference node, ArrayList<String> allColumns, JoinType jt) {
    // Only LEFT, RIGHT and FULL joins are candidates; any other join type is kept as it is.
    if (!jt.equals(JoinType.LEFT)
        && !jt.equals(JoinType.RIGHT)
        && !jt.equals(JoinType.FULL)) {
      return false;
    }

    // The tested path is the enclosing names plus this node's first name. Enclosing [a, b] and
    // node c give the parts a, b, c.
    String[] columns = columnsOf(allColumns, node);
    String column = JoinPathConfig.toPath(columns);
    return !StringUtils.isEmpty(column) && joinColumns.contains(column);
  }

  private String[] columnsOf(ArrayList<String> allColumns, TableReference node) {
    ArrayList<String> ret = copyList(allColumns);
    addUnique(ret, firstColumnName(node));
    return (String[]) ret.toArray(new String[ret.size()]);
  }

  /**
   * Uses the node's own name if it is non-empty, otherwise descends through nested sources. A null
   * node gives null.
   */
  private String firstColumnName(TableReference node) {
    if (node == null) {
      return null;
    }

    if (!StringUtils.isEmpty(node.getName())) {
      return node.getName();
    }

    if (node.isNested()) {
      return firstColumnName(node.getSource());
    } else {
      return node.getName();
    }
  }

  private ArrayList<String> copyList(ArrayList<String> list) {
    ArrayList<String> ret = new ArrayList<String>();
    if (list != null) {
      for (int i = 0; i < list.size(); ++i) {
        ret.add(list.get(i));
      }
    }
    return ret;
  }

  /**
   * Skips empty names and a name that StringUtils.equalsIgnoreCase matches to the last entry. A
   * match with an earlier entry is still added.
   */
  private void addUnique(ArrayList<String> list, String column) {
    if (StringUtils.isEmpty(column)) {
      return;
    }

    if (list.size() > 0 && StringUtils.equalsIgnoreCase(list.get(list.size() - 1), column)) {
      return;
    }
    list.add(column);
  }
}
