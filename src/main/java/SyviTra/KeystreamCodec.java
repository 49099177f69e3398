package SyviTra;

/**
 * Combines a block with a keystream: transform XORs the block with as many bytes of the source's
 * keystream, so the same call encrypts and decrypts.
 */
class KeystreamCodec {
	void transform(byte[] block, RandomSource keystream) {
		byte[] keys = new byte[block.length];
		keystream.process(keys);
		for (int i = 0; i < block.length; i++)
			block[i] ^= keys[i];
	}
}
