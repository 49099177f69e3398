package SyviTra;

import java.util.ArrayList;

/**
 * Builds the execution plan of a statement that fills a target table from source queries (a
 * UNION): build() takes the target columns, lets the subclass build the union (the target table
 * and a child plan a source, see createChildPlans and buildChildPlan), hands the union's sources
 * to the plan and writes the union's details to it.
 */
public abstract class UnionPlanBuilder
{
	/** The plan mode of a UNION, whose rows are distinct (the ODBC SQL_U_UNION bit). */
	public static final int UNION = 1;
	/** The plan mode of a UNION ALL, which keeps every row (the ODBC SQL_U_UNION_ALL bit). */
	public static final int UNION_ALL = 2;

	protected final ItemSettings context;
	protected final NodeAnalyser nodeAnalyser;
	protected final NodeSettingsProvider<ItemSettings> nodeSettingsProvider;
	private final Command node;
	private final ExpressionList<ChildPlan> childPlans = new ExpressionList<ChildPlan>();

	/**
	 * The target of child plans: the index of its column list in the column list set, the name of
	 * the table and its columns.
	 */
	public static class Target
	{
		private final int index;
		private final String name;
		private final TableReference columns;

		public Target(int index, String name, TableReference columns)
		{
			this.index = index;
			this.name = name;
			this.columns = columns;
		}

		public int getIndex()
		{
			return index;
		}

		public String getName()
		{
			return name;
		}

		public TableReference getColumns()
		{
			return columns;
		}
	}

	protected UnionPlanBuilder(ItemSettings context, NodeAnalyser nodeAnalyser, Command node, NodeSettingsProvider<ItemSettings> nodeSettingsProvider)
	{
		this.context = context;
		this.nodeAnalyser = nodeAnalyser;
		this.node = node;
		this.nodeSettingsProvider = nodeSettingsProvider;
	}

	public Command getNode()
	{
		return node;
	}

	/**
	 * The child plans built so far, in the order of their sources.
	 */
	public ExpressionList<ChildPlan> getChildPlans()
	{
		return childPlans;
	}

	/**
	 * Builds the plan: the target columns (merged) start the column list set, the subclass sets up
	 * the rest and builds the union from the columns of the first source, then the union's sources
	 * and details go to the plan.
	 */
	public void build(ExecutionPlan plan) throws Exception
	{
		ArrayList<TableReference> columnListSet = new ArrayList<TableReference>();
		TableReference targetColumns = getTargetColumns(node);
		if (targetColumns != null)
			columnListSet.add(mergeColumn(node, targetColumns));
		setUpColumns(node, columnListSet);
		ExpressionList<SourceQuery> sources = getSourceRows(node);
		buildUnion(sources.isEmpty() ? new ExpressionList<Expression>() : sources.get(0).getColumns(), columnListSet);
		plan.setExpressions(getUnionSources(node));
		writeUnionDetails(node, plan);
		reset(columnListSet);
	}

	/**
	 * The columns the node's first SELECT names, as a derived table reference; null when the node
	 * is not a query or its select list holds a * (its columns are not known here).
	 */
	protected TableReference getTargetColumns(Command node)
	{
		if (!(node instanceof QueryNode))
			return null;
		QueryNode query = (QueryNode)node;
		for (Expression column : query.getColumns())
			if ("*".equals(column.getName()))
				return null;
		return TableReference.derived(query, null);
	}

	/**
	 * A child plan for each source row query into the target; filterRows and sourceRows, when
	 * null, are those of the node.
	 */
	protected ExpressionList<ChildPlan> createChildPlans(Target target, ExpressionList<Operand> filterRows,
			ExpressionList<SourceQuery> sourceRows, boolean byName, ArrayList<TableReference> columnListSet) throws Exception
	{
		if (filterRows == null)
			filterRows = getFilterRows(node);
		if (sourceRows == null)
			sourceRows = getSourceRows(node);
		ExpressionList<ChildPlan> plans = new ExpressionList<ChildPlan>();
		for (SourceQuery source : sourceRows)
			plans.add(new ChildPlan(target, source, filterRows, byName));
		return plans;
	}

	/**
	 * Maps each column of the child's source to a column of its target (whose column list stands at
	 * the target's index in the set): by position, or by name; a column with no target column is
	 * an error. The child is then one of the plan's child plans.
	 */
	protected void buildChildPlan(ChildPlan child, ArrayList<TableReference> columnListSet) throws Exception
	{
		String[] targetNames = DerivedTable.columnNames(columnListSet.get(child.getTarget().getIndex()));
		ExpressionList<Expression> columns = child.getSource().getColumns();
		int[] map = new int[columns.size()];
		for (int i = 0; i < map.length; i++)
		{
			String name = DerivedTable.columnName(columns.get(i));
			map[i] = child.isByName() ? java.util.Arrays.asList(targetNames).indexOf(name) : i;
			if (map[i] < 0 || map[i] >= targetNames.length)
				throw ExceptionUtils.build(new ErrorBuilder("Column " + name + " has no column in " + child.getTarget().getName()));
		}
		child.setColumnMap(map);
		childPlans.add(child);
	}

	/**
	 * The LIMIT of a union: the parser leaves a trailing LIMIT on the last SELECT; 0 for none or
	 * one that is not a literal.
	 */
	protected static int getLimit(QueryNode query)
	{
		while (!query.unions.isEmpty())
			query = query.unions.get(query.unions.size() - 1).getQuery();
		ConstantNode limit = query.limit == null ? null : query.limit.getLimit().getLiteral();
		return limit == null ? 0 : limit.getInt(0);
	}

	/**
	 * UNION_ALL when the query's first UNION part is joined with UNION ALL, else UNION.
	 */
	protected static int getMode(QueryNode query)
	{
		return !query.unions.isEmpty() && query.unions.get(0).isAll() ? UNION_ALL : UNION;
	}

	protected abstract void buildUnion(ExpressionList<Expression> unsortedColumns, ArrayList<TableReference> columnListSet) throws Exception;

	protected abstract ExpressionList<Operand> getFilterRows(Command node) throws Exception;

	protected abstract ExpressionList<SourceQuery> getSourceRows(Command node) throws Exception;

	protected abstract void setUpColumns(Command node, ArrayList<TableReference> columnListSet) throws Exception;

	protected abstract ExpressionList<Expression> getUnionSources(Command node) throws Exception;

	protected abstract TableReference mergeColumn(Command node, TableReference columnFromInsert);

	protected abstract void reset(ArrayList<TableReference> columnListSet);

	protected abstract void writeUnionDetails(Command node, ExecutionPlan plan) throws Exception;
}
