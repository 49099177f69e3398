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
    
    private void expandColumn(final TableReference columnReference, final ExpressionList<Expression> list, final ExprContext context, final ExpressionList<TableReference> list2) throws Exception {
        if (columnReference == null) {
            return;
        }
        // A subquery with no column list of its own exposes its inner columns; duplicate names
        // there are rejected, because an outer reference could not pick one.
        if (columnReference.getQuery() != null) {
            final ExpressionList<Expression> columns = columnReference.getQuery().getColumns();
            final ExpressionList<Expression> duplicates = new ExpressionList<Expression>();
            ColumnCollector.collect(columns, duplicates, new AmbiguityChecker());
            if (duplicates.size() > 0) {
                throw ExceptionUtils.build(new ErrorBuilder.Builder().withCode(0).withCategory(LogCategory.SQL).withFormattedMessage("Column '{0}' is ambiguous.", new Object[] { columnName(duplicates.get(0)) }).withParameter("exception.code", "Column Ambiguous Exception").build());
            }
            for (int i = 0; i < columns.size(); ++i) {
                final Expression column = columns.get(i);
                list.add(new Expression(new ColumnNode(qualifier(columnReference), columnName(column)), null));
            }
        }
        else if (context != null && this.expandWildcards) {
            // The wildcard's table is replaced by the FROM table with a matching alias, so lookups
            // use the real catalog, schema and name.
            TableReference table = columnReference;
            for (int i = 0; list2 != null && i < list2.size(); ++i) {
                final TableReference candidate = list2.get(i);
                if (StringUtils.matches(table.getAlias(), candidate.getAlias())) {
                    table = candidate;
                    break;
                }
            }
            final TableInfo[] columnInfos = context.getColumns(table.getCatalog(), table.getSchema(), table.getName());
            for (int i = 0; i < columnInfos.length; ++i) {
                // Pseudo-columns are skipped; a missing property counts as a real column.
                if (!StringUtils.toBoolean(columnInfos[i].getAttribute("IsPseudoColumn"), false)) {
                    // New references keep the original table so the alias stays as the query wrote
                    // it.
                    list.add(new Expression(new ColumnNode(qualifier(columnReference), columnInfos[i].getColumnName()), null));
                }
            }
        }
        else {
            list.add(new Expression(new ColumnNode(qualifier(columnReference), "*"), null));
        }
    }

    // A table is named by its alias when it has one.
    private static String qualifier(final TableReference table) {
        return table.getAlias() != null ? table.getAlias() : table.getName();
    }

    private static String columnName(final Expression column) {
        return column.getAlias() != null ? column.getAlias() : column.getName();
    }
    
    @Override
    public void execute(final Command command, final ExprContext context, final ExecutionContext state) throws Exception {
        ExpressionList<TableReference> tables = null;
        // The parts of a UNION are selects of their own, which the copy visitor below reaches.
        if (!(command instanceof QueryNode)) {
            return;
        }
        // The copy visitor runs first, so nested statements are handled before the outer select.
        new CopyVisitor(this, this.errors, context, state).visit(command);
        final QueryNode select = (QueryNode)command;
        // A select without FROM has no table to expand.
        if (select.getFrom() == null) {
            return;
        }
        if (this.expandWildcards) {
            tables = ColumnCollector.collect(select, CriteriaExpander.DEFAULT_FILTER);
        }
        final ExpressionList<Expression> list = select.getColumns();
        final int size = list.size();
        final ExpressionList<Expression> list2 = new ExpressionList<Expression>();
        int i = 0;
        while (i < size) {
            final Expression column = list.get(i);
            if (!"*".equals(column.getName())) {
                list2.add(column);
                ++i;
            }
            else if (column.getQualifier() == null) {
                if (null == tables) {
                    tables = ColumnCollector.collect(select, CriteriaExpander.DEFAULT_FILTER);
                }
                final int tableCount = tables.size();
                if (tableCount == 0) {
                    list2.add(column);
                }
                else {
                    for (int j = 0; j < tableCount; ++j) {
                        final TableReference table = tables.get(j);
                        if (!OperandTreeRewriter.isExcluded(table.getName(), state)) {
                            this.expandColumn(table, list2, context, null);
                        }
                        else if (tableCount == 1) {
                            list2.add(new Expression("*"));
                        }
                        else {
                            list2.add(new Expression(new ColumnNode(qualifier(table), "*"), null));
                        }
                    }
                }
                ++i;
            }
            else if (OperandTreeRewriter.isExcluded(column.getQualifier(), state)) {
                list2.add(column);
                ++i;
            }
            else {
                this.expandColumn(TableReference.qualifier(column.getQualifier()), list2, context, tables);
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
    class AmbiguityChecker implements ElementChecker<Expression>
    {
        private HashMap<String, String> seen;
        
        public AmbiguityChecker() {
            this.seen = new HashMap<String, String>();
        }
        
        @Override
        public int check(final Expression expression) {
            if (null == expression || null == columnName(expression)) {
                return -1;
            }
            final String name = columnName(expression);
            if (this.seen.containsKey(name)) {
                return 0;
            }
            this.seen.put(name, name);
            return -1;
        }
    }
}
