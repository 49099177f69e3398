/*
 * Rewrites a function call named STDEVP_POP, matched case-insensitively, into one named STDEVP
 * that keeps the same DISTINCT and has its arguments copied into a new list; rewrite's cast holds
 * only after isApplicable has accepted the node.
 */
package SyviTra;

final class StdevPopFunction implements FunctionRewriter {
    @Override
    public Operand rewrite(Operand node) throws Exception {
        FunctionCall function = (FunctionCall) node;
        ExpressionList<Operand> arguments = new ExpressionList<>();

        for (Operand argument : function.getArguments()) {
            arguments.add(argument);
        }

        return new FunctionCall("STDEVP", function.isDistinct(), arguments);
    }

    @Override
    public boolean isApplicable(Operand node) {
        return node instanceof FunctionCall && StringUtils.equalsIgnoreCase("STDEVP_POP", ((FunctionCall) node).getName());
    }
}
