package SyviTra;

import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Random;

/**
 * The engine of RandomNumberGenerator. ISAAC (Jenkins) and RC4 are keyed with the seed (its first
 * keyLength bytes, all when 0) and drop their first discardCount outputs (ISAAC words, RC4 bytes);
 * PLATFORM is java.util.Random from the seed, SECURE_PLATFORM and MSCRYPTO_API the platform's
 * SecureRandom (the Windows one when present), which the seed only supplements. Each process call
 * makes one key and counts it; with autoSeed a fresh random seed is drawn after rounds keys. The
 * generator is set up on first use or by initialize, and dropped by finish.
 */
class SecureRandomEngine
{
	/** While set, property changes do not drop the running generator. */
	boolean initializing;
	private final RandomNumberGenerator owner;
	private int algorithm;
	private boolean autoSeed;
	private int rounds;
	private int keyLength;
	private int discardCount;
	private byte[] seed = BaseSigner.EMPTY_BYTES;
	private int counter;
	private boolean ready;
	private Random platform;
	private Rc4Cipher rc4;
	private int[] mem;
	private int[] rsl;
	private int aa, bb, cc, used;

	public SecureRandomEngine(RandomNumberGenerator owner, Object context)
	{
		this.owner = owner;
	}

	public int getAlgorithm()
	{
		return algorithm;
	}

	public void setAlgorithm(int value)
	{
		if (value < RandomNumberGenerator.ISAAC || value > RandomNumberGenerator.RC4RANDOM)
			throw new ParseException("The Enum value '" + value + "' is invalid.");
		algorithm = value;
		changed();
	}

	public void setAutoSeed(boolean value)
	{
		autoSeed = value;
	}

	public int getRounds()
	{
		return rounds;
	}

	public void setRounds(int value)
	{
		if (value < 0)
			throw new ParseException("Rounds can't be negative.");
		rounds = value;
	}

	public int getKeyLength()
	{
		return keyLength;
	}

	public void setKeyLength(int value)
	{
		if (value < 0)
			throw new ParseException("The key length can't be negative.");
		keyLength = value;
		changed();
	}

	public int getDiscardCount()
	{
		return discardCount;
	}

	public void setDiscardCount(int value)
	{
		if (value < 0)
			throw new ParseException("The discard count can't be negative.");
		discardCount = value;
		changed();
	}

	public byte[] getSeed()
	{
		return seed.clone();
	}

	public void setSeed(byte[] value)
	{
		seed = value == null ? BaseSigner.EMPTY_BYTES : value;
		changed();
	}

	public int getCounter()
	{
		return counter;
	}

	public String getCharset()
	{
		return "UTF-8";
	}

	/** ISAAC's memory words (little-endian) or RC4's S-box; empty for the platform generators. */
	public byte[] getState()
	{
		if (!ready || algorithm == RandomNumberGenerator.ISAAC && mem == null)
			return BaseSigner.EMPTY_BYTES;
		if (algorithm == RandomNumberGenerator.RC4RANDOM) {
			byte[] state = new byte[256];
			for (int i = 0; i < 256; i++)
				state[i] = (byte)rc4.getSbox()[i];
			return state;
		}
		if (algorithm != RandomNumberGenerator.ISAAC)
			return BaseSigner.EMPTY_BYTES;
		byte[] state = new byte[1024];
		for (int i = 0; i < 1024; i++)
			state[i] = (byte)(mem[i >> 2] >>> 8 * (i & 3));
		return state;
	}

	public void initialize()
	{
		if (autoSeed && seed.length == 0 || ready && autoSeed)
			seed = Primitives.randomBytes(32);
		byte[] key = keyLength > 0 && keyLength < seed.length ? ByteUtils.copy(seed, 0, keyLength) : seed;
		switch (algorithm) {
		case RandomNumberGenerator.ISAAC:
			initIsaac(key);
			break;
		case RandomNumberGenerator.RC4RANDOM:
			rc4 = new Rc4Cipher();
			rc4.setKey(key.length == 0 ? new byte[1] : key);
			rc4.process(new byte[discardCount]);
			break;
		case RandomNumberGenerator.PLATFORM:
			platform = key.length == 0 ? new Random() : new Random(new BigInteger(1, key).longValue());
			break;
		default:
			SecureRandom secure = null;
			if (algorithm == RandomNumberGenerator.MSCRYPTO_API) {
				try {
					secure = SecureRandom.getInstance("Windows-PRNG");
				}
				catch (GeneralSecurityException e) {
					// not on Windows: the platform default serves
				}
			}
			secure = secure == null ? new SecureRandom() : secure;
			if (key.length > 0)
				secure.setSeed(key);
			platform = secure;
		}
		counter = 0;
		ready = true;
		owner.log(3, "Random generator " + owner.getAlgorithmName() + " initialized.");
	}

