package SyviTra;

/**
 * A subquery of a FROM clause under its name, which is an alias when aliased is set.
 */
public class SubqueryRelation extends Relation {
	private final QueryNode node;
	private final boolean aliased;

	public SubqueryRelation(String name, QueryNode node, boolean aliased) {
		super(name, aliased ? name : null);
		this.node = node;
		this.aliased = aliased;
	}

	@Override
	public QueryNode getNode() {
		return node;
	}

	@Override
	public boolean isAliased() {
		return aliased;
	}

	@Override
	public Object clone() {
		return new SubqueryRelation(name, node, aliased);
	}
}
