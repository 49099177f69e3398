package SyviTra;

/**
 * A resource whose close may throw any Exception, usable in try-with-resources.
 */
public interface Closeable extends AutoCloseable {
}
