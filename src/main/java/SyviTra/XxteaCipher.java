package SyviTra;

/**
 * XXTEA (corrected block TEA) with a 128-bit key: each call transforms its whole input as one
 * block of 32-bit little-endian words; the final block is padded with zeros to a multiple of four
 * bytes and at least eight on encryption.
 */
class XxteaCipher extends SymmetricCipher
{
	private static final int DELTA = 0x9E3779B9;

	public XxteaCipher()
	{
		keySizes = new KeySizeRange[] { new KeySizeRange(128, 128, 0) };
		blockSizes = new KeySizeRange[] { new KeySizeRange(64, 64, 0) };
		keyBits = 128;
		blockBits = 64;
		ivBits = 0;
		mode = 2;
		padding = 3;
	}

	@Override
	public CipherTransform newEncryptor(byte[] key, byte[] iv)
	{
		return transform(key, true);
	}

	@Override
	public CipherTransform newDecryptor(byte[] key, byte[] iv)
	{
		return transform(key, false);
	}

	@Override
	public void generateKey() throws CipherException
	{
		setKey(Primitives.randomBytes(16));
	}

	@Override
	public void generateIv()
	{
		iv = BaseSigner.EMPTY_BYTES;
	}

	private CipherTransform transform(byte[] key, boolean encrypting)
	{
		int[] k = words(key, 16);
		return new CipherTransform(encrypting, padding, blockBits) {
			@Override
			public int transformBlock(byte[] input, int offset, int length, byte[] output, int outputOffset)
			{
				byte[] result = transformFinalBlock(input, offset, length);
				System.arraycopy(result, 0, output, outputOffset, result.length);
				return result.length;
			}

			@Override
			public byte[] transformFinalBlock(byte[] input, int offset, int length)
			{
				int size = encrypting ? Math.max(8, (length + 3) / 4 * 4) : length;
				byte[] data = new byte[size];
				System.arraycopy(input, offset, data, 0, length);
				int[] v = words(data, size);
				if (encrypting) {
					encrypt(v, k);
				}
				else {
					decrypt(v, k);
				}
				for (int i = 0; i < size; i++) {
					data[i] = (byte)(v[i >>> 2] >>> ((i & 3) * 8));
				}
				return data;
			}
		};
	}

	private static int[] words(byte[] data, int size)
	{
		int[] w = new int[size / 4];
		for (int i = 0; i < w.length * 4; i++) {
			w[i >>> 2] |= (data[i] & 0xFF) << ((i & 3) * 8);
		}
		return w;
	}

	private static int mx(int sum, int y, int z, int p, int e, int[] k)
	{
		return (((z >>> 5) ^ (y << 2)) + ((y >>> 3) ^ (z << 4))) ^ ((sum ^ y) + (k[(p & 3) ^ e] ^ z));
	}

	private static void encrypt(int[] v, int[] k)
	{
		int n = v.length;
		int rounds = 6 + 52 / n;
		int sum = 0;
		int z = v[n - 1];
		while (rounds-- > 0) {
			sum += DELTA;
			int e = (sum >>> 2) & 3;
			for (int p = 0; p < n; p++) {
				int y = v[(p + 1) % n];
				z = v[p] += mx(sum, y, z, p, e, k);
			}
		}
	}

	private static void decrypt(int[] v, int[] k)
	{
		int n = v.length;
		int rounds = 6 + 52 / n;
		int sum = rounds * DELTA;
		int y = v[0];
		while (rounds-- > 0) {
			int e = (sum >>> 2) & 3;
			for (int p = n - 1; p >= 0; p--) {
				int z = v[(p + n - 1) % n];
				y = v[p] -= mx(sum, y, z, p, e, k);
			}
			sum -= DELTA;
		}
	}
}
