package SyviTra;

import java.util.ArrayList;
import java.util.List;

/**
 * A node of the in-memory evaluation tree of a query (a function over its child columns, a
 * column read from the row, a literal): opened once, then evaluated for each row. Its children
 * are nodes too; a leaf has none. (QueryNode is the parser's SELECT statement this tree is built
 * from, and ColumnNode its column operand.)
 */
public abstract class ExpressionNode implements Cloneable {
	private final ExpressionNode parent;
	/** Null for a leaf. */
	private List<ExpressionNode> children;
	private int maxRows = Integer.MAX_VALUE;

	protected ExpressionNode(ExpressionNode parent) {
		this.parent = parent;
	}

	public ExpressionNode getParent() {
		return parent;
	}

	/**
	 * The child nodes in order, or null for a leaf.
	 */
	public List<ExpressionNode> getChildren() {
		return children;
	}

	/**
	 * Adds the child at the index, or after the others when the index is null.
	 */
	public void addChild(Integer index, ExpressionNode child) {
		if (children == null)
			children = new ArrayList<ExpressionNode>();
		if (index == null)
			children.add(child);
		else
			children.add(index, child);
	}

	/**
	 * The nodes the value is read from: the node itself.
	 */
	public List<ExpressionNode> getSources() {
		List<ExpressionNode> sources = new ArrayList<ExpressionNode>();
		sources.add(this);
		return sources;
	}

	/**
	 * Readies the sub-tree for evaluation: opens the children.
	 */
	public void open(ExecutionContext tree) throws Exception {
		if (children != null)
			for (ExpressionNode child : children)
				child.open(tree);
	}

	public abstract SourceItem evaluate(ValueRow row) throws Exception;

	/**
	 * The value for a DISTINCT select list; the same as evaluate unless the node tells them apart.
	 */
	public SourceItem evaluateDistinct(ValueRow row) throws Exception {
		return evaluate(row);
	}

	public void setMaxRows(int value) {
		maxRows = value;
	}

	public int getMaxRows() {
		return maxRows;
	}

	/**
	 * A copy of the node, over the same parent and children.
	 */
	protected ExpressionNode copy() throws Exception {
		return (ExpressionNode) clone();
	}
}
