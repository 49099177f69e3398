/*
 * Implements the modes of operation over one shared block buffer. Each mode copies data into
 * block, calls the subclass's processBlock to transform it in place, and combines the result with
 * the input. Streaming modes write their final register back into iv, so consecutive calls
 * continue the same stream. doFinal checks bounds and length against cipherMode and paddingMode,
 * processes all the data and strips padding. cipherMode 5 goes to decryptCts, which reuses
 * decryptCbc on the two final blocks.
 */
package SyviTra;

/**
 * Base class for block cipher implementations which implement the
 * logic of the cipher mode of operation.
 *
 */
abstract class BlockCipherMode extends CipherBase {

	/**
	 * Construct the cipher with the given parameters.
	 */
	protected BlockCipherMode(
			byte[] iv,
			int mode,
			int paddingMode,
			int feedbackSize,
			int blockSize,
			int keySize) {
		super(iv, mode, paddingMode, feedbackSize, blockSize, keySize);
	}

	@Override
	protected void encryptEcb(byte[] input, int inOffet, int inLen, byte[] output,
			int outOffset) throws Exception {
		// Each pass consumes exactly one block, so inLen is expected to be a multiple of
		// blockSize.
		while (inLen > 0) {
			System.arraycopy(input, inOffet, block, 0, blockSize);
			inOffet += blockSize;
			processBlock();
			System.arraycopy(block, 0, output, outOffset, blockSize);
			outOffset += blockSize;
			inLen -= blockSize;
		}
	}

	@Override
	protected void decryptCbc(byte[] input, int inOffset, int inLen, byte[] output,
			int outOffset) throws Exception {
		while (inLen > 0) {
			System.arraycopy(input, inOffset, block, 0, blockSize);
			processBlock();
			// iv[i] is used for the XOR before it is replaced by ciphertext byte i, so after each
			// block iv holds that ciphertext block, ready to chain into the next one.
			for (int i = 0; i < blockSize; i++) {
				block[i] ^= iv[i];
				iv[i] = input[inOffset++];
			}
			System.arraycopy(block, 0, output, outOffset, blockSize);
			outOffset += blockSize;
			inLen -= blockSize;
		}

	}

	@Override
	protected void encryptOfb(byte[] input, int inOffset, int inLen, byte[] output,
			int outOffset) throws Exception {
		// The keystream comes from repeatedly transforming block, which starts as iv. Example:
		// inLen 20 and blockSize 16 use 16 bytes of the first keystream block and 4 of the second;
		// the second block is then saved into iv.
		System.arraycopy(iv, 0, block, 0, blockSize);
		while (inLen > 0) {
			processBlock();
			int count = Math.min(inLen, blockSize);
			for (int i = 0; i < count; i++) {
				output[outOffset++] = (byte) (block[i] ^ input[inOffset++]);
				inLen--;
			}
		}
		System.arraycopy(block, 0, iv, 0, blockSize);
	}

	@Override
	protected void encryptCfb8(byte[] input, int inOffset, int inLen, byte[] outbuf,
			int outOffset) throws Exception {
		System.arraycopy(iv, 0, block, 0, blockSize);
		byte[] rn = new byte[blockSize];
		while (inLen > 0) {
			// rn keeps the register from before processBlock overwrites block. One transform
			// yields one output byte, and the copy from rn shifts the old register left by one
			// byte, with the ciphertext byte shifted in.
			System.arraycopy(block, 0, rn, 0, blockSize);
			processBlock();
			outbuf[outOffset++] = (byte) (block[0] ^ input[inOffset++]);
			inLen--;
			block[blockSize - 1] = outbuf[outOffset - 1];
			System.arraycopy(rn, 1, block, 0, blockSize - 1);
		}
		System.arraycopy(block, 0, iv, 0, blockSize);
	}

	@Override
	protected void decryptCfb8(byte[] input, int inOffset, int inLen, byte[] outbuf,
			int outBufOffset) throws Exception {
		System.arraycopy(iv, 0, block, 0, blockSize);
		byte[] rn = new byte[blockSize];
		while (inLen > 0) {
			System.arraycopy(block, 0, rn, 0, blockSize);
			processBlock();
			// The output byte is computed before the ciphertext byte is written into the
			// register's last slot.
			byte next = (byte) (block[0] ^ input[inOffset]);
			block[blockSize - 1] = input[inOffset++];
			outbuf[outBufOffset++] = next;
			inLen--;
			System.arraycopy(rn, 1, block, 0, blockSize - 1);
		}
		System.arraycopy(block, 0, iv, 0, blockSize);
	}

	@Override
	protected void decryptCfb(byte[] input, int inOffet, int inLen, byte[] output,
			int outOffset) throws Exception {
		System.arraycopy(iv, 0, block, 0, blockSize);
		while (inLen > 0) {
			processBlock();
			int count = Math.min(inLen, blockSize);
			for (int i = 0; i < count; i++) {
				// Each plaintext byte is computed before block[i] is overwritten with the
				// ciphertext byte. After a full block, the register equals that ciphertext block.
				byte next = (byte) (block[i] ^ input[inOffet]);
				block[i] = input[inOffet++];
				output[outOffset++] = next;
				inLen--;
			}
		}
		System.arraycopy(block, 0, iv, 0, blockSize);
	}

	@Override
	protected void processSingleBlock(byte[] input, int inOffset, int inLen, byte[] output,
			int outOffset) throws Exception {
		// block is replaced by an array of exactly inLen bytes, and that replacement stays in the
		// shared field after the call.
		if (block == null || block.length != inLen) {
			block = new byte[inLen];
		}
		System.arraycopy(input, inOffset, block, 0, inLen);
		processBlock();
		System.arraycopy(block, 0, output, outOffset, inLen);
	}

