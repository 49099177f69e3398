package SyviTra;

/** Receives the signed content as it is verified; last is set on the final block. */
interface ContentTarget {
	void write(byte[] data, int offset, int length, boolean last);
}
