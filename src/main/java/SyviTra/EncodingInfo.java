package SyviTra;

/**
 * The text encoding a connection reads and writes with.
 */
public interface EncodingInfo {
}
