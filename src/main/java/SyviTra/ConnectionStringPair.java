package SyviTra;

/**
 * One key=value pair read by ConnectionStringParser: the key as written, the normalized key, and
 * the value (null for a bare key).
 */
public class ConnectionStringPair {
	public String rawKey;
	public String key;
	public String value;
}
