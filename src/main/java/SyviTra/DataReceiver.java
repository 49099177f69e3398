package SyviTra;

/**
 * Receives decoded content as text or binary; last is set on the chunks of the final call.
 */
interface DataReceiver {
	void writeText(byte[] data, int offset, int length, boolean last);

	void writeBinary(byte[] data, int offset, int length, boolean last);
}
