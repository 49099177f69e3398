/*
 * Declares the operations a query execution plan offers to the rest of the program. These cover a
 * readiness check and partition lists of table references kept per partition number, several lists
 * of plan items, and lookup of entries by name. Per-block steps resolve, bind, transform, prepare,
 * expand, skip or mark a table reference, and setters configure range, limit, mode, options and
 * expressions. Only signatures are declared, so state and call order belong to each
 * implementation.
 */
package SyviTra;

import java.util.Hashtable;
import java.util.List;
import java.util.TreeMap;

public interface ExecutionPlan {
    public boolean isReady();

    /**
     * Read side of the list that setPartitions stores under the same partition number.
     */
    public List<TableReference> getPartitions(int aPartitionNumber);

    public List<PlanItem> getPendingItems() throws Exception;

    public List<PlanItem> getSpans();

    public List<PlanItem> getBlocks();

    public List<PlanItem> getSlots();

    public List<List<PlanItem>> getGroups();

    public int getCount();

    public PlanContext getContext();

    public List<PlanEntry> lookupEntries(String aName) throws Exception;

    public void setRange(int aRangeStart, int aRangeEnd) throws Exception;

    public ResolveResult resolve(TableReference aBlock, int aComposite) throws Exception;

    public PlanBinding createBinding(boolean aAwait, boolean contains, TableReference aBlock) throws Exception;

    public QueryNode transform(QueryNode aExpr, TableReference aBlock, String[] aFields) throws Exception;

    public void setPartitions(int aPartitionNumber, List<TableReference> blocks);

    public void setEnabled(boolean aEnabled);

    public void register(TreeMap<String, LabelInfo> aLabels, boolean aAsc);

    public void dispatch(TableReference blocks, List<TableReference> doRecordOrder, Hashtable<String, List<TableInfo>> aScope, TableInfo[] aAggregateCache, int allChildrenFail) throws Exception;

    public void setLimit(int aLimit);

    public int getDepth();

    public void setMode(int aSkims);

    public int getFlags();

    public void prepare(TableReference aBlock) throws Exception;

    public boolean isSkipped(TableReference aBlock);

    /**
     * Paired with getAssignment, which takes the same QueryNode as its key.
     */
    public void assign(QueryNode aExpr, Assignment aLabels);

    public Assignment getAssignment(QueryNode aExpr);

    public void setLabel(TableReference aBlock, String aQueryName);

    public boolean isMarked(TableReference aBlock);

    public void setExpressions(ExpressionList<Expression> aExprList);

    public void setOptions(List<PlanOption> aParameters);

    public void finish() throws Exception;

    public int indexOf(Operator op);

    public void reset();

    public ExpandResult expand(TableReference aBlock, ExpandStart start) throws Exception;
}
