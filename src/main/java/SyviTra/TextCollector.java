package SyviTra;

/**
 * Stores a stream of characters, similar to a chunk-based TEXT field in a database.
 *
 */
public class TextCollector implements TextSink {

	// Storage buffer.
	private StringBuilder buffer;

	/**
	 * Creates a new instance of TextCollector with a zero-length buffer.
	 */
	public TextCollector() {
		buffer = new StringBuilder();
	}

	/**
	 * Gets the stored buffer.
	 * @return the storage buffer
	 */
	public StringBuilder getBuffer() {
		// Returns the live builder, not a copy, so changes made by the caller show up in the
		// stored text. Returns null after release().
		return buffer;
	}

	// ---------------------------
	// TextSink implementation
	// ---------------------------
	/**
	 * Adds the specified buffer of characters to the stored buffer.
	 *
	 * @param iChars chunk to be added
	 */
	@Override
	public void append(char[] iChars) {
		// A null array throws here, since its length is read.
		buffer.append(iChars, 0, iChars.length);
	}

	/**
	 * Adds part of a buffer worth of characters to the stored buffer.
	 *
	 * @param iChars     parts source buffer
	 * @param iStart     start index within source buffer
	 * @param iLength    number of characters to add
	 */
	@Override
	public void appendRange(char[] iChars, int iStart, int iLength) {
		buffer.append(iChars, iStart, iLength);
	}

	/**
	 * Clears the stored buffer by zeroing its length.
	 */
	@Override
	public void clear() {
		// Keeps the builder's allocated capacity so it can be reused; only release() drops it.
		buffer.setLength(0);
	}

	/**
	 * Releases the stored buffer by setting it to null.
	 */
	@Override
	public void release() {
		// After release, any append, clear or getBuffer dereference fails, so the instance must
		// not be used again.
		buffer = null;
	}
}
