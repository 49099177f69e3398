package SyviTra;

/**
 * What a scalar function reads from the statement that evaluates it.
 */
public interface EvalContext
{
	/**
	 * A named setting of the evaluation, such as "defaultcolumnsize"; null when not set.
	 */
	Object get(String name);

	boolean isCaseSensitive();

	ConnectionView getSettings();
}
