package SyviTra;

/**
 * The traditional ZIP (ZipCrypto) stream cipher: three keys updated with each plain byte, and a
 * key byte derived from the third one. A new cipher is keyed with the password bytes.
 */
class ByteCipher {
	private static final int[] CRC = new int[256];
	private int key0 = 0x12345678, key1 = 0x23456789, key2 = 0x34567890;

	static {
		for (int n = 0; n < 256; n++) {
			int c = n;
			for (int k = 0; k < 8; k++)
				c = (c & 1) != 0 ? 0xedb88320 ^ (c >>> 1) : c >>> 1;
			CRC[n] = c;
		}
	}

	ByteCipher(byte[] password) {
		for (byte b : password)
			update(b);
	}

	private static int crc32(int crc, int b) {
		return CRC[(crc ^ b) & 0xff] ^ (crc >>> 8);
	}

	public void update(byte plain) {
		key0 = crc32(key0, plain);
		key1 = (key1 + (key0 & 0xff)) * 134775813 + 1;
		key2 = crc32(key2, key1 >>> 24);
	}

	public int nextKeyByte() {
		int t = (key2 | 2) & 0xffff;
		return ((t * (t ^ 1)) >>> 8) & 0xff;
	}
}
