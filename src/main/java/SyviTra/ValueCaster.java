package SyviTra;

/**
 * Casts a value to the Java type of one target column type.
 */
public interface ValueCaster {
	Object convert(Object value, TransferOptions options) throws Exception;
}
