package SyviTra;

/**
 * Kinds of join between two table sources. A SEMI join keeps the left rows that have a match, an
 * ANTI join those that have none.
 */
public enum JoinType {
	INNER, LEFT, RIGHT, FULL, CROSS, SEMI, ANTI
}
