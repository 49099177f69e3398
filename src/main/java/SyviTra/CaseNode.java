package SyviTra;

import java.util.List;

/**
 * CASE written as a call, CASE(condition, value, ..., [else]): the value after the first
 * condition that is true; else the last argument when the count is odd, else null.
 */
class CaseNode extends ConditionalNode
{
    public CaseNode(FunctionCall col, CompiledExpression plan, ExpressionNode parent, DatabaseContext context)
    {
        super(col, "CASE", plan, parent, context);
    }

    @Override
    protected SourceItem evaluateRows(ValueRow row, ColumnInfo table, boolean isDistinct) throws Exception
    {
        List<ExpressionNode> args = getChildren();
        int i = 0;
        for (; i + 1 < args.size(); i += 2)
        {
            SourceItem condition = evaluateColumn(args.get(i), row, isDistinct);
            if (condition != null && !condition.isNull()
                            && getContext().getServerConverter().toBoolean(condition.getValue(), false))
                return evaluateColumn(args.get(i + 1), row, isDistinct);
        }
        return i < args.size() ? evaluateColumn(args.get(i), row, isDistinct) : ConstantValue.NULL_VALUE;
    }
}
