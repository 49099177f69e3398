/*
 * Deterministic byte generator seeded from SecureRandom: its state is the byte arrays v and key,
 * derived from seed material by hashDerive with the sha256 hash. The first request instantiates
 * the state; each request then optionally mixes additional input into v, fills the output by
 * hashing successive increments of a copy of v, and advances v by adding a hash of v, the key and
 * the counter. Reseeding replaces v and key from fresh random bytes once the counter passes 2^48
 * or reseedRequired is set.
 */
package SyviTra;

import java.security.SecureRandom;

class HmacDrbg extends RandomBase {
	private static final byte[] ZERO_BYTES = {0};
	private static final byte[] ONE_BYTES = {1};
	private SecureRandom random = null;
	private HashAlgorithm digest;
	private int seedBits;
	private int outputLength;
	private byte[] v;
	private byte[] key;
	private byte[] nonce;
	private byte[] personalString;
	/**
	 * Package-visible; while true, every generate call reseeds first, and nothing here clears it.
	 */
	boolean reseedRequired = false;
	private long reseedCounter;

	public HmacDrbg() throws CipherException {
		digest = CryptoMacFactory.createHash("sha256");
		this.seedBits = 440;
		this.outputLength = 32;
		this.reseedCounter = 0;
		this.nonce = null;
		this.personalString = null;
	}

	@Override
	public void fillBytes(byte[] bytes) {
		this.nextBytes(bytes);
	}

	public void nextBytes(byte[] bytes) {
		this.nextBytesWithInput(bytes, null);
	}

	public void nextBytesWithInput(byte[] bytes, byte[] additionalInput) {
		// An empty request returns before any seeding, so no SecureRandom is created.
		if (bytes.length == 0)
			return;

		try {
			if (random == null) {
				instantiate();
			}
			this.generateOutput(bytes, additionalInput);
		} catch (Exception ex) {
			// Any failure is rethrown as ArgumentException carrying only the message.
			throw new ArgumentException(ex.getMessage());
		}
	}

	private void instantiate() throws CipherException {
		random = new SecureRandom();
		initState(randomSeed(), nonce, personalString, null);
	}

	private void reseed(byte[] additionalInput) throws CipherException {
		byte[] _data = randomSeed();
		// Reseed input is a single 1 byte, the current v in the nonce slot, 32 fresh random bytes
		// and any additional input.
		initState(ONE_BYTES, v, _data, additionalInput);
	}

	private void generateOutput(byte[] bytes, byte[] additionalInput) throws CipherException {
		// Requests over 65536 bytes are rejected; the check compares bits, 8 per byte.
		if (bytes.length * 8 > 64 * 8 * 1024) {
			throw new CipherException("Invalid data length");
		}

		if (this.reseedCounter > (1L << 48) || this.reseedRequired) {
			reseed(additionalInput);
		}

		byte[] tmp = new byte[1];
		// Additional input is hashed after a leading 2 byte and the current v, and the digest is
		// added into v before output is produced.
		if (additionalInput != null) {
			tmp[0] = 2;

			digest.reset();
			digest.update(tmp, 0, 1, null, 0);
			digest.update(v, 0, v.length, null, 0);
			digest.doFinal(additionalInput, 0, additionalInput.length);

			addBytes(v, CryptoMacFactory.getDigest(digest));
		}

		fillOutput(bytes);

		tmp[0] = 3;
		digest.reset();
		digest.update(tmp, 0, 1, null, 0);
		digest.doFinal(v, 0, v.length);
		// Only the low 32 bits of the counter are added, big-endian.
		byte[] counter = new byte[]{
				(byte) (this.reseedCounter >> 24),
				(byte) (this.reseedCounter >> 16),
				(byte) (this.reseedCounter >> 8),
				(byte) (this.reseedCounter)};

		addBytes(v, CryptoMacFactory.getDigest(digest));
		addBytes(v, key);
		addBytes(v, counter);

		this.reseedCounter++;
	}

	private void initState(byte[] entropyData, byte[] nonce, byte[] personalString, byte[] additionalInput) throws CipherException {
		v = hashDerive(entropyData, nonce, personalString, additionalInput);
		key = hashDerive(ZERO_BYTES, v, null, null);
		// The counter restarts at 1 after every instantiate or reseed.
		this.reseedCounter = 1;
	}

