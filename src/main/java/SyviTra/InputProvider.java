package SyviTra;

/**
 * Hands a decoder more input when its buffer runs dry; returns 0 or less when it has none now.
 */
interface InputProvider {
	int read(byte[] data, int offset, int length);
}
