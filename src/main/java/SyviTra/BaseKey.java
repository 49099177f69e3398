package SyviTra;

/**
 * Common base of copyable descriptions (column metadata, schema builders, key state); copies are made by clone().
 */
public abstract class BaseKey implements Cloneable {
	public static final byte[] EMPTY = new byte[0];
}
