package SyviTra;

import java.sql.Types;
import java.util.List;

/**
 * An evaluating expression of the in-memory engine: a node of an expression tree under a parent,
 * evaluated for one row (evaluate) or for a batch of rows (evaluateBatch), with the column
 * metadata of its result. The root of a tree records the clause of the query it sits in.
 * (Expression is the select-list item of the parse tree.)
 */
public abstract class ExpressionBase {
	public enum Clause {
		SELECT_LIST, WHERE, HAVING
	}

	private final String name;
	private final ExpressionBase parent;
	private Clause clause;
	private ColumnInfo columnInfo;

	protected ExpressionBase(String name, ExpressionBase parent) {
		this.name = name;
		this.parent = parent;
	}

	public String getName() {
		return name;
	}

	public ExpressionBase getParent() {
		return parent;
	}

	public void setClause(Clause clause) {
		this.clause = clause;
	}

	/**
	 * Whether the tree this node belongs to sits in a clause of a query.
	 */
	public boolean isInQuery() {
		ExpressionBase root = this;
		while (root.parent != null) {
			root = root.parent;
		}
		return root.clause != null;
	}

	public boolean isInSelectList() {
		return clause == Clause.SELECT_LIST;
	}

	public boolean isInHaving() {
		return clause == Clause.HAVING;
	}

	public abstract List<ExpressionBase> getOperands();

	/**
	 * Puts the second expression in the place of the first among the operands.
	 */
	public void replaceOperand(ExpressionBase oldOperand, ExpressionBase newOperand) throws Exception {
		List<ExpressionBase> operands = getOperands();
		operands.set(operands.indexOf(oldOperand), newOperand);
	}

	/**
	 * Constant when every operand is.
	 */
	public boolean isConstant() {
		for (ExpressionBase e : getOperands()) {
			if (!e.isConstant()) {
				return false;
			}
		}
		return true;
	}

	/**
	 * The expression as text: its name and its operands' representations in parentheses.
	 */
	public String getRepresentation() {
		StringBuilder sb = new StringBuilder(name).append('(');
		List<ExpressionBase> operands = getOperands();
		for (int i = 0; i < operands.size(); i++) {
			sb.append(i > 0 ? ", " : "").append(operands.get(i).getRepresentation());
		}
		return sb.append(')').toString();
	}

	public void accept(ExprVisitor visitor) throws Exception {
		visitor.visit(this);
	}

	public ExprValue evaluate(EvalInput row) throws Exception {
		return doEvaluate(row);
	}

	protected abstract ExprValue doEvaluate(EvalInput row) throws Exception;

	public abstract ExprValue evaluateBatch(EvalInput batch) throws Exception;

	/**
	 * The metadata of the result at the position, created once.
	 */
	public ColumnInfo getColumnInfo(int position, int nestedJoinInputCount) {
		if (columnInfo == null) {
			columnInfo = createColumnInfo(position, nestedJoinInputCount);
		}
		return columnInfo;
	}

	/**
	 * The metadata created by getColumnInfo, or null before it ran.
	 */
	protected ColumnInfo getColumnInfo() {
		return columnInfo;
	}

	protected ColumnInfo createColumnInfo(int position, int nestedJoinInputCount) {
		return defaultColumnInfo(position);
	}

	/**
	 * A nullable column of no fixed type, named after the expression.
	 */
	protected ColumnInfo defaultColumnInfo(int position) {
		String label = getRepresentation();
		return new ColumnInfo(position, null, null, null, null, label, label, Types.OTHER, 0, 0, 0, 0, false, false, false,
				true, false, true, false, "OTHER", null, null);
	}
}
