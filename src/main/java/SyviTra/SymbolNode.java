package SyviTra;

/**
 * A name in a symbol table: a column under its parent table, or a root (a table) with no parent.
 * It knows its position in the row (index), an offset to that position, and the node it refers to
 * when it is read at another position than its own.
 */
public class SymbolNode {
	private final String name;
	private final SymbolNode parent;
	private final int index;
	private int offset;
	private SymbolNode reference;

	public SymbolNode(SymbolNode parent, String name, int index) {
		this.parent = parent;
		this.name = name;
		this.index = index;
	}

	public String getName() {
		return name;
	}

	public SymbolNode getParent() {
		return parent;
	}

	public boolean isRoot() {
		return parent == null;
	}

	public int getIndex() {
		return index;
	}

	public int getOffset() {
		return offset;
	}

	public void setOffset(int offset) {
		this.offset = offset;
	}

	public SymbolNode getReference() {
		return reference;
	}

	public void setReference(SymbolNode reference) {
		this.reference = reference;
	}

	public SymbolNode copy() {
		SymbolNode n = new SymbolNode(parent, name, index);
		n.offset = offset;
		n.reference = reference;
		return n;
	}

	/**
	 * Roots order by name; the context first says whether the two are already in order.
	 */
	public int compareWith(SymbolNode other, ResolveContext context) {
		if (context != null && context.isOrdered(this, other)) {
			return 0;
		}
		return NameComparer.compare(name, other.name);
	}
}
