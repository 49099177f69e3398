package SyviTra;

import java.util.Hashtable;

/**
 * Helpers over the synchronized tables that schema and naming code keep.
 */
public class NetUtil {
	public static Object get(Hashtable ht, Object key) {
		return ht.get(key);
	}

	public static Object put(Hashtable ht, Object key, Object value) {
		return ht.put(key, value);
	}
}