	private byte[] randomSeed() {
		byte[] seedData = new byte[this.outputLength];
		random.nextBytes(seedData);
		return seedData;
	}

	private void fillOutput(byte[] bytes) throws CipherException {
		int bytesLen = bytes.length;
		int blocksize = CryptoMacFactory.getDigestLength(digest) / 8;
		int blocksNeeded = (bytesLen + blocksize - 1) / blocksize;
		byte[] vTmp = new byte[v.length];
		System.arraycopy(v, 0, vTmp, 0, v.length);
		digest.reset();
		int written = 0;
		// Each pass hashes vTmp, copies up to one block and adds 1 to vTmp: 40 bytes with 32-byte
		// blocks copy 32 then 8, and a pass after written reaches bytesLen copies nothing. v
		// itself is not changed here.
		for (int i = 0; i <= blocksNeeded; i++) {
			int wantToWrite = blocksize + written > bytesLen ? bytesLen - written : blocksize;
			byte[] result = digest.computeHash(vTmp);
			System.arraycopy(result, 0, bytes, written, wantToWrite);
			written += wantToWrite;
			addBytes(vTmp, ONE_BYTES);
		}
	}

	private byte[] hashDerive(byte[] data1, byte[] data2, byte[] data3, byte[] data4) throws CipherException {
		int counter = 1;
		int blocksize = CryptoMacFactory.getDigestLength(digest) / 8;
		// result holds seedBits/8 = 55 bytes; if the digest length reports 256 bits, blocks are 32
		// bytes and two passes copy 32 then 23. Each pass hashes a counter byte, seedBits as 4
		// big-endian bytes, then the non-null inputs in order.
		int blocksNeeded = (seedBits / 8 + blocksize - 1) / blocksize;
		int written = 0;
		byte[] sbits = new byte[5];
		byte[] result = new byte[seedBits / 8];

		for (int i = 1; i <= blocksNeeded; i++) {
			sbits[0] = (byte) counter;
			sbits[1] = (byte) (seedBits >> 24);
			sbits[2] = (byte) (seedBits >> 16);
			sbits[3] = (byte) (seedBits >> 8);
			sbits[4] = (byte) (seedBits);

			digest.reset();
			digest.update(sbits, 0, 5, null, 0);
			if (data1 != null) {
				digest.update(data1, 0, data1.length, null, 0);
			}
			if (data2 != null) {
				digest.update(data2, 0, data2.length, null, 0);
			}
			if (data3 != null) {
				digest.update(data3, 0, data3.length, null, 0);
			}
			if (data4 != null) {
				digest.update(data4, 0, data4.length, null, 0);
			}
			int wantToWrite = blocksize + written > result.length ? result.length - written : blocksize;
			digest.doFinal(BaseSigner.EMPTY_BYTES, 0, 0);
			System.arraycopy(CryptoMacFactory.getDigest(digest), 0, result, written, wantToWrite);
			written += wantToWrite;
			counter++;
		}

		return result;
	}

	private void addBytes(byte[] operatedArr, byte[] addedArr) {
		int carry = 0;
		int s;

		// Adds addedArr into operatedArr as right-aligned big-endian unsigned numbers; addedArr
		// must be no longer than operatedArr. The carry ripples through the higher bytes and a
		// carry out of the top byte is dropped: {0x00,0xFF} + {0x01} gives {0x01,0x00}.
		for (int i = 1; i <= addedArr.length; i++) {
			s = (operatedArr[operatedArr.length - i] & 0x00ff) + (addedArr[addedArr.length - i] & 0x00ff) + carry;
			carry = s > 255 ? 1 : 0;
			operatedArr[operatedArr.length - i] = (byte) s;
		}

		for (int i = addedArr.length + 1; i <= operatedArr.length; i++) {
			s = (operatedArr[operatedArr.length - i] & 0x00ff) + carry;
			carry = s > 255 ? 1 : 0;

			operatedArr[operatedArr.length - i] = (byte) s;
		}
	}
}
