package SyviTra;

/**
 * One type and value of a directory name entry: the type's dotted OID (or its short name when
 * parsed from text), the value as text, and the value's whole encoding.
 */
class NameValuePair {
	public String name = "";
	public String value = "";
	public byte[] rawValue = Constants.EMPTY_BYTES;
}