	/** Fills buffer with the next random bytes: one key. */
	public void process(byte[] buffer)
	{
		if (!ready || autoSeed && rounds > 0 && counter >= rounds)
			initialize();
		next(buffer);
		counter++;
	}

	/** XORs the text (in the charset) with the next random bytes; hex of the result. */
	public String encryptString(String data)
	{
		byte[] text = ByteUtils.toBytes(data, getCharset());
		byte[] stream = new byte[text.length];
		process(stream);
		for (int i = 0; i < text.length; i++)
			text[i] ^= stream[i];
		return ByteUtils.toHexString(text);
	}

	/** Advances the generator by one block (ISAAC's 256 words, 256 bytes otherwise) unused. */
	public void stir()
	{
		if (!ready)
			initialize();
		if (algorithm == RandomNumberGenerator.ISAAC) {
			isaac();
			used = 0;
		}
		else
			next(new byte[256]);
	}

	public void finish()
	{
		ready = false;
		platform = null;
		rc4 = null;
		if (mem != null) {
			java.util.Arrays.fill(mem, 0);
			java.util.Arrays.fill(rsl, 0);
		}
		mem = rsl = null;
	}

	public void dispose()
	{
		finish();
		java.util.Arrays.fill(seed, (byte)0);
		seed = BaseSigner.EMPTY_BYTES;
	}

	private void changed()
	{
		if (!initializing)
			finish();
	}

	private void next(byte[] buffer)
	{
		if (algorithm == RandomNumberGenerator.RC4RANDOM)
			rc4.process(buffer);
		else if (algorithm != RandomNumberGenerator.ISAAC)
			platform.nextBytes(buffer);
		else {
			for (int i = 0; i < buffer.length; i += 4) {
				int word = nextWord();
				for (int j = 0; j < 4 && i + j < buffer.length; j++)
					buffer[i + j] = (byte)(word >>> 8 * j);
			}
		}
	}

	private int nextWord()
	{
		if (used == 256) {
			isaac();
			used = 0;
		}
		return rsl[used++];
	}

	private void initIsaac(byte[] key)
	{
		mem = new int[256];
		rsl = new int[256];
		for (int i = 0; i < key.length && i < 1024; i++)
			rsl[i >> 2] |= (key[i] & 0xff) << 8 * (i & 3);
		aa = bb = cc = 0;
		int[] s = new int[8];
		java.util.Arrays.fill(s, 0x9e3779b9);
		for (int i = 0; i < 4; i++)
			mix(s);
		for (int pass = 0; pass < 2; pass++) {
			int[] from = pass == 0 ? rsl : mem;
			for (int i = 0; i < 256; i += 8) {
				for (int j = 0; j < 8; j++)
					s[j] += from[i + j];
				mix(s);
				System.arraycopy(s, 0, mem, i, 8);
			}
		}
		isaac();
		used = 0;
		for (int i = 0; i < discardCount; i++)
			nextWord();
	}

	private static void mix(int[] s)
	{
		s[0] ^= s[1] << 11; s[3] += s[0]; s[1] += s[2];
		s[1] ^= s[2] >>> 2; s[4] += s[1]; s[2] += s[3];
		s[2] ^= s[3] << 8; s[5] += s[2]; s[3] += s[4];
		s[3] ^= s[4] >>> 16; s[6] += s[3]; s[4] += s[5];
		s[4] ^= s[5] << 10; s[7] += s[4]; s[5] += s[6];
		s[5] ^= s[6] >>> 4; s[0] += s[5]; s[6] += s[7];
		s[6] ^= s[7] << 8; s[1] += s[6]; s[7] += s[0];
		s[7] ^= s[0] >>> 9; s[2] += s[7]; s[0] += s[1];
	}

	private void isaac()
	{
		bb += ++cc;
		for (int i = 0; i < 256; i++) {
			int x = mem[i];
			switch (i & 3) {
			case 0: aa ^= aa << 13; break;
			case 1: aa ^= aa >>> 6; break;
			case 2: aa ^= aa << 2; break;
			default: aa ^= aa >>> 16;
			}
			aa += mem[(i + 128) & 255];
			int y = mem[(x >>> 2) & 255] + aa + bb;
			mem[i] = y;
			bb = mem[(y >>> 10) & 255] + x;
			rsl[i] = bb;
		}
	}
}
