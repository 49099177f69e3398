package SyviTra;

import java.util.List;

/**
 * 处理矛盾条件（ContradictoryCriteria）的重写器。
 */
public final class ContradictoryCriteriaVisitor extends BaseRewriter {

    /**
     * Creates a new instance of the class.
     * @param context 表达式上下文。
     * @param errors  收集异常的列表。
     */
    public ContradictoryCriteriaVisitor(
            final ExprContext context,
            final List<Exception> errors) {
        // Bound to the ContradictoryCriteria option.
        super(AliasOption.ContradictoryCriteria, context, errors);
    }

    @Override
    protected boolean isApplicable(
            final Command sql) {
        return isSupportedCommand(sql);
    }

    @Override
    public void rewrite(
            final Command sql,
            final ExecutionContext state) {
        // Errors go into the shared list instead of being thrown, so visiting continues.
        try {
            new CriteriaVisitor().visit(new Sql(sql));
        } catch (Exception e) {
            errors.add(e);
        }
    }
}
