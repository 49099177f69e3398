package SyviTra;

/**
 * A way of cutting a query's range predicates into pieces that are run one after the other; the
 * restriction names the kind of slicing, and each kind accepts only its own restriction.
 */
public abstract class Slicing {
	protected Slicing(Restriction type) {
		checkType(type);
	}

	/**
	 * Throws when the restriction is not the one of this kind of slicing.
	 */
	protected abstract void checkType(Restriction type);
}
