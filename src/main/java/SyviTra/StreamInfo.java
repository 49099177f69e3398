package SyviTra;

/**
 * The streams a connection reads long values from.
 */
public interface StreamInfo {
}
