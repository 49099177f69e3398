package SyviTra;

/**
 * A node of a container tree, made with its id, its kind and whether it starts marked. No caller
 * reads them back yet.
 */
abstract class BaseNode {
	protected final Object id;
	protected final int kind;
	protected final boolean marked;

	protected BaseNode(Object id, int kind, boolean marked) {
		this.id = id;
		this.kind = kind;
		this.marked = marked;
	}
}
