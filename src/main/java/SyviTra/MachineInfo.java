package SyviTra;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;

/**
 * This machine's identity (host name and node id) and the routines the licence code calls to check
 * keys and licence data.
 *
 * The key, checksum, scrambling and licence-file routines hold no key algorithm: they decode
 * nothing and accept nothing. Every check returns REFUSED, every type test is false and the
 * scrambling routines leave their data as it is, so a licence check ends in the caller's own
 * refusal.
 */
class MachineInfo {
	static final int REFUSED = 1;

	public static String getHostname() throws UnknownHostException {
		return InetAddress.getLocalHost().getHostName();
	}

	/**
	 * Eight upper-case hex digits derived from the host name, the same on every run for one host.
	 */
	public static String getNodeId(String hostname) {
		return String.format("%08X", hostname.toUpperCase().hashCode());
	}

	public static String getNodeId() {
		try {
			return getNodeId(getHostname());
		} catch (UnknownHostException e) {
			throw new IllegalStateException(e.getMessage(), e);
		}
	}

	static byte[] stringToBytes(String s) {
		return s.getBytes(StandardCharsets.ISO_8859_1);
	}

	/**
	 * The text stops at the first NUL within the range.
	 */
	static String bytesToString(byte[] b, int offset, int length) {
		int end = offset;
		while (end < offset + length && b[end] != 0) {
			end++;
		}
		return new String(b, offset, end - offset, StandardCharsets.ISO_8859_1);
	}

	static void fill(byte[] b, byte a1, byte a2) {
	}

	static void permute(byte[] b, byte a1, byte a2) {
	}

	static void maskSecret(byte[] b, byte iv0, byte iv1) {
	}

	static void transformKey(byte[] b, int rev) {
	}

	static void decryptInPlace(byte[] b, int offset) {
	}

	static void encodeBlock(byte[] out, byte[] in, byte[] key) {
	}

	static int computeCheckCode(byte[] key, byte[] test, byte[] block, byte[] secret) {
		return REFUSED;
	}

	static int checkKeyData(byte[] license, byte[] node, byte[] nodeEntry, byte[] opts) {
		return REFUSED;
	}

	static int verifyKeyData(byte[] key, byte[] platformBytes, int version) {
		return REFUSED;
	}

	static int verifyChecksum(byte[] key, char seed) {
		return REFUSED;
	}

	static int validateChecksum(byte[] license, char seed) {
		return REFUSED;
	}

	static int verifyKey(byte[] license) {
		return REFUSED;
	}

	static boolean isValidType(byte type) {
		return false;
	}

	static boolean isTrialFlag(byte type) {
		return false;
	}

	static boolean isPresent(byte type) {
		return false;
	}

	static boolean isLicensed(byte type) {
		return false;
	}

	static boolean usesDefaultNode(byte type) {
		return false;
	}

	static int getDaysLeft(byte[] license) {
		return 0;
	}
}
