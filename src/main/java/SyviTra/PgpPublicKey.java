package SyviTra;

import java.util.ArrayList;
import java.util.List;

/**
 * An OpenPGP public key or public subkey packet (RFC 4880 5.5.2, tags 6 and 14): version, creation
 * time (seconds since 1970), validity days (v3), algorithm and the algorithm's public numbers.
 */
class PgpPublicKey extends ChecksumReader
{
	protected int version = 4;
	protected long created;
	protected int validDays;
	protected int algorithm;
	protected byte[] curveOid = BaseKey.EMPTY;
	protected byte[] kdf = BaseKey.EMPTY;
	/** The public multiprecision integers as unsigned big-endian bytes. */
	protected List<byte[]> publicNumbers = new ArrayList<>();

	public PgpPublicKey()
	{
		init(6, false);
		created = CryptoUtil.now() / 1000;
	}

	/** Loads a whole key packet (header and body); a secret key packet gives its public part. */
	public void load(byte[] raw, int length)
	{
		int[] h = KeyRingWriter.header(raw, 0, length < raw.length ? raw.length : length);
		init(keyTag(h[0]), h[3] == 1);
		int bodyLength = Math.min(h[2], length - h[1]);
		setInput(ByteUtils.copy(raw, h[1], bodyLength), bodyLength);
		ensureRead();
		markModified();
	}

	/** The tag this class keeps for a key packet tag: public keys keep public tags. */
	protected int keyTag(int tag)
	{
		return tag == 5 ? 6 : tag == 7 ? 14 : tag;
	}

	public void copyFrom(PgpPublicKey source)
	{
		byte[] raw = source.rawData();
		load(raw, raw.length);
	}

	@Override
	protected void readContent() throws ParseException
	{
		version = readNumber(1);
		created = readNumber(4) & 0xFFFFFFFFL;
		if (version <= 3)
			validDays = readNumber(2);
		algorithm = readNumber(1);
		publicNumbers.clear();
		if (algorithm == 18 || algorithm == 19 || algorithm == 22) {
			GrowableBuffer oid = new GrowableBuffer();
			readInto(oid, readNumber(1));
			curveOid = oid.getBytes();
		}
		for (int i = 0; i < numberCount(algorithm); i++) {
			GrowableBuffer mpi = new GrowableBuffer();
			readMpi(mpi);
			publicNumbers.add(mpi.getBytes());
		}
		if (algorithm == 18) {
			GrowableBuffer params = new GrowableBuffer();
			readInto(params, readNumber(1));
			kdf = params.getBytes();
		}
	}

	private static int numberCount(int algorithm)
	{
		switch (algorithm) {
		case 1: case 2: case 3: return 2;
		case 16: case 20: return 3;
		case 17: return 4;
		case 18: case 19: case 22: return 1;
		default: throw new ParseException(109, "Unsupported public key algorithm: " + CryptoUtil.algorithmName(algorithm));
		}
	}

	@Override
	protected void writeContent(GrowableBuffer buf) throws ParseException
	{
		writePublic(buf);
	}

	protected void writePublic(GrowableBuffer buf)
	{
		writeNumber(buf, version, 1);
		writeNumber(buf, (int)created, 4);
		if (version <= 3)
			writeNumber(buf, validDays, 2);
		writeNumber(buf, algorithm, 1);
		if (curveOid.length > 0) {
			writeNumber(buf, curveOid.length, 1);
			buf.append(curveOid);
		}
		for (byte[] mpi : publicNumbers)
			writeMpi(buf, mpi);
		if (algorithm == 18) {
			writeNumber(buf, kdf.length, 1);
			buf.append(kdf);
		}
	}

	/** A multiprecision integer: its bit count in two bytes, then its bytes without leading zeros. */
	protected void writeMpi(GrowableBuffer buf, byte[] value)
	{
		byte[] v = Primitives.toUnsignedBytes(new java.math.BigInteger(1, value));
		writeNumber(buf, new java.math.BigInteger(1, v).bitLength(), 2);
		buf.append(v);
	}

