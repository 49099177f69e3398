/*
 * Encrypts or decrypts a byte stream with AES-256 in 16-byte steps. The key is either set directly
 * or derived from a password by iterated SHA-256, and only the first ivLength bytes of the IV are
 * random. getProperties and setProperties pack and unpack the iteration exponent, the IV and any
 * extra bytes into a compact header, so the header written by an encrypting instance can configure
 * a decrypting one. A key must be set or derived before code() runs.
 */
package SyviTra;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.security.SecureRandom;

class AesStreamCipher extends Coder {

	private boolean decrypt;
	private int blockSize = 16;


	private byte[] key;

	/**
	 * Base-2 logarithm of the hash round count in deriveKey; 19 gives 524288 rounds. getProperties
	 * always resets it to 19 before writing.
	 */
	private int iterationExponent = 19;
	/**
	 * Always 16 bytes long; only the first ivLength bytes are random and serialized, and the rest
	 * stay zero.
	 */
	private byte[] iv = new byte[16];
	private int ivLength = 8;
	private int extraLength = 0; // no additional bytes after iv.
	private byte[] extraBytes = BaseSigner.EMPTY_BYTES;

	public AesStreamCipher(boolean decrypt) {
		super(116459265L);

		this.decrypt = decrypt;

		try {
			// Each instance starts with its own random IV, so an encryptor needs no explicit IV; a
			// decryptor receives the sender's IV through setProperties.
			generateIv();
		}
		catch (CipherException ce) {
			throw new ArgumentException(ce);
		}
	}

	@Override
	public void code()
			throws ArgumentException {
		ChunkedStream source = getSource(0);
		OutputSink sink = getSink(0);

		try {
			SymmetricCipher c = CryptoMacFactory.createCipher("AES256");

			CryptoMacFactory.setMode(c, 1);
			CryptoMacFactory.setIv(c, iv);
			CryptoMacFactory.setKey(c, this.key);
			CryptoMacFactory.setPadding(c, 3);

			CipherTransform t = null;

			if (decrypt) {
				t = c.createDecryptor();
			}
			else {
				t = c.createEncryptor();
			}

			byte[] data = new byte[blockSize];
			byte[] transformed = new byte[blockSize];
			int count = 0;

			count = source.read( data, 0, blockSize);

			// Whole 16-byte blocks go through transformBlock. The first short read ends the loop,
			// and any bytes it returned go through transformFinalBlock, whose returned array is
			// written at its own length rather than count.
			while (count == blockSize) {
				int newlen = 0;

				try {
					newlen = t.transformBlock(data,
						0,
						count,
						transformed,
						0);
				}
				catch (Exception e) {
					throw new ArgumentException(e);
				}

				sink.write( transformed, 0, newlen );

				count = source.read(data, 0, blockSize);
			}

			// Final partial block.
			if (count > 0) {
				try {
					data = t.transformFinalBlock(data, 0, count);
				}
				catch (Exception e) {
					throw new ArgumentException(e);
				}

				sink.write( data, 0, data.length );
			}
		}
		catch (CipherException ce) {
			throw new ArgumentException(ce);
		}
	}

	@Override
	public boolean isStreamable() {
		return true;
	}

	@Override
	public byte[] getProperties() {
		// zero out any bytes outside of ivLength
		for (int n = this.ivLength; n < this.iv.length; n++) {
			this.iv[n] = 0;
		}

		this.iterationExponent = 19;

		ByteArrayOutputStream out = new ByteArrayOutputStream();

		// The low bits carry the exponent, bit 7 flags extra bytes and bit 6 flags an IV. Example:
		// exponent 19 with an 8-byte IV and no extra bytes gives 19 | 0x40 = 0x53.
		byte b1 = (byte) (this.iterationExponent |

			((this.extraLength == 0) ? 0 : 1) << 7 |
			((this.ivLength == 0) ? 0 : 1) << 6);

		out.write(b1);

		// If no iv and no extra, just output the one byte.

		if (this.extraLength == 0 && this.ivLength == 0) {
			return out.toByteArray();
		}

		// Each length is stored minus one in a nibble, so lengths run from 1 to 16. For the 8-byte
		// IV this byte is 0x07, and the whole result is 0x53, 0x07 and then the 8 IV bytes.
		byte b2 = (byte) (((this.extraLength == 0) ? 0 : this.extraLength - 1) << 4 |
			((this.ivLength == 0) ? 0 : this.ivLength - 1));

		out.write(b2);

		if (this.extraLength > 0) {
			out.write(this.extraBytes, 0, this.extraLength);
		}

		if (this.ivLength > 0) {
			out.write(this.iv, 0, this.ivLength);
		}

		return out.toByteArray();
	}

