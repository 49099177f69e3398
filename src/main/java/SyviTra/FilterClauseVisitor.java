/*
 * Sorts visited nodes into clauses: literal, column and comparison operands go to the Where clause, every
 * expression goes to Having, and other operands are left to ClauseVisitor.
 */
package SyviTra;

public class FilterClauseVisitor extends ClauseVisitor {
    public FilterClauseVisitor() {
    }

    @Override
    protected boolean visitOperand(Operand op, VisitScope scope) {
        if (!(op instanceof ConstantNode) && !(op instanceof ColumnNode) && !(op instanceof ComparisonExpression)) {
            return super.visitOperand(op, scope);
        }
        addToClause(op, ClauseKind.Where);
        return false;
    }

    @Override
    protected boolean visitExpression(Expression exp, VisitScope scope) {
        addToClause(exp, ClauseKind.Having);
        return false;
    }

    @Override
    public void bind(ConnectionView con) {
        // Replaces the settings and resets state to INITIAL_STATE, so a rebound visitor starts
        // over.
        this.settings = con;
        this.state = INITIAL_STATE;
    }
}
