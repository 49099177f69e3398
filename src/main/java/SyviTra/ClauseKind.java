package SyviTra;

/**
 * The clause a ClauseVisitor files a node under.
 */
public enum ClauseKind {
	Where,

	Having
}
