package SyviTra;

/**
 * The C type of an ODBC attribute, descriptor field or info value: how it is written to the
 * caller's buffer.
 */
public enum AttributeType {
	AVT_Short,
	AVT_Long,
	AVT_String,
	AVT_Char,
	AVT_Pointer
}
