package SyviTra;

/**
 * Visits the nodes of an evaluating expression tree (ExpressionBase.accept).
 */
public interface ExprVisitor {
	void visit(ExpressionBase expression) throws Exception;
}
