package SyviTra;

/**
 * Kinds of table constraint.
 */
public enum ConstraintType {
	CHECK
}
