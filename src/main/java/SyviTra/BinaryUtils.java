package SyviTra;

/**
 * Numbers in byte arrays, least significant byte first (the order of the Kerberos GSS checksum).
 */
final class BinaryUtils {
	private BinaryUtils() {
	}

	static void writeNumber(long value, byte[] target, int offset, int length) {
		for (int i = 0; i < length; i++)
			target[offset + i] = (byte) (value >>> (8 * i));
	}
}
