package SyviTra;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * Evaluates a scalar function over its child columns.
 *
 */
class ResultNode extends ScalarNode
{
    /* Attributes: */
    private final CompiledExpression plan;
    /**
     * Only used when this node has no parent; with a parent, the limit is stored on the parent
     * instead.
     */
    private int maxRows = Integer.MAX_VALUE;

    protected String alias;
    private final DatabaseContext context;
    private final SessionEvalContext resultSink;

    /**
     * Creates a node for the given expression.
     *
     */
    public static ExpressionNode create(Command tree, Expression op, ProviderSession session, ExpressionNode parent)
        throws Exception
    {
        // Declare result.
        ExpressionNode result = null;
        // Check the expression type.
        if (op.getValue() instanceof FunctionCall) {
            // Extract function expression.
            FunctionCall col = (FunctionCall) op.getValue();
            // Extract function name.
            String column = col.getName();
            // Compile the function.
            CompiledExpression plan = ExpressionCodecs.DEFAULT.compile(col);
            // Declare context.
            QueryContext context = new QueryContext(session, tree, null);
            // Check function name.
            if (StringUtils.equalsIgnoreCase(column, "_ROW_NUMBER_")) {
                // Create new row number node.
                result = new RowNumberNode(col, plan, parent, context);
            } else if (StringUtils.contains(ConditionalNode.FUNCTION_NAMES, column)) {
                // Create new conditional node.
                result = new ConditionalNode(col, column, plan, parent, context);
            } else if (StringUtils.equalsIgnoreCase(column, "CASE")) {
                // Create new CASE node.
                result = new CaseNode(col, plan, parent, context);
            } else {
                // Create new scalar result node.
                result = new ResultNode(col, plan, column, parent, context);
            }
        }

        // Return result.
        return result;
    }
    
    /**
     * Create a new function result node.
     *
     */
    public ResultNode(
        FunctionCall col,
        CompiledExpression plan,
        String column,
        ExpressionNode parent,
        DatabaseContext context)
    {
        // initialize base.
        super(col, column, parent);
        // Extract alias.
        alias = col.getName();
        // Check alias.
        if (StringUtils.isEmpty(alias))
            // Replace empty alias.
            alias = column;
        // Set context.
        this.context = context;
        
        // Initialize result sink.
        resultSink = new ContextWrapper(context);
        // Set plan.
        this.plan = plan;
        // Without arguments, add a placeholder child.
        if (col.getArguments().size() == 0)
            addChild(null, new PlaceholderNode(this));
    }

    /**
     * Column-only nodes have no plan, context or sink, so execute and evaluateRows would fail on
     * them.
     */
    public ResultNode( ColumnExpression col, ExpressionNode parent )
    {
        super( col, col.getName(), parent );

        // Extract alias.
        alias = col.getName();
        // Check alias.
        if (StringUtils.isEmpty(alias))
            // Replace empty alias.
            alias = col.getName();

        // Final fields must be assigned on every constructor path, hence the explicit nulls.
        plan = null;
        context = null;
        resultSink = null;
    }

    /**
     * Opens the children and describes the result column.
     */
    @Override
    protected ColumnInfo execute(ExecutionContext tree) throws Exception
    {
        // Retrieve children.
        List<ExpressionNode> children = getChildren();
        // Open children.
        for (ExpressionNode child : children)
            // Open child.
            child.open(tree);

        // Create database context.
        DatabaseContext dbcontext = new ColumnLookupContext(context, getChildren());

        // compile scalar function.
        TypeInfo prototype = plan.resolveType(dbcontext);
        // Set the result type.
        resultSink.setResultType(prototype);

        // Return column info.
        return new ColumnInfo(-1, "", "", null, null, getQualifier(),
                        alias, prototype.dataType,
                        0, prototype.columnSize, prototype.precision, prototype.scale,
                        false, false, false,
                        true, true, false,
                        false, null, null, null);
    }

    /**
     * Sets the maximum number of rows that can be returned.
     *
     */
    @Override
    public void setMaxRows(int value)
    {
        // The limit goes up to the topmost parent, so getMaxRows on a child node returns its own
        // unchanged default, Integer.MAX_VALUE.
        if (getParent() != null)
            getParent().setMaxRows(value);
        else
            maxRows = value;
    }
    /**
     * Gets the maximum number of rows that can be returned.
     *
     */
    @Override
    public int getMaxRows()
    {
        return maxRows;
    }

