package SyviTra;

import java.util.Hashtable;

/**
 * Creates provider connections through the handler its subclass supplies, and releases them.
 */
abstract class FactoryBase {
	protected final Object parent;
	protected final Object handle;

	protected FactoryBase(Object parent, Object handle) {
		this.parent = parent;
		this.handle = handle;
	}

	protected abstract ConnectionHandle createHandler();

	public Object connect(String provider, String connStr, Hashtable loggerProps, Hashtable nativeProps) throws Exception {
		return createHandler().open(provider, connStr, loggerProps, nativeProps);
	}

	public void release(Object connection) throws Exception {
		if (connection instanceof Closer) {
			((Closer) connection).close();
		}
	}
}
