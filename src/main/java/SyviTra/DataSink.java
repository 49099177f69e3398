package SyviTra;

/**
 * Receives bytes as they are decoded or produced.
 */
public interface DataSink {
	void write(byte[] data, int offset, int length);
}