	@Override
	public void setProperties(byte[] value) {
		this.extraLength = 0;
		this.iterationExponent = 0;

		// Zero everything out.
		for (int n = 0; n < this.extraBytes.length; n++) {
			this.extraBytes[n] = 0;
		}

		// Zero everything out.
		for (int n = 0; n < this.iv.length; n++) {
			this.iv[n] = 0;
		}

		int pos = 0;

		byte b = value[pos];

		// The low six bits are the exponent, so 0x53 gives 19.
		this.iterationExponent = b & 0x3f; // clear flag bits.

		// No options set, return.

		if ((b & 0xc0) == 0) return;

		// Each flag bit contributes 1 and the matching nibble of the second byte adds the rest,
		// undoing the minus one: flag 1 plus nibble 7 restores ivLength 8.
		this.extraLength = (b >> 7) & 0x01;

		this.ivLength = (b >> 6) & 0x01;

		pos++;

		b = value[pos];

		this.extraLength += (b >> 4) & 0xf;

		this.ivLength += b & 0xf;

		pos++;

		this.extraBytes = new byte[this.extraLength];

		for (int n = 0; n < this.extraLength; n++) {
			this.extraBytes[n] = value[pos];

			pos++;
		}

		for (int n = 0; n < this.ivLength; n++) {
			this.iv[n] = value[pos];

			pos++;
		}
	}

	private void generateIv()
			throws CipherException {
		byte[] random = new byte[ivLength];

		new SecureRandom().nextBytes(random);

		for (int i = 0; i < ivLength; i++) {
			iv[i] = random[i];
		}
	}

	public void setKey(byte[] key) {
		this.key = key;
	}

	public byte[] getKey() {
		return this.key;
	}

	// Iterated SHA-256 over the UTF-16LE password and an 8-byte counter.
	public void deriveKey()
			throws CipherException {
		HashAlgorithm h = null;

		h = CryptoMacFactory.createHash("sha256");

		byte[] k = null;

		try {
			k = password.getBytes("UTF-16LE");
		}
		catch (UnsupportedEncodingException uee) {
			throw new ArgumentException(uee);
		}

		byte[] key = null;

		if (k.length > 8) {
			key = new byte[k.length];
		}
		else {
			key = new byte[8];
		}

		// The round count is 2^iterationExponent as a long. In each round the password bytes and
		// the counter are fed into one running hash, which is finished only once, after the loop.
		long lasti = 1L << this.iterationExponent;
		byte[] ctr = new byte[]{(byte) 0x0, (byte) 0x0, (byte) 0x0, (byte) 0x0, (byte) 0x0, (byte) 0x0, (byte) 0x0, (byte) 0x0};
		long i = 0;

		while (i < lasti) {
			h.update(k,
				0,
				k.length,
				key,
				0);

			h.update(ctr,
				0,
				ctr.length,
				key,
				0);

			int n = 0;

			// Increments ctr as a little-endian 64-bit counter. A byte that wraps to 0 carries
			// into the next byte, while a nonzero result stops the loop by forcing n past 7; e.g.
			// ctr[0]=0xff becomes 0 and ctr[1] rises by one.
			while (n < 8) {
				ctr[n]++;

				if ((ctr[n] & 0xff) != 0) {
					n = 8; // break loop
				}

				n++;
			}

			i++;
		}

		h.doFinal(BaseSigner.EMPTY_BYTES,0,0);

		this.key = CryptoMacFactory.getDigest(h);
	}
}
