/*
 * A single close operation that may throw any Exception.
 */
package SyviTra;

public interface Closer {
      void close() throws Exception;

}
