package SyviTra;

class ConfigValueCodec
{
	private static String PREFIX = "_examplesoft_";
	private static String ENCRYPTED_MARKER = "encrypted-dp";
	private static String ENCODED_MARKER = "encoded-b64";

	public static boolean decryptValue(String input, String encodingType, ValueHolder<String> result) throws Exception
	{
		return decodeValue(input, PREFIX, encodingType, result);
	}

	public static boolean decodeValue(String input, String rssbusPrefix, String encodingType, ValueHolder<String> result) throws Exception
	{
		if (StringUtils.isNullOrEmpty(encodingType))
		{
			//determine whether we should encrypt or encode by default
			if (OdbcInitOptions.instance.platform == 2 || OdbcInitOptions.instance.platform == 3)
				encodingType = ENCODED_MARKER;
			else
				encodingType = ENCRYPTED_MARKER;
		}

		try
		{		
			if (StringUtils.isEqual(ENCODED_MARKER, encodingType))
				input = StringUtils.toBase64(input);

			result.value = encodeValue(input, encodingType);
		}
		catch (Exception sex)
		{
			return false;
		}

		return true;
	}

	public static boolean tryDecode(String encodedValue, ValueHolder<String> result) throws Exception
	{
		return tryParse(encodedValue, PREFIX, result);
	}

	/**
	 * Parses a value of the form encoding{value}. When the encoding is the base64 marker,
	 * the inner value is decoded; otherwise the original value is returned.
	 * The result is returned in the out parameter.
	 * The method returns false if decoding failed.
	 */
	public static boolean tryParse(String encodedValue, String rssbusPrefix, ValueHolder<String> result) throws Exception
	{
		result.value = "";

		ValueHolder<String> encoding = new ValueHolder<String>();
		String value = parseValue(encodedValue, encoding);

		if (StringUtils.isNullOrEmpty(encoding.value))
		{
			//determine whether we should encrypt or encode by default
			if (OdbcInitOptions.instance.platform == 2 || OdbcInitOptions.instance.platform == 3)
				encoding.value = null;
			else
				encoding.value = ENCRYPTED_MARKER;
		}

		try
		{
			if (StringUtils.isEqual(ENCODED_MARKER, encoding.value))
				result.value = StringUtils.decodeBase64(value);
			else
				result.value = encodedValue;
		}
		catch (Exception sex)
		{
			return false;
		}

		return true;
	}

	public static String decodeIfNeeded(String value) throws Exception
	{
		ValueHolder<String> result = new ValueHolder<String>();

		if (value != null && tryDecode(value, result))
			return result.value;

		return value;
	}

	/**
	 * Determines whether a property should be skipped.
	 */
	public static boolean isSkippedProperty(ProviderSession propInfo, String prop)
	{
		if (prop == null) return false;

		if (StringUtils.startsWith(prop, "_persist_", true))
			return true;

		String propName = StringUtils.replace(prop, " ", "");
		return propInfo.isHidden(propName) || propInfo.isSensitive(propName);
	}

	/**
	 * Determines whether a value carries an encoding prefix.
	 * @return true if an encoding prefix is present, false otherwise.
	 */
	public static boolean hasValue(String value)
	{
		ValueHolder<String> encoding = new ValueHolder<String>();
		value = parseValue(value, encoding);

		return !StringUtils.isNullOrEmpty(encoding.value);
	}

	/**
	 * Takes a value and wraps it with the specified encoding prefix.
	 */
	private static String encodeValue(String value, String encoding)
	{
		if (StringUtils.isNullOrEmpty(encoding))
			return value;

		ValueHolder<String> encodingHolder = new ValueHolder<String>();
		value = parseValue(value, encodingHolder);

		return encoding + "{" + value + "}";
	}

	/**
	 * Parses a value to extract the encoding and the inner value
	 */
	private static String parseValue(String value, ValueHolder<String> encoding)
	{
		encoding.value = null;
		if (StringUtils.isNullOrEmpty(value))
			return value;

		String trimmed = value.trim();
		String outerOpen = null;
		String outerClose = null;

		if (trimmed.endsWith(")"))
		{
			outerOpen = "(";
			outerClose = ")";
		}

		if (trimmed.endsWith("}"))
		{
			outerOpen = "{";
			outerClose = "}";
		}

		//first check if it has an outer wrapping of the allowed type of brace
		if (StringUtils.isNullOrEmpty(outerOpen) || StringUtils.isNullOrEmpty(outerClose))
			return value;

		//the encoding name precedes the opening brace
		int pos = trimmed.indexOf(outerOpen);
		if (pos > 0)
		{
			encoding.value = trimmed.substring(0, pos).trim();
			trimmed = SqlHandle.removePrefix(trimmed.substring(pos, trimmed.length()), outerOpen);
			trimmed = SqlHandle.removeSuffix(trimmed, outerClose).trim();
			if (StringUtils.isNullOrEmpty(trimmed)) return null;

			//If there are double quotes around the value, remove them
			if (trimmed.length() > 2)
			{
				char leftQuote = trimmed.charAt(0);
				char rightQuote = trimmed.charAt(trimmed.length() - 1);
				if (leftQuote == '"' && rightQuote == '"')
					trimmed = trimmed.substring(1, trimmed.length() - 1);
			}

			return trimmed;
		}

		return value;
	}
}
