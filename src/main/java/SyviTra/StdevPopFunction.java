/*
 * Rewrites a function call named STDEVP_POP, matched case-insensitively, into one named STDEVP
 * that keeps the same qualifier and has its arguments copied into a new list; rewrite's cast holds
 * only after canRewrite has accepted the node.
 */
package SyviTra;

final class StdevPopFunction implements FunctionRewriter {
    @Override
    public Operand rewrite(TableMetadata node) throws Exception {
        FunctionExpression function = (FunctionExpression) node;
        ExpressionList arguments = new ExpressionList<>();

        for (Operand argument : function.getArguments()) {
            arguments.add(argument);
        }

        return new FunctionExpression("STDEVP", function.getQualifier(), arguments);
    }

    @Override
    public boolean canRewrite(TableMetadata node) {
        return node instanceof FunctionExpression && StringUtils.equalsIgnoreCase("STDEVP_POP", node.getName());
    }
}
