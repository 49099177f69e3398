package SyviTra;

/**
 * Joins all attribute values into one string, putting the delimiter only between values.
 */
public class AttributeJoinFormatter extends FunctionBase implements Formatter {

	/**
	 * Returns the formatter definition.
	 * 
	 * @return The formatter definition.
	 */
	@Override
	public String getInfo() {
		return "<rsb:info title='[rss:attr | print([delim])]' desc='Returns a string with all the values of the attribute concatenated using the specified delimiter.'>"
				+ "<ns prefix=String         name=http://www.rssbus.com/formatters/string />"
				+ "<input name='delim' desc='The optional delimiter to separate values with. Default is a comma.' default=','/>"
				+ "<output desc='The concatenated values.'/>"
				+ "</rsb:info>";
	}

	/**
	 * Executes the formatter.
	 * 
	 * @param values
	 *            The values to format.
	 * @param params
	 *            The parameters for formatting.
	 * @return The formatted values.
	 * @throws ConfigException
	 */
	@Override
	public String format(String[] values, String[] params)
			throws ConfigException {
		// A null or empty values array throws; an empty params array keeps the comma default.
		if ((values != null) && (values.length >= 1)) {
			String delim = ",";
			if ((params != null) && (params.length > 0)) {
				delim = params[0];
			}

			String concat = "";
			for (int i = 0; i < values.length; i++) {
				// No delimiter follows the last value; a single value comes back as is, and a null
				// element becomes the text "null".
				concat += values[i] + (i == values.length - 1 ? "" : delim);
			}

			return concat;

		} else {
			throw new ConfigException(StringUtils.nameOf(this),
					"Attribute value is required.");
		}
	}

}
