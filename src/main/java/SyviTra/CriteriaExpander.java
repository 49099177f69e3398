package SyviTra;

import java.util.HashMap;
import java.util.List;

/**
 * Replaces wildcard and table-qualified column references in simple selects with explicit columns.
 */
final class CriteriaExpander extends ChainedErrorHandler
{
    private final boolean expandWildcards;
    private static final ColumnFilter DEFAULT_FILTER;
    
    /**
     * Wildcard expansion through the context's catalog is off by default.
     */
    public CriteriaExpander(final ChainedErrorHandler chainedErrorHandler, final List<Exception> list) {
        this(chainedErrorHandler, list, false);
    }
    
    public CriteriaExpander(final ChainedErrorHandler chainedErrorHandler, final List<Exception> list, final boolean expandWildcards) {
        super(chainedErrorHandler, list);
        this.expandWildcards = expandWildcards;
    }
    
    private void expandColumn(final ColumnReference columnReference, final ColumnList<TableMetadata> list, final ExprContext context, final ColumnList<ColumnList2> list2) throws Exception {
        if (columnReference.getTable() == null) {
            return;
        }
        // A subquery with no column list of its own exposes its inner columns; duplicate names
        // there are rejected, because an outer reference could not pick one.
        if (columnReference.getTable().isSubqueryExpandable() && !columnReference.getTable().getSubquery().hasColumns()) {
            final ColumnList columns = columnReference.getTable().getSubquery().getColumns();
            final ColumnList duplicates = new ColumnList();
            ColumnCollector.collect(columns, duplicates, new AmbiguityChecker());
            if (duplicates.size() > 0) {
                throw ExceptionUtils.create(new ErrorBuilder.Builder().withCode(0).withCategory(LogCategory.SQL).withFormattedMessage("Column '{0}' is ambiguous.", new Object[] { ((TableMetadata)duplicates.get(0)).getName() }).withParameter("exception.code", "Column Ambiguous Exception").buildWithDefaultCategory());
            }
            for (int i = 0; i < columns.size(); ++i) {
                final TableMetadata column = (TableMetadata)columns.get(i);
                list.add(new QualifiedColumn(columnReference.getTable(), column.getName()));
            }
        }
        else if (columnReference.getTable().isWildcard() && context != null && this.expandWildcards) {
            // The wildcard's table is replaced by the FROM table with a matching alias, so lookups
            // use the real catalog, schema and name.
            ColumnList2 table = columnReference.getTable();
            for (int i = 0; list2 != null && i < list2.size(); ++i) {
                final ColumnList2 candidate = list2.get(i);
                if (StringUtils.matchesName(table.getAlias(), candidate.getAlias())) {
                    table = candidate;
                    break;
                }
            }
            final TableInfo[] columnInfos = context.findColumns(table.getCatalog(), table.getSchema(), table.getTableName());
            for (int i = 0; i < columnInfos.length; ++i) {
                // Pseudo-columns are skipped; a missing property counts as a real column.
                if (!StringUtils.asBoolean(columnInfos[i].getProperty("IsPseudoColumn"), false)) {
                    // New references keep the original table so the alias stays as the query wrote
                    // it.
                    list.add(new QualifiedColumn(columnReference.getTable(), columnInfos[i].getName()));
                }
            }
        }
        else {
            list.add(columnReference);
        }
    }
    
    @Override
    public void executeSafely(final Command command, final ExprContext context, final ExprState state) throws Exception {
        ColumnList tables = null;
        // Both branches of a compound statement are expanded on their own.
        if (command instanceof CompositeStatement) {
            this.executeSafely(((CompositeStatement)command).getLeft(), context, state);
            this.executeSafely(((CompositeStatement)command).getRight(), context, state);
            return;
        }
        // The copy visitor runs first, so nested statements are handled before the outer select.
        new CopyVisitor(this, this.errors, context, state).copy(command);
        final SelectBuilder select = (SelectBuilder)command;
        // Statements wrapped by a parent are left for that parent to handle.
        if (command.getParent() != null && command.getParent().getWrapped() != null) {
            return;
        }
        if (!select.isSimpleSelect()) {
            return;
        }
        if (this.expandWildcards) {
            tables = ColumnCollector.collect(command, CriteriaExpander.DEFAULT_FILTER);
        }
        final ColumnList<TableMetadata> list = command.getColumns();
        final int size = list.size();
        final ColumnList list2 = new ColumnList();
        int i = 0;
        while (i < size) {
            final TableMetadata column = (TableMetadata)list.get(i);
            if (!(column instanceof ColumnReference)) {
                list2.add(column);
                ++i;
            }
            else if (column.getTable() == null) {
                if (null == tables) {
                    tables = ColumnCollector.collect(command, CriteriaExpander.DEFAULT_FILTER);
                }
                final int tableCount = tables.size();
                if (tableCount == 0) {
                    list2.add(column);
                }
                else {
                    for (int j = 0; j < tableCount; ++j) {
                        final ColumnList2 table = (ColumnList2)tables.get(j);
                        final ColumnReference reference = new ColumnReference(table);
                        if (!ExpressionRewriter2.isExcluded(table.getTableName(), state)) {
                            this.expandColumn(reference, list2, context, null);
                        }
                        else if (tableCount == 1) {
                            list2.add(new ColumnReference());
                        }
                        else {
                            list2.add(reference);
                        }
                    }
                }
                ++i;
            }
            else if (ExpressionRewriter2.isExcluded(column.getExpression(), state)) {
                list2.add(column);
                ++i;
            }
            else {
                this.expandColumn((ColumnReference)column, list2, context, tables);
                ++i;
            }
        }
        select.setColumns(list2);
    }
    
    static {
        // Used only to collect the FROM tables of a command.
        DEFAULT_FILTER = new WildcardFilter(false);
    }
    
    /**
     * Marks the second and later columns with an already-seen name; nulls and first occurrences
     * return -1.
     */
    class AmbiguityChecker<T extends TableMetadata> implements ElementChecker<T>
    {
        private HashMap<String, String> seen;
        
        public AmbiguityChecker() {
            this.seen = new HashMap<String, String>();
        }
        
        @Override
        public int check(final T column) {
            if (null == column) {
                return -1;
            }
            if (null == column.getName()) {
                return -1;
            }
            if (this.seen.containsKey(column.getName())) {
                return 0;
            }
            this.seen.put(column.getName(), column.getName());
            return -1;
        }
    }
}
