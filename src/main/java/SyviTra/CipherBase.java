package SyviTra;

/**
 * Base of the block cipher implementations that run the modes of operation themselves. It holds
 * the chaining register iv, one block buffer, the mode (1 CBC, 2 ECB, 3 OFB, 4 CFB, 5 CTS, 6 CTR,
 * as in SymmetricCipher; CFB with an 8-bit feedback size is CFB8), the padding (1 none, 2 PKCS#7,
 * 3 zeros, 4 ANSI X.923, 5 ISO 10126) and the data held back for the final blocks. processAll runs
 * the step of the mode and direction; a subclass overrides the steps it implements, and a step it
 * does not implement reports its mode as not supported.
 */
abstract class CipherBase {
	protected byte[] iv;
	protected byte[] block;
	protected byte[] pending = new byte[0];
	protected int pendingLength;
	protected int cipherMode;
	protected int paddingMode;
	protected int feedbackSize;
	protected int blockSize;
	protected int keySize;
	protected boolean encrypting;
	protected boolean singleBlockMode;

	protected CipherBase() {
	}

	protected CipherBase(byte[] iv, int mode, int paddingMode, int feedbackSize, int blockSize, int keySize) {
		this.iv = iv == null ? new byte[blockSize] : iv.clone();
		this.cipherMode = mode;
		this.paddingMode = paddingMode;
		this.feedbackSize = feedbackSize;
		this.blockSize = blockSize;
		this.keySize = keySize;
		this.block = new byte[blockSize];
	}

	/**
	 * Transforms the data in one call and returns the result: processBytes, then finish. A
	 * subclass overrides either this or processBytes and finish.
	 */
	public byte[] doFinal(byte[] input, int offset, int length) throws Exception {
		processBytes(input, offset, length);
		return finish();
	}

	/** Takes more of the message; here it is held back in pending for finish. */
	protected void processBytes(byte[] input, int offset, int length) throws CipherException {
		pending = java.util.Arrays.copyOf(pending, pendingLength + length);
		System.arraycopy(input, offset, pending, pendingLength, length);
		pendingLength += length;
	}

	/** Transforms the message held back with doFinal and starts a new one. */
	protected byte[] finish() throws Exception {
		byte[] message = java.util.Arrays.copyOf(pending, pendingLength);
		reset();
		return doFinal(message, 0, message.length);
	}

	/** Starts a new message, dropping the data held back. */
	public void reset() throws CipherException {
		pending = new byte[0];
		pendingLength = 0;
	}

	/** Runs the step of the cipher mode and direction over whole blocks (any length for the streaming modes). */
	protected void processAll(byte[] input, int inOffset, int inLen, byte[] output, int outOffset) throws Exception {
		switch (cipherMode) {
		case 1:
		case 5:
			if (encrypting) {
				throw unsupported();
			}
			decryptCbc(input, inOffset, inLen, output, outOffset);
			break;
		case 2:
			encryptEcb(input, inOffset, inLen, output, outOffset);
			break;
		case 3:
			encryptOfb(input, inOffset, inLen, output, outOffset);
			break;
		case 4:
			if (feedbackSize == 8) {
				if (encrypting) {
					encryptCfb8(input, inOffset, inLen, output, outOffset);
				}
				else {
					decryptCfb8(input, inOffset, inLen, output, outOffset);
				}
			}
			else if (encrypting) {
				throw unsupported();
			}
			else {
				decryptCfb(input, inOffset, inLen, output, outOffset);
			}
			break;
		case 6:
			encryptCtr(input, inOffset, inLen, output, outOffset);
			break;
		default:
			throw unsupported();
		}
	}

	/**
	 * Adds the input to the pending data and processes all of it but the final two blocks (the
	 * last one possibly partial), which stay pending for ciphertext stealing. Returns the number of
	 * bytes written to output.
	 */
	protected int processBuffered(byte[] input, int inOffset, int inLen, byte[] output, int outOffset) throws Exception {
		byte[] all = new byte[pendingLength + inLen];
		System.arraycopy(pending, 0, all, 0, pendingLength);
		System.arraycopy(input, inOffset, all, pendingLength, inLen);
		int blocks = Math.max(0, (all.length + blockSize - 1) / blockSize - 2);
		int done = blocks * blockSize;
		processAll(all, 0, done, output, outOffset);
		pendingLength = all.length - done;
		pending = java.util.Arrays.copyOfRange(all, done, all.length);
		return done;
	}

	/** Adds one to the counter block, as a big-endian number. */
	protected static void incrementCounter(byte[] counter) {
		for (int i = counter.length - 1; i >= 0 && ++counter[i] == 0; i--) {
		}
	}

	private CipherException unsupported() {
		return new CipherException("Cipher mode " + cipherMode + (encrypting ? " encryption" : " decryption") + " is not supported by " + getClass().getSimpleName() + ".");
	}

	protected void encryptEcb(byte[] input, int inOffset, int inLen, byte[] output, int outOffset) throws Exception {
		throw unsupported();
	}

	protected void decryptCbc(byte[] input, int inOffset, int inLen, byte[] output, int outOffset) throws Exception {
		throw unsupported();
	}

	protected void encryptOfb(byte[] input, int inOffset, int inLen, byte[] output, int outOffset) throws Exception {
		throw unsupported();
	}

	protected void decryptCfb(byte[] input, int inOffset, int inLen, byte[] output, int outOffset) throws Exception {
		throw unsupported();
	}

	protected void encryptCfb8(byte[] input, int inOffset, int inLen, byte[] output, int outOffset) throws Exception {
		throw unsupported();
	}

	protected void decryptCfb8(byte[] input, int inOffset, int inLen, byte[] output, int outOffset) throws Exception {
		throw unsupported();
	}

	protected void encryptCtr(byte[] input, int inOffset, int inLen, byte[] output, int outOffset) throws Exception {
		throw unsupported();
	}

	protected void processSingleBlock(byte[] input, int inOffset, int inLen, byte[] output, int outOffset) throws Exception {
		throw unsupported();
	}

	protected byte[] decryptCts(byte[] input, int offset, int inLen) throws Exception {
		throw unsupported();
	}
}
