package SyviTra;

/** String helpers of the Thrift client. */
public final class StringTools
{
	private StringTools() {}

	/** The error's message, or its class name when it has none. */
	public static String getErrorMessage(Throwable err)
	{
		return err.getMessage()!=null?err.getMessage():err.getClass().getName();
	}
	public static boolean isNullOrEmpty(String value)
	{
		return value==null || value.isEmpty();
	}
	public static String booleanToString(boolean value)
	{
		return value?"true":"false";
	}
	/** Compares ignoring case; two nulls are equal. */
	public static boolean equalsText(String a, String b)
	{
		return a==null?b==null:a.equalsIgnoreCase(b);
	}
	/** "true", "yes", "on" and "1" are true, the opposite words false, anything else the default. */
	public static boolean parseBoolean(String value, boolean defaultValue)
	{
		if(value==null) return defaultValue;
		switch(value.trim().toLowerCase())
		{
			case "true": case "yes": case "on": case "1": return true;
			case "false": case "no": case "off": case "0": return false;
			default: return defaultValue;
		}
	}
	public static String valueOrDefault(String value, String defaultValue)
	{
		return isNullOrEmpty(value)?defaultValue:value;
	}
}
