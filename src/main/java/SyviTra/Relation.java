package SyviTra;

/**
 * A relation of a FROM clause as an operand: its name and the alias it is known by (the relation
 * classes that RelationBuilder rebuilds extend it).
 */
public abstract class Relation extends Operand {
	protected String name;
	protected String alias;

	protected Relation(String name, String alias) {
		this.name = name;
		this.alias = alias;
	}

	@Override
	public String getName() {
		return name;
	}

	public String getAlias() {
		return alias;
	}

	@Override
	public boolean isAliased() {
		return alias != null;
	}

	@Override
	public boolean isAggregate() {
		return false;
	}

	@Override
	public ValueType getValueType() {
		return ValueType.UNKNOWN;
	}

	@Override
	protected void copyFrom(Operand node) {
		name = ((Relation) node).name;
		alias = ((Relation) node).alias;
	}
}
