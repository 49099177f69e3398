package SyviTra;

import java.math.BigInteger;

/**
 * Reads a bit field out of a fixed-width value whose bytes stand most significant first: the
 * field is bitLength bits wide and starts bitStart bits above the least significant bit.
 */
final class BitUtils {
	private BitUtils() {
	}

	/**
	 * The field as a signed number: its top bit is the sign.
	 */
	public static Object toValue(byte[] bytes, int bitStart, int bitLength) {
		BigInteger raw = field(bytes, bitStart, bitLength);
		if (bitLength > 0 && raw.testBit(bitLength - 1)) {
			raw = raw.subtract(BigInteger.ONE.shiftLeft(bitLength));
		}
		return box(raw);
	}

	/**
	 * The field's bits as an unsigned number.
	 */
	public static Object toRawValue(byte[] bytes, int bitStart, int bitLength) {
		return box(field(bytes, bitStart, bitLength));
	}

	private static BigInteger field(byte[] bytes, int bitStart, int bitLength) {
		BigInteger mask = BigInteger.ONE.shiftLeft(bitLength).subtract(BigInteger.ONE);
		return new BigInteger(1, bytes).shiftRight(bitStart).and(mask);
	}

	private static Object box(BigInteger value) {
		return value.bitLength() < 64 ? (Object) value.longValue() : value;
	}
}
