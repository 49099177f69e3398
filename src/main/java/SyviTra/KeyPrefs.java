package SyviTra;

/**
 * Key server preferences (RFC 4880 5.2.3.17) as written for a key without them: "no-modify".
 */
class KeyPrefs
{
	public static final String DEFAULTS = "0x80";
}
