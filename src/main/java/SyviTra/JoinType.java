package SyviTra;

/**
 * Kinds of join between two table sources.
 */
public enum JoinType {
	INNER, LEFT, RIGHT, FULL, CROSS
}
