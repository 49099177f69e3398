package SyviTra;

/**
 * Rows that tell themselves whether the value read last was SQL NULL.
 */
public interface NullTrackingSource {
	boolean wasNull();
}
