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

	/**
	 * Formats one value; by default as a list of one value. A formatter overrides this form or the
	 * next one.
	 */
	default String format(String value, String[] params) throws Exception {
		return format(value == null ? null : new String[] { value }, params);
	}

	/**
	 * Formats all the values of a multi-valued attribute; by default only the first one.
	 */
	default String format(String[] values, String[] params) throws Exception {
		return format(values == null || values.length == 0 ? null : values[0], params);
	}
}
