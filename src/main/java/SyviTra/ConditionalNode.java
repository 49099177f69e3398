package SyviTra;

import java.sql.Types;
import java.util.List;

/**
 * The conditional functions, whose arguments are evaluated only as far as the result needs:
 * IFNULL(a, b) and COALESCE(a, ...) give the first argument that is not null; NULLIF(a, b) gives
 * null when a equals b, else a. The value is that of the argument chosen, so the column has no
 * fixed type.
 */
class ConditionalNode extends ResultNode
{
    public static final String[] FUNCTION_NAMES = { "IFNULL", "COALESCE", "NULLIF" };

    private final String function;

    public ConditionalNode(FunctionCall col, String column, CompiledExpression plan, ExpressionNode parent,
                    DatabaseContext context)
    {
        super(col, plan, column, parent, context);
        function = column;
    }

    /**
     * Opens the children and describes a nullable column of no fixed type.
     */
    @Override
    protected ColumnInfo execute(ExecutionContext tree) throws Exception
    {
        for (ExpressionNode child : getChildren())
            child.open(tree);
        return new ColumnInfo(-1, "", "", null, null, getQualifier(), alias, Types.OTHER, 0, 0, 0, 0,
                        false, false, false, true, true, false, false, null, null, null);
    }

    @Override
    protected SourceItem evaluateRows(ValueRow row, ColumnInfo table, boolean isDistinct) throws Exception
    {
        List<ExpressionNode> args = getChildren();
        if (StringUtils.equalsIgnoreCase(function, "NULLIF"))
        {
            if (args.size() != 2)
                throw new EvaluationException("NULLIF takes 2 arguments, not " + args.size() + ".");
            SourceItem first = evaluateColumn(args.get(0), row, isDistinct);
            SourceItem second = evaluateColumn(args.get(1), row, isDistinct);
            return first.isNull() || second.isNull() || first.compareValue(second, null) != 0 ? first : ConstantValue.NULL_VALUE;
        }
        for (ExpressionNode arg : args)
        {
            SourceItem value = evaluateColumn(arg, row, isDistinct);
            if (value != null && !value.isNull())
                return value;
        }
        return ConstantValue.NULL_VALUE;
    }
}
