package SyviTra;

/**
 * How far a query's evaluation is pushed to the source: the clauses, in the order they are
 * pushed.
 */
public enum EvalStep {
	TABLE, WHERE, JOIN, GROUP_BY, ORDER_BY, LIMIT
}
