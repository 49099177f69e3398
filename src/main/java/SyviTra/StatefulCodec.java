package SyviTra;

/**
 * An in-place codec filter whose running state can be saved and restored between blocks.
 */
interface StatefulCodec
{
	void reset();

	/** Transforms the first size bytes of buffer in place; returns how many were transformed. */
	int transform(byte[] buffer, int size, boolean encrypting);

	byte[] getState();

	void setState(byte[] state);
}
