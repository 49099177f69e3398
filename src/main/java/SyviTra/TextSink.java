package SyviTra;

/**
 * Receives a stream of characters in chunks and can be cleared or released.
 */
public interface TextSink {
	void append(char[] chars);

	void appendRange(char[] chars, int start, int length);

	void clear();

	void release();
}
