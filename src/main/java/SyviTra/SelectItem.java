package SyviTra;

/**
 * An item of a select list that stands for columns not named one by one (such as '*').
 */
public interface SelectItem {
	/**
	 * Whether the given select-list text denotes this item.
	 */
	boolean matches(String text);

	/**
	 * Whether the item may stand more than once in one select list.
	 */
	boolean isRepeatable();

	/**
	 * The constant that stands for the item where an argument is expected, as in COUNT(*).
	 */
	ConstantNode getRole();
}
