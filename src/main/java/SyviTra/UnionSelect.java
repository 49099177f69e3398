package SyviTra;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Represents a UNION SELECT.
 */
public class UnionSelect extends UnionPlanBuilder
{
	private Expression table;

	/**
	 * Creates a UNION SELECT.
	 * @param context Context.
	 */
	UnionSelect(ItemSettings context, NodeAnalyser nodeAnalyser, Command node, NodeSettingsProvider<ItemSettings> nodeSettingsProvider)
	{
		super(context, nodeAnalyser, node, nodeSettingsProvider);
	}

	/**
	 * Builds this union. Creates the target table with the columns of the first column list.
	 * @param unsortedColumns Columns for the union.
	 * @param columnListSet Full column list set, to be used to obtain the target columns.
	 * @throws Exception
	 */
	@Override
	protected void buildUnion(ExpressionList<Expression> unsortedColumns,
			ArrayList<TableReference> columnListSet) throws Exception
	{
		// If the values were specified, check the number of columns
		QueryNode uc = (QueryNode)getNode();
		// The column-count check runs only when both sides carry explicit value lists; if either
		// side has none, the mismatch is not caught here.
		ExpressionList<Expression> leftValues = uc.getColumns();
		for (SourceQuery part : SourceQuery.of(uc))
		{
			ExpressionList<Expression> rightValues = part.getQuery().getColumns();
			if (leftValues != null && rightValues != null 
					&& leftValues.size() != rightValues.size())
				throw ExceptionUtils.build(new ErrorBuilder(393217,
						"Queries combined using a UNION operator must have an equal number of expressions in their target lists"));
		}

		// Create the target table
		TableReference targetColumns = columnListSet.get(0);
		Expression t1 = new DerivedTable(targetColumns);
		// Stored before the child plans are built, so that getUnionSources hands out this same
		// table rather than creating an empty one.
		table = t1;

		// Populate the table
		Iterator iterator =
			createChildPlans(new UnionPlanBuilder.Target(0, t1.getName(), targetColumns), null,
				null, false, columnListSet).iterator();
		// Each child plan gets the whole column list set, not only its own entry.
		while (iterator.hasNext())
			buildChildPlan((ChildPlan)iterator.next(), columnListSet);
	}

	/**
	 * Retrieves the list of columns to be included in the union. Falls back to the
	 * columns of the right-hand side.
	 * @param node Union.
	 * @return the target columns.
	 */
	@Override
	protected TableReference getTargetColumns(Command node)
	{
		TableReference targetColumns = super.getTargetColumns(node);
		// If the base class finds no target columns, the right-hand side's columns are used.
		if (targetColumns == null)
			targetColumns = TableReference.derived(((QueryNode)node).unions.get(0).getQuery(), null);
		return targetColumns;
	}

	/**
	 * For UNION SELECT, there is no filtering.
	 */
	@Override
	protected ExpressionList<Operand> getFilterRows(Command node) throws Exception
	{
		// Returning null means no row filter is applied.
		return null;
	}

	/**
	 * Returns the source queries.
	 */
	@Override
	protected ExpressionList<SourceQuery> getSourceRows(Command node) throws Exception
	{
		return SourceQuery.of((QueryNode)node);
	}

	/**
	 * No column setup is needed.
	 */
	@Override
	protected void setUpColumns(Command node, ArrayList<TableReference> columnListSet) throws Exception
	{
	}

	/**
	 * Retrieves the sources for the UNION (degenerate UNION, in case of UNION SELECT). Creates
	 * an empty table first, and inserts the data later.
	 */
	@Override
	protected ExpressionList<Expression> getUnionSources(Command node) throws Exception
	{
		ExpressionList<Expression> sources = new ExpressionList<Expression>();
		// The table is created lazily and cached, so repeated calls return the same instance.
		if (table == null)
			table = new DerivedTable();
		sources.add(table);
		return sources;
	}

	/**
	 * Keeps the column as given.
	 */
	@Override
	protected TableReference mergeColumn(Command node, TableReference columnFromInsert)
	{
		return columnFromInsert;
	}

	/**
	 * Just an empty shell.
	 */
	@Override
	protected void reset(ArrayList<TableReference> columnListSet)
	{
	}

	/**
	 * Copies the limit and the mode of the union to the plan.
	 */
	@Override
	protected void writeUnionDetails(Command node, ExecutionPlan plan) throws Exception
	{
		QueryNode uc = (QueryNode)node;
		// Only the limit and the mode are copied; nothing else from the node reaches the plan.
		plan.setLimit(getLimit(uc));
		plan.setMode(getMode(uc));
	}
}
