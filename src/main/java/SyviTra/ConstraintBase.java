package SyviTra;

/**
 * A table constraint: its kind and optional name.
 */
public abstract class ConstraintBase {
	private final ConstraintType type;
	private final String name;

	protected ConstraintBase(ConstraintType type, String name) {
		this.type = type;
		this.name = name;
	}

	public ConstraintType getType() {
		return type;
	}

	public String getName() {
		return name;
	}
}
