package SyviTra;

/**
 * An attribute formatter, [rss:attr | name(params)]: it turns the attribute's value into the
 * output text, with the parameters the call gives.
 */
public interface Formatter {
	/**
	 * The rsb:info description of the formatter, its parameters and its output.
	 */
	String getInfo();

	String format(String value, String[] params) throws Exception;
}
