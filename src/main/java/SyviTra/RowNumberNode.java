package SyviTra;

import java.sql.Types;

/**
 * _ROW_NUMBER_(): the number of the row, counted from 1 in the order the rows are evaluated
 * since the node was opened.
 */
class RowNumberNode extends ResultNode
{
    private long count;

    public RowNumberNode(FunctionCall col, CompiledExpression plan, ExpressionNode parent, DatabaseContext context)
    {
        super(col, plan, col.getName(), parent, context);
    }

    /**
     * Restarts the count and describes a BIGINT column.
     */
    @Override
    protected ColumnInfo execute(ExecutionContext tree) throws Exception
    {
        count = 0;
        int[] size = TypeSizeCalculator.calculate(getContext().getSession(), Types.BIGINT, null, null, null, false);
        return new ColumnInfo(-1, "", "", null, null, getQualifier(), alias, Types.BIGINT, 0, size[0], size[1], size[2],
                        false, false, false, false, true, true, false, null, null, null);
    }

    @Override
    protected SourceItem evaluateRows(ValueRow row, ColumnInfo table, boolean isDistinct) throws Exception
    {
        count++;
        return new ConstantValue(Long.valueOf(count), String.valueOf(count), Types.BIGINT, false);
    }
}
