package SyviTra;

/**
 * A constant used as a relation under a name.
 */
public class AliasedConstant extends Relation {
	private final ConstantNode node;

	public AliasedConstant(String name, ConstantNode node) {
		super(name, name);
		this.node = node;
	}

	@Override
	public ConstantNode getNode() {
		return node;
	}

	@Override
	public Object clone() {
		return new AliasedConstant(name, node);
	}
}