	@Override
	protected byte[] decryptCts(byte buffer[], int offset, int inLen) throws Exception {

		byte[] cn1 = new byte[inLen + pendingLength];
		int len = processBuffered(buffer, offset, inLen, cn1, 0);

		// Special cases:
		if (pendingLength <= blockSize) {
			throw new Exception("CTS require the cipher text to be longer than one block.");
		}

		// Get IV
		byte[] IV = new byte[blockSize];
		// decryptCbc overwrites iv, so the chaining value is saved here and restored at 516.
		System.arraycopy(iv, 0, IV, 0, blockSize);

		// iv becomes the partial last block padded with zeros. Decrypting the full block then XORs
		// in exactly those bytes, and the tail of cn keeps the raw decrypted bytes. Example:
		// blockSize 16 and pendingLength 20 use a 4-byte tail followed by 12 zeros.
		System.arraycopy(pending, blockSize, iv, 0, pendingLength - blockSize);
		for (int i = pendingLength - blockSize; i < blockSize; i++) {
			iv[i] = 0;
		}

		// Decrypt last full block
		byte[] cn = new byte[blockSize];
		decryptCbc(pending, 0, blockSize, cn, 0);

		System.arraycopy(IV, 0, iv, 0, blockSize);

		byte[] fat = new byte[blockSize];
		System.arraycopy(pending, blockSize, fat, 0, pendingLength - blockSize);
		// fat rebuilds a full block from the 4 tail bytes plus cn[4..16]. Decrypting it with the
		// saved IV yields the second-to-last plaintext block.
		System.arraycopy(cn, pendingLength - blockSize, fat, pendingLength - blockSize, 2 * blockSize - pendingLength);

		byte[] pn = new byte[blockSize];
		decryptCbc(fat, 0, blockSize, pn, 0);

		byte[] plainText = new byte[len + pendingLength];
		System.arraycopy(cn1, 0, plainText, 0, len);
		System.arraycopy(pn, 0, plainText, len, pn.length);
		System.arraycopy(cn, 0, plainText, len + pn.length, pendingLength - blockSize);

		return plainText;
	}

	@Override
	protected void encryptCtr(byte[] input, int inOffset, int inLen, byte[] outbuf,
			int outBufOffset) throws Exception {

		while (inLen > 0) {

			// Every block, including a partial last one, uses one counter value. Example: inLen 20
			// and blockSize 16 advance iv twice.
			System.arraycopy(iv, 0, block, 0, blockSize);
			processBlock();

			int len = (inLen < blockSize) ? inLen : blockSize;
			for (int i = 0; i < len; i++) {
				outbuf[outBufOffset++] = (byte) (block[i] ^ input[inOffset++]);
			}
			inLen = inLen - len;

			// Increment counter
			incrementCounter(iv);
		}
	}

	/**
	 * Method which must specify the encryption/decryption implemented.
	 * Uses {@link CipherBase#block} as input and as output. 
	 * 
	 * @throws Exception
	 */
	protected abstract void processBlock() throws Exception;

	public void checkParameters(byte[] keys, byte[] secretKey, byte[] data, int streamIndex)
			throws CipherException {
		// No additional parameters necessary.
	}

	/**
	 * Processes the remaining data and removes the padding.
	 * 
	 * @param cn
	 *            Input data.
	 * @param cnOffset
	 *            Offset of source data in input array.
	 * @param length
	 *            Length of input data.
	 * @return The processed data without padding.
	 * @throws Exception
	 */
	@Override
	public byte[] doFinal(byte[] cn, int cnOffset, int length) throws Exception {

		if (cnOffset + length > cn.length) {
			throw new Exception("Offset and length combination goes beyond bounds of array.");
		}

		// Single-block mode takes precedence over every cipherMode and padding check.
		if (singleBlockMode) {
			byte[] pn = new byte[length];
			processSingleBlock(cn, cnOffset, length, pn, 0);
			return pn;
		} else if (cipherMode == 5) {
			byte[] pn = decryptCts(cn, cnOffset, length);
			return pn;
		} else if (!(cipherMode == 3
				|| (cipherMode == 4
						&& paddingMode == 1)
				|| (cipherMode == 6
						&& paddingMode == 1))
				&& length % blockSize != 0) {
			// Only mode 3, and modes 4 and 6 with padding mode 1, accept any length
			throw new Exception("Length must be a multiple of InputBlockSize.");
		}

		byte[] pn = new byte[length];
		processAll(cn, cnOffset, length, pn, 0);

		// Check if we can really remove padding:
		if (!(cipherMode == 3)) {
			int numPaddings = 0;

			// Padding modes 2, 4 and 5 read the count from the last byte. Mode 3 counts trailing
			// zero bytes, so all-zero output becomes empty. Other modes strip nothing.
			switch (paddingMode) {
			case 2:
			case 4:
			case 5:
				numPaddings = pn[pn.length - 1];
				break;
			case 3:
				while (pn.length > numPaddings && pn[pn.length - (1 + numPaddings)] == 0) {
					numPaddings++;
				}
				break;
			}

			// The byte is signed, so a last byte of 0x80 or more gives a negative count and is
			// rejected here, as is a count longer than the data.
			if (numPaddings < 0 || numPaddings > pn.length) {
				throw new CipherException(
						"Invalid padding. This may be an indication that the key is incorrect.");
			}
			if (numPaddings > 0) {
				byte[] pn2 = new byte[pn.length - numPaddings];
				System.arraycopy(pn, 0, pn2, 0, pn2.length);
				pn = pn2;
			}
		}

		return pn;
	}
}