	/** The body of the public key packet. */
	public byte[] publicKeyData()
	{
		ensureRead();
		GrowableBuffer buf = new GrowableBuffer();
		writePublic(buf);
		return buf.getBytes();
	}

	/** The length of the packet as a public key packet: its header and the public body. */
	public int publicPacketLength()
	{
		byte[] raw = rawData();
		return KeyRingWriter.header(raw, 0, raw.length)[1] + publicKeyData().length;
	}

	/** The v4 fingerprint (SHA-1 over 0x99, the two-byte length and the body), or the v3 one (MD5 of n and e). */
	public byte[] fingerprintBytes()
	{
		ensureRead();
		if (version <= 3) {
			GrowableBuffer buf = new GrowableBuffer();
			buf.append(publicNumbers.get(0));
			buf.append(publicNumbers.get(1));
			return PlatformDigest.digest("MD5", buf.getBytes());
		}
		return PlatformDigest.digest("SHA1", hashPrefix());
	}

	/** The key as it is hashed for signatures: 0x99, the two-byte body length and the body. */
	public byte[] hashPrefix()
	{
		byte[] body = publicKeyData();
		GrowableBuffer buf = new GrowableBuffer();
		buf.append((byte)0x99);
		writeNumber(buf, body.length, 2);
		buf.append(body);
		return buf.getBytes();
	}

	public void writeFingerprint(GrowableBuffer writer)
	{
		writer.append(fingerprintBytes());
	}

	/** The key id: the low 64 bits of the fingerprint (v4) or of the modulus (v3). */
	public void writeKeyId(GrowableBuffer writer)
	{
		byte[] source = version <= 3 ? publicNumbers.get(0) : fingerprintBytes();
		writer.write(source, source.length - 8, 8);
	}

	public int version()
	{
		ensureRead();
		return version;
	}

	public void setVersion(int version)
	{
		markModified();
		this.version = version;
	}

	/** The creation time in milliseconds since 1970. */
	public long creationTime()
	{
		ensureRead();
		return created * 1000;
	}

	public int validDays()
	{
		ensureRead();
		return validDays;
	}

	public void setValidDays(int days)
	{
		markModified();
		validDays = days;
	}

	public int algorithm()
	{
		ensureRead();
		return algorithm;
	}

	/** The capabilities the algorithm allows as key flags: certify and sign 0x03, encrypt 0x0C. */
	public int flags()
	{
		int alg = algorithm();
		return alg == 1 ? 0x0F : alg == 2 || alg == 16 || alg == 18 ? 0x0C : 0x03;
	}

	/** The length in bytes of the first public number (the RSA modulus, the DSA or ElGamal prime). */
	public int modulusLength()
	{
		ensureRead();
		return publicNumbers.get(0).length;
	}

	/** The curve by its OID bytes (RFC 6637 11). */
	public void setCurveId(int curveId)
	{
		markModified();
		curveOid = CryptoUtil.curveOid(curveId);
	}

	public byte[] kdfParams()
	{
		ensureRead();
		return kdf;
	}

	public int kdfParamsLength()
	{
		return kdfParams().length;
	}

	/** The public numbers one after another as multiprecision integers. */
	public byte[] secretKeyData()
	{
		ensureRead();
		GrowableBuffer buf = new GrowableBuffer();
		for (byte[] mpi : publicNumbers)
			writeMpi(buf, mpi);
		return buf.getBytes();
	}

	public void writeKeyPacket(GrowableBuffer writer)
	{
		writer.append(rawData());
	}

	/** The key packet followed by the user id packet. */
	public void writeForUserId(String userId, GrowableBuffer writer)
	{
		writeKeyPacket(writer);
		UserIdPacket uid = new UserIdPacket();
		uid.setUserId(userId);
		writer.append(uid.rawData());
	}

	/** 1 for a primary key packet, 0 for a subkey. */
	public int primaryFlag()
	{
		return packetType() == 5 || packetType() == 6 ? 1 : 0;
	}
}