    /**
     * Row prototype evaluator.
     */
    @Override
    protected SourceItem evaluateRow(ValueRow row, ColumnInfo table) throws Exception
    {
        // Invoke sub-routine.
        return evaluateRows(row, table, false);
    }
    /**
     * Distinct row prototype evaluator.
     */
    @Override
    protected SourceItem evaluateRowDistinct(ValueRow row, ColumnInfo table) throws Exception
    {
        // Invoke sub-routine.
        return evaluateRows(row, table, true);
    }

    /**
     * Row prototype evaluator.
     */
    protected SourceItem evaluateRows(final ValueRow row, ColumnInfo table, boolean isDistinct) throws Exception
    {
        // Declare arguments.
        List<Object> args = new ArrayList<Object>();
        // Retrieve column list.
        List<ExpressionNode> columns = getChildren();
        // Loop all columns.
        for (int i = 0; i < columns.size(); i++) {
            // Retrieve the child column.
            ExpressionNode column = columns.get(i );
            // Check placeholder.
            if (column instanceof PlaceholderNode == false)
                // Add column value as argument.
                args.add(evaluateColumnValue(i, row, column, isDistinct));
        }

        // Retrieve scalar function.
        ScalarFunction function = plan.resolveFunction(resultSink);
        // Invoke scalar function.
        Object result = function.invoke(resultSink, args.toArray());

        // Check function type.
        if ((function instanceof AbsFunction) ||
            (function instanceof CeilingFunction) || (function instanceof FloorFunction) || (function instanceof RoundFunction) ||
            (function instanceof PowerFunction) || (function instanceof ModFunction) || (function instanceof SignFunction))
        {
            // Convert the result to the column's type.
            result = context.getServerConverter()
                .convertByJdbcType(result, table.getDataType(), table.getNumericScale(), null);
        }

        // Return scalar result.
        return new ConstantValue(result, String.valueOf(result), table.getDataType(), false);
    }

    /**
     * Evaluates a child column and returns its value.
     */
    protected Object evaluateColumnValue(int i, ValueRow row, ExpressionNode column, boolean isDistinct) throws Exception
    {
        // Evaluate column.
        SourceItem value = evaluateColumn(column, row, isDistinct);
        // Check value.
        if (value != null)
            // Extract value.
            return value.getValue();
        else return null;
    }

    /**
     * Evaluates the column and returns the evaluated value.
     */
    protected SourceItem evaluateColumn(ExpressionNode column, ValueRow row, boolean isDistinct)
        throws Exception
    {
        // Check distinct.
        if (isDistinct)
            // Evaluate column.
            return column.evaluateDistinct(row);
        else
            // Evaluate column.
            return column.evaluate(row);
    }

    /**
     * Retrieves the database context
     */
    protected DatabaseContext getContext()
    {
        // Null for nodes built from a column expression.
        return context;
    }

    /**
     * Database context that resolves columns from the child nodes first.
     */
    class ColumnLookupContext extends DatabaseContext
    {
        /**
         * Declare database context.
         */
        private final DatabaseContext dbcontext;
        /**
         * Declare columns.
         */
        private final List<ExpressionNode> columns;

        /**
         * Initialize with database context.
         */
        public ColumnLookupContext(
                DatabaseContext dbcontext, List<ExpressionNode> columns)
        {
            // Set database context.
            this.dbcontext = dbcontext;
            // Set columns.
            this.columns = columns;
        }

        /**
         * Retrieves the session.
         */
        @Override
        public ProviderSession getSession() {
            // Every member except resolveColumn forwards to the wrapped context
            // unchanged.
            return dbcontext
                .getSession();
        }
        /**
         * Retrieves the server value converter.
         */
        @Override
        public ValueConverter getServerConverter()
        {
            return dbcontext
                .getServerConverter();
        }
        /**
         * Retrieves the client value converter.
         */
        @Override
        public ValueConverter getClientConverter()
        {
            return dbcontext
                .getClientConverter();
        }
        /**
         * Retrieves the metadata store.
         */
        @Override
        public MetaDataCache getMetadataStore()
        {
            return dbcontext
                .getMetadataStore();
        }

        /**
         * Retrieves the client connection.
         */
        @Override
        public ConnectionView getClientConnection() {
            return dbcontext
                .getClientConnection();
        }

