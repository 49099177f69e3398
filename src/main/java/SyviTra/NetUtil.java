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

	public static int countOf(Hashtable ht) {
		return ht.size();
	}

	/** The keys in a fixed (sorted) order. */
	public static KeyIterator keysOf(Hashtable ht) {
		return new KeyIterator(new java.util.TreeSet(ht.keySet()).iterator());
	}

	public static Object lookup(Hashtable ht, String key) {
		return ht.get(key);
	}

	/** The address of the peer a connected socket leads to. */
	public static String hostOf(java.net.Socket socket) {
		return socket.getInetAddress().getHostAddress();
	}

	/** The port of the peer a connected socket leads to. */
	public static int portOf(java.net.Socket socket) {
		return socket.getPort();
	}

	/** Wakes every thread waiting on the lock; the caller holds its monitor. */
	public static void notifyWaiters(Object lock) {
		lock.notifyAll();
	}
}
