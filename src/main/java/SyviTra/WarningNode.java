package SyviTra;

/**
 * One link of the chain of warning holders a session keeps.
 */
public interface WarningNode {
	/**
	 * The next link, or null at the end of the chain.
	 */
	WarningNode next();
}