        /**
         * Resolves the column.
         */
        @Override
        public TableInfo resolveColumn(
                ColumnExpression column) throws Exception {
            // Declare info.
            ColumnInfo info = findColumn(columns,
                column.getName(),
                column.getTable() == null ? null : column
                    .getTable().getName());
            // Check info.
            if (info != null)
                // Return found info.
                return info;
            else
                // Return inherited.
                return dbcontext.resolveColumn(column);
        }
        /**
         * Resolves the scalar function.
         */
        @Override
        public ScalarFunction resolveFunction(
                FunctionCall column) throws Exception {
            // Invoke base.
            return dbcontext
                .resolveFunction(column);
        }

        /**
         * Retrieves the strict mode setting of this context.
         */
        @Override
        public boolean isStrict() {
            // Delegate to the wrapped context's setting.
            return dbcontext.isStrict();
        }
        /**
         * Retrieves the properties.
         */
        @Override
        public Hashtable<String, Object> getProperties() {
            // Delegate....
            return dbcontext.getProperties();
        }

        /**
         * Locates a column among the given nodes.
         */
        private ColumnInfo findColumn(List<ExpressionNode> nodes, String name,
                String alias) {
            // Loop through nodes.
            for (ExpressionNode column : nodes) {
                // Loop through sources.
                for (ExpressionNode child : column.getSources()) {
                    // Retrieve children.
                    List subList = child.getChildren();
                    // Check children.
                    if (subList != null) {
                        // Scan sub-list.
                        ColumnInfo info = findColumn(subList, name, alias);
                        // Check info.
                        if (info != null)
                            // Return found info.
                            return info;
                    } else
                        // Check the object is matched.
                        if ((child instanceof ColumnValueNode)
                            && (((ColumnValueNode) child).isDerived() == false)
                            && StringUtils.equalsIgnoreCase(((ColumnValueNode) child)
                                .getColumnName(), name)
                            && (StringUtils.isEmpty(alias)
                                || StringUtils.equalsIgnoreCase(((ColumnValueNode) child)
                                    .getTableName(), alias)))
                            // Return field info.
                            return ((ColumnValueNode) child)
                                .getColumnInfo(-1, 0);
                }
            }
            // Default to not found.
            return null;
        }
    }

    /**
     * Represents a NULL scalar literal.
     */
    class PlaceholderNode extends LiteralNode
    {
        /**
         * Initializes a new node.
         */
        public PlaceholderNode(ExpressionNode parent) {
            // Initialize base.
            super(
                new ConstantNode(
                    ValueType.NULL, null)
                , parent, null);
        }

        /**
         * Readies sub-tree for evaluation.
         */
        @Override
        public void open(ExecutionContext tree) throws Exception {}

        /**
         * Generates a row of data.
         */
        @Override
        public SourceItem evaluate(ValueRow row) throws Exception
        {
            // Return placeholder value;
            return ConstantValue.NULL_VALUE;
        }
        /**
         * Generates a row of data.
         */
        @Override
        public SourceItem evaluateDistinct(ValueRow row) throws Exception
        {
            // Return placeholder value;
            return ConstantValue.NULL_VALUE;
        }

        /**
         * Initialize a new copy of the sub-tree.
         */
        @Override
        protected ExpressionNode copy() throws Exception
        {
            // Return copy.
            return new PlaceholderNode(getParent());
        }
    }

    /**
     * Evaluation context that delegates to a database context.
     */
    static class ContextWrapper extends SessionEvalContext
    {
        /**
         * Calls are forwarded here rather than answered from the session passed to the base class.
         */
        private final DatabaseContext context;

        public ContextWrapper(DatabaseContext context)
        {
            // The session must be a ServerSession or this cast fails at construction.
            super(context.getSession());
            this.context = context;
        }

        /**
         * Returns the session.
         */
        @Override
        public ProviderSession getSession() {
            return context.getSession();
        }

        /**
         * Returns the client connection.
         */
        @Override
        public ConnectionView getClientConnection() {
            return context.getClientConnection();
        }

        /**
         * Returns the server value converter.
         */
        @Override
        public ValueConverter getServerConverter()
        {
            return context.getServerConverter();
        }

        /**
         * Returns the client value converter.
         */
        @Override
        public ValueConverter getClientConverter()
        {
            return context.getClientConverter();
        }

        /**
         * Returns the metadata store.
         */
        @Override
        public MetaDataCache getMetadataStore()
        {
            return context.getMetadataStore();
        }
    }
}
