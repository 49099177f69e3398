package SyviTra;

import java.util.List;

/**
 * A predicate whose list of values is read off a cursor: the rows of a matching cursor become the
 * tuples of an IN (or IS [NOT] DISTINCT FROM) list over the expression, at most the processor's
 * limit of them.
 */
abstract class ListPredicateBase {
	/**
	 * Told when a cursor held more rows than a list may take.
	 */
	interface Listener {
		void truncated(ListPredicateBase predicate, int count);
	}

	private final Sql statement;
	private final String filter;
	private final Operand expression;
	private final QueryProcessor processor;
	private final LeveledLogger log;
	private final Listener listener;
	private ValueMap values;

	ListPredicateBase(Sql statement, String filter, Operand expression, boolean ignoreCase, QueryProcessor processor, LeveledLogger log, Listener listener) {
		this.statement = statement;
		this.filter = filter;
		this.expression = expression;
		this.processor = processor;
		this.log = log;
		this.listener = listener;
	}

	protected abstract ListPredicateBase copy(Sql statement, String filter, Operand expr, boolean ignoreCase, QueryProcessor processor, LeveledLogger logOptions);

	protected abstract boolean matchesType(ResultCursor rs) throws Exception;

	protected abstract SourceItem readValues(ResultCursor rs) throws Exception;

	protected abstract List<Operand[]> toOperands(SourceItem rowSet) throws Exception;

	protected abstract String buildClause(boolean extraOperator) throws Exception;

	protected abstract List<BoundOperand[]> buildBoundOperands(boolean ascending) throws Exception;

	/**
	 * The predicate's clause over the cursor's rows, or null when the cursor does not match or
	 * gives no values.
	 */
	public String getClause(ResultCursor rs, boolean extraOperator) throws Exception {
		if (rs == null || !matchesType(rs))
			return null;
		values = (ValueMap) readValues(rs);
		return buildClause(extraOperator);
	}

	/**
	 * The values read, as literal operands, one array a tuple.
	 */
	public List<Operand[]> getOperands() throws Exception {
		return values == null ? null : toOperands(values);
	}

	protected Listener getListener() {
		return listener;
	}

	protected QueryProcessor getContext() {
		return processor;
	}

	protected Operand getExpression() {
		return expression;
	}

	protected Sql getScope() {
		return statement;
	}

	/**
	 * Nulls count only where the operator tells them apart: IS [NOT] DISTINCT FROM, not IN.
	 */
	protected boolean includeNulls() {
		return !(expression instanceof ComparisonExpression && ((ComparisonExpression) expression).getOperator() == ComparisonOperator.IN);
	}

	protected boolean moveFirst(ResultCursor rs) throws Exception {
		return rs.moveTo(0);
	}

	protected boolean canRead(int count) {
		return count < processor.getMaxValues();
	}

	/**
	 * Rows left on the cursor mean the list is cut short: that is logged and the listener told.
	 */
	protected void finishRead(boolean hasMoreRows, ResultCursor rs) throws Exception {
		if (!hasMoreRows)
			return;
		if (log != null)
			log.logDebug("The list for " + filter + " stops at " + processor.getMaxValues() + " of " + rs.getRowCount() + " rows.");
		if (listener != null)
			listener.truncated(this, processor.getMaxValues());
	}

	protected SourceItem getValueMap(boolean ascending) {
		return values == null ? null : values.ordered(ascending);
	}

	/**
	 * The bound tuples, ascending for the plain clause and descending where an extra operator
	 * follows.
	 */
	protected List<BoundOperand[]> getOperandLists(boolean extraOperator) throws Exception {
		return buildBoundOperands(!extraOperator);
	}
}
