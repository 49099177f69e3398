package SyviTra;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.RSAPrivateKeySpec;
import java.security.spec.RSAPublicKeySpec;
import java.util.ArrayList;
import java.util.List;
import org.bouncycastle.crypto.params.Ed25519PrivateKeyParameters;
import org.bouncycastle.crypto.params.Ed25519PublicKeyParameters;
import org.bouncycastle.crypto.signers.Ed25519Signer;

/**
 * An OpenPGP version 4 signature packet (RFC 4880 5.2.3, tag 2): type, algorithms, hashed and
 * unhashed subpackets (each held as its type byte and data), the left 16 bits of the hash and the
 * signature numbers. Signing hashes the signed parts (keys as 0x99, two-byte length and body, user
 * ids as 0xB4, four-byte length and text), the hashed part of the packet and the v4 trailer
 * (RFC 4880 5.2.4); RSA signs the DigestInfo of the hash (PKCS#1 v1.5), EdDSA (Ed25519, with
 * Bouncy Castle) the hash itself.
 */
class SignaturePacket extends ChecksumReader
{
	private static final String[] HASH_OIDS = { null, null, "1.3.14.3.2.26", null, null, null, null, null,
		"2.16.840.1.101.3.4.2.1", "2.16.840.1.101.3.4.2.2", "2.16.840.1.101.3.4.2.3", "2.16.840.1.101.3.4.2.4" };
	private static final String[] COMPRESSIONS = { "Uncompressed", "ZIP", "ZLIB", "BZip2" };

	private int version = 4;
	private int type;
	private int keyAlgorithm;
	private int hashAlgorithm = 8;
	private List<byte[]> hashed = new ArrayList<>();
	private List<byte[]> unhashed = new ArrayList<>();
	private byte[] left16 = new byte[2];
	private List<byte[]> numbers = new ArrayList<>();
	private byte[] issuer;
	private byte[] revoker;
	private boolean sensitive;

	public SignaturePacket()
	{
		init(2, false);
	}

	@Override
	protected void readContent() throws ParseException
	{
		version = readNumber(1);
		if (version != 4)
			throw new ParseException(117, "Unsupported signature version: " + version);
		type = readNumber(1);
		keyAlgorithm = readNumber(1);
		hashAlgorithm = readNumber(1);
		hashed = readSubpackets(readNumber(2));
		unhashed = readSubpackets(readNumber(2));
		GrowableBuffer buf = new GrowableBuffer();
		readInto(buf, 2);
		left16 = buf.getBytes();
		numbers.clear();
		while (remaining() > 0) {
			buf.clear();
			readMpi(buf);
			numbers.add(buf.getBytes());
		}
	}

	private List<byte[]> readSubpackets(int length)
	{
		GrowableBuffer area = new GrowableBuffer();
		readInto(area, length);
		byte[] data = area.getBytes();
		List<byte[]> result = new ArrayList<>();
		for (int i = 0; i < data.length;) {
			int n = data[i++] & 0xff;
			if (n >= 192 && n < 255)
				n = ((n - 192) << 8) + (data[i++] & 0xff) + 192;
			else if (n == 255) {
				n = new BigInteger(1, ByteUtils.copy(data, i, 4)).intValue();
				i += 4;
			}
			if (n < 1 || i + n > data.length)
				throw new ParseException(105, CryptoUtil.errorMessage(105));
			result.add(ByteUtils.copy(data, i, n));
			i += n;
		}
		return result;
	}

	@Override
	protected void writeContent(GrowableBuffer buf) throws ParseException
	{
		buf.append(hashedPart());
		writeArea(buf, unhashed);
		buf.append(left16);
		for (byte[] mpi : numbers) {
			writeNumber(buf, new BigInteger(1, mpi).bitLength(), 2);
			buf.append(mpi);
		}
	}

	private void writeArea(GrowableBuffer buf, List<byte[]> area)
	{
		GrowableBuffer data = new GrowableBuffer();
		for (byte[] sub : area) {
			if (sub.length < 192)
				writeNumber(data, sub.length, 1);
			else if (sub.length < 8384)
				writeNumber(data, sub.length - 192 + 0xC000, 2);
			else {
				data.append((byte)0xFF);
				writeNumber(data, sub.length, 4);
			}
			data.append(sub);
		}
		writeNumber(buf, data.length(), 2);
		buf.append(data.getBytes());
	}

	/** Version, type, algorithms and the hashed subpackets: the part the hash covers. */
	private byte[] hashedPart()
	{
		GrowableBuffer buf = new GrowableBuffer();
		writeNumber(buf, version, 1);
		writeNumber(buf, type, 1);
		writeNumber(buf, keyAlgorithm, 1);
		writeNumber(buf, hashAlgorithm, 1);
		writeArea(buf, hashed);
		return buf.getBytes();
	}

	/** The data of the first subpacket of the type, hashed ones first; null if none. */
	private byte[] subpacket(int kind)
	{
		ensureRead();
		for (List<byte[]> area : List.of(hashed, unhashed))
			for (byte[] sub : area)
				if ((sub[0] & 0x7f) == kind)
					return ByteUtils.copy(sub, 1, sub.length - 1);
		return null;
	}

	/** Replaces the hashed subpacket of the type. */
	private void setSubpacket(int kind, byte[] data)
	{
		markModified();
		hashed.removeIf(sub -> (sub[0] & 0x7f) == kind);
		GrowableBuffer sub = new GrowableBuffer();
		sub.append((byte)kind);
		sub.append(data);
		hashed.add(sub.getBytes());
	}

	private static byte[] number(long value, int count)
	{
		byte[] result = new byte[count];
		for (int i = 0; i < count; i++)
			result[i] = (byte)(value >>> 8 * (count - 1 - i));
		return result;
	}

	private static byte[] join(byte[]... parts)
	{
		GrowableBuffer buf = new GrowableBuffer();
		for (byte[] part : parts)
			buf.append(part);
		return buf.getBytes();
	}

	private static int toInt(byte[] data)
	{
		return data == null ? 0 : new BigInteger(1, data).intValue();
	}

	public boolean hasSubpacket(int kind)
	{
		return subpacket(kind) != null;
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

	public int signatureType()
	{
		ensureRead();
		return type;
	}

	public void setSignatureType(int type)
	{
		markModified();
		this.type = type;
	}

	public void setSignatureClass(int type)
	{
		setSignatureType(type);
	}

	public void setHashAlgorithm(int id)
	{
		markModified();
		hashAlgorithm = id;
	}

	public void setKeyAlgorithm(int id)
	{
		markModified();
		keyAlgorithm = id;
	}

	/** Marks a user id certification as the primary user id (subpacket 25). */
	public void setFlag(int signatureType, boolean primary)
	{
		if (primary && signatureType >= 16 && signatureType <= 19)
			setSubpacket(25, new byte[] { 1 });
	}

	/** The key id to name as issuer instead of the signing key's. */
	public void setIssuer(byte[] keyId)
	{
		issuer = keyId.length > 0 ? keyId : null;
	}

	public void setKeyFlags(int flags)
	{
		setSubpacket(27, new byte[] { (byte)flags });
	}

	public boolean hasKeyFlags()
	{
		return hasSubpacket(27);
	}

	public int keyFlags()
	{
		byte[] flags = subpacket(27);
		return flags == null || flags.length == 0 ? 0 : flags[0] & 0xff;
	}

	/** Bit n for a certification of type 0x10 + n. */
	public int certificationFlags()
	{
		int t = signatureType();
		return t >= 16 && t <= 19 ? 1 << (t - 16) : 0;
	}

	/** Seconds after the key's creation it expires, 0 for never; none is written for 0. */
	public void setKeyExpiration(int seconds)
	{
		if (seconds != 0)
			setSubpacket(9, number(seconds, 4));
	}

	public int keyExpiration()
	{
		return toInt(subpacket(9));
	}

	public long creationTime()
	{
		return (toInt(subpacket(2)) & 0xFFFFFFFFL) * 1000;
	}

	public void setReasonCode(int code)
	{
		byte[] reason = subpacket(29);
		setSubpacket(29, join(new byte[] { (byte)code }, reason == null ? BaseKey.EMPTY : ByteUtils.copy(reason, 1, reason.length - 1)));
	}

	public void setReasonText(String text)
	{
		byte[] reason = subpacket(29);
		setSubpacket(29, join(new byte[] { reason == null ? 0 : reason[0] }, (text == null ? "" : text).getBytes(StandardCharsets.UTF_8)));
	}

	/** The revocation reason code (subpacket 29), 0 if none. */
	public int reasonCode()
	{
		byte[] reason = subpacket(29);
		return reason == null ? 0 : reason[0] & 0xff;
	}

	public String reasonText()
	{
		byte[] reason = subpacket(29);
		return reason == null ? "" : new String(reason, 1, reason.length - 1, StandardCharsets.UTF_8);
	}

	public void setRevokerFingerprint(byte[] fingerprint, int length)
	{
		revoker = ByteUtils.copy(fingerprint, 0, length);
	}

	public void setSensitive(boolean sensitive)
	{
		this.sensitive = sensitive;
	}

	/** The fingerprint of the designated revoker (subpacket 12), empty if none. */
	public byte[] revokerFingerprint()
	{
		byte[] data = subpacket(12);
		return data == null ? BaseKey.EMPTY : ByteUtils.copy(data, 2, data.length - 2);
	}

	public void setRevocable(boolean revocable)
	{
		setSubpacket(7, new byte[] { (byte)(revocable ? 1 : 0) });
	}

	/** Embeds a whole signature packet (subpacket 32 holds its body). */
	public void setEmbeddedSignature(byte[] raw, int length)
	{
		int[] h = KeyRingWriter.header(raw, 0, length);
		byte[] body = ByteUtils.copy(raw, h[1], h[2]);
		markModified();
		GrowableBuffer sub = new GrowableBuffer();
		sub.append((byte)32);
		sub.append(body);
		unhashed.add(sub.getBytes());
	}

	/** The issuer key id (subpacket 16), or the low 8 bytes of the issuer fingerprint (33). */
	public byte[] issuerKeyId()
	{
		byte[] id = subpacket(16);
		if (id != null)
			return id;
		byte[] fingerprint = subpacket(33);
		return fingerprint == null ? new byte[8] : ByteUtils.copy(fingerprint, fingerprint.length - 8, 8);
	}

	public void writePreferredCiphers(GrowableBuffer writer)
	{
		byte[] ids = subpacket(11);
		for (int i = 0; ids != null && i < ids.length; i++)
			appendName(writer, CryptoUtil.cipherName(ids[i] & 0xff));
	}

	public void writePreferredHashes(GrowableBuffer writer)
	{
		byte[] ids = subpacket(21);
		for (int i = 0; ids != null && i < ids.length; i++)
			appendName(writer, CryptoUtil.hashName(ids[i] & 0xff));
	}

	public void writePreferredCompression(GrowableBuffer writer)
	{
		byte[] ids = subpacket(22);
		for (int i = 0; ids != null && i < ids.length; i++)
			appendName(writer, (ids[i] & 0xff) < COMPRESSIONS.length ? COMPRESSIONS[ids[i] & 0xff] : "Unknown(" + (ids[i] & 0xff) + ")");
	}

	/** The key server preferences (subpacket 23) as "0x" and hex. */
	public void writeKeyPreferences(GrowableBuffer writer)
	{
		byte[] prefs = subpacket(23);
		writer.append("0x");
		CryptoUtil.appendHex(prefs, prefs.length, writer);
	}

	private static void appendName(GrowableBuffer writer, String name)
	{
		if (writer.length() > 0)
			writer.append(", ");
		writer.append(name);
	}

	/** Signs a document whose data the hash already holds; skipHiddenData leaves out the unhashed issuer. */
	public void signData(PgpSecretKey key, String passphrase, boolean skipHiddenData, PlatformDigest hash)
	{
		sign(key, passphrase, hash, skipHiddenData);
	}

	public boolean verifyData(PgpPublicKey signer, PlatformDigest hash)
	{
		return verifyHash(signer, hash);
	}

	/** Certifies another key's user id. */
	public void certifyUserId(PgpSecretKey signer, PgpPublicKey target, String passphrase, UserIdPacket userId)
	{
		sign(signer, passphrase, digest(target, userId), false);
	}

	public void signUserId(PgpSecretKey key, String passphrase, UserIdPacket userId)
	{
		certifyUserId(key, key, passphrase, userId);
	}

	public boolean verifyCertification(PgpPublicKey signer, PgpPublicKey target, ChecksumReader userId)
	{
		return verifyHash(signer, digest(target, userId));
	}

	/** Signs a key: a binding (0x18, 0x19) or subkey revocation (0x28) covers the signer's key and the target, others the target. */
	public void signKey(PgpSecretKey signer, String passphrase, PgpPublicKey target)
	{
		sign(signer, passphrase, keyDigest(signer, target), false);
	}

	/** The primary key binding (0x19) made by the subkey over the primary key and the subkey. */
	public void crossSign(PgpSecretKey subkey, PgpSecretKey primaryKey, String passphrase, PgpPublicKey target)
	{
		sign(subkey, passphrase, digest(primaryKey, target), false);
	}

	public void signRevocation(PgpSecretKey revoker, PgpPublicKey primaryKey, String passphrase, PgpPublicKey target)
	{
		sign(revoker, passphrase, keyDigest(primaryKey, target), false);
	}

	/** Verifies a key signature made by the signer over the primary key (and the target for subkey types). */
	public boolean verifyKey(PgpPublicKey signer, PgpPublicKey primaryKey, PgpPublicKey target)
	{
		return verifyHash(signer, keyDigest(primaryKey, target));
	}

	private PlatformDigest keyDigest(PgpPublicKey primaryKey, PgpPublicKey target)
	{
		int t = signatureType();
		return t == 24 || t == 25 || t == 40 ? digest(primaryKey, target) : digest(target);
	}

	/** A new hash of the signature's algorithm over keys (0x99 form) and user ids (0xB4 form) or attributes (0xD1 form). */
	private PlatformDigest digest(ChecksumReader... parts)
	{
		try {
			PlatformDigest digest = CryptoUtil.createDigest(hashAlgorithm);
			for (ChecksumReader part : parts) {
				byte[] data;
				if (part instanceof PgpPublicKey)
					data = ((PgpPublicKey)part).hashPrefix();
				else {
					byte[] raw = part.rawData();
					int[] h = KeyRingWriter.header(raw, 0, raw.length);
					data = join(new byte[] { (byte)(h[0] == 17 ? 0xD1 : 0xB4) }, number(h[2], 4), ByteUtils.copy(raw, h[1], h[2]));
				}
				digest.update(data, 0, data.length);
			}
			return digest;
		}
		catch (CipherException e) {
			throw new ParseException(e, 112, e.getMessage());
		}
	}

	/** The final hash: the hashed part and the trailer added to what the digest holds. */
	private byte[] finish(PlatformDigest digest)
	{
		byte[] part = hashedPart();
		digest.update(part, 0, part.length);
		byte[] trailer = join(new byte[] { 4, (byte)0xFF }, number(part.length, 4));
		digest.update(trailer, 0, trailer.length);
		return digest.digest();
	}

	private byte[] digestInfo(byte[] hash)
	{
		if (hashAlgorithm >= HASH_OIDS.length || HASH_OIDS[hashAlgorithm] == null)
			throw new ParseException(112, "Unsupported hash algorithm: " + CryptoUtil.hashName(hashAlgorithm));
		try {
			return new org.bouncycastle.asn1.x509.DigestInfo(new org.bouncycastle.asn1.x509.AlgorithmIdentifier(
				new org.bouncycastle.asn1.ASN1ObjectIdentifier(HASH_OIDS[hashAlgorithm]), org.bouncycastle.asn1.DERNull.INSTANCE), hash).getEncoded();
		}
		catch (java.io.IOException e) {
			throw new ParseException(e);
		}
	}

	private static void checkAlgorithm(int algorithm)
	{
		if (algorithm != 1 && algorithm != 3 && algorithm != 22)
			throw new ParseException(109, "Unsupported public key algorithm: " + CryptoUtil.algorithmName(algorithm));
	}

	/** The value left-padded with zeros to the length. */
	private static byte[] fixed(byte[] value, int length)
	{
		byte[] result = new byte[Math.max(value.length, length)];
		System.arraycopy(value, 0, result, result.length - value.length, value.length);
		return result;
	}

	private void sign(PgpSecretKey key, String passphrase, PlatformDigest digest, boolean skipIssuer)
	{
		ensureRead();
		checkAlgorithm(key.algorithm());
		keyAlgorithm = key.algorithm();
		byte[] secret = key.secretNumber(passphrase);
		setSubpacket(2, number(CryptoUtil.now() / 1000, 4));
		if (revoker != null)
			setSubpacket(12, join(new byte[] { (byte)(sensitive ? 0xC0 : 0x80), (byte)key.algorithm() }, revoker));
		unhashed.removeIf(sub -> sub[0] == 16);
		if (!skipIssuer) {
			GrowableBuffer id = new GrowableBuffer();
			if (issuer != null)
				id.append(issuer);
			else
				key.writeKeyId(id);
			unhashed.add(join(new byte[] { 16 }, id.getBytes()));
		}
		byte[] hash = finish(digest);
		numbers.clear();
		if (keyAlgorithm == 22) {
			// EdDSA signs the hash value; R and S are two numbers (RFC 9580 5.2.3.3)
			Ed25519Signer signer = new Ed25519Signer();
			signer.init(true, new Ed25519PrivateKeyParameters(fixed(secret, 32), 0));
			signer.update(hash, 0, hash.length);
			byte[] value = signer.generateSignature();
			numbers.add(Primitives.toUnsignedBytes(new BigInteger(1, ByteUtils.copy(value, 0, 32))));
			numbers.add(Primitives.toUnsignedBytes(new BigInteger(1, ByteUtils.copy(value, 32, 32))));
		}
		else {
			try {
				Signature signer = Signature.getInstance("NONEwithRSA");
				signer.initSign(KeyFactory.getInstance("RSA").generatePrivate(
						new RSAPrivateKeySpec(new BigInteger(1, key.publicNumbers.get(0)), new BigInteger(1, secret))));
				signer.update(digestInfo(hash));
				numbers.add(Primitives.toUnsignedBytes(new BigInteger(1, signer.sign())));
			}
			catch (java.security.GeneralSecurityException e) {
				throw new ParseException(e, 124, "Cannot create signature. " + e.getMessage());
			}
		}
		left16 = ByteUtils.copy(hash, 0, 2);
	}

	private boolean verifyHash(PgpPublicKey key, PlatformDigest digest)
	{
		checkAlgorithm(key.algorithm());
		byte[] hash = finish(digest);
		if (hash[0] != left16[0] || hash[1] != left16[1])
			return false;
		if (key.algorithm() == 22) {
			byte[] point = key.publicNumbers.get(0);
			if (numbers.size() != 2 || point.length != 33 || point[0] != 0x40)
				return false;
			Ed25519Signer verifier = new Ed25519Signer();
			verifier.init(false, new Ed25519PublicKeyParameters(point, 1));
			verifier.update(hash, 0, hash.length);
			return verifier.verifySignature(join(fixed(numbers.get(0), 32), fixed(numbers.get(1), 32)));
		}
		if (numbers.size() != 1)
			return false;
		try {
			Signature verifier = Signature.getInstance("NONEwithRSA");
			verifier.initVerify(KeyFactory.getInstance("RSA").generatePublic(new RSAPublicKeySpec(
					new BigInteger(1, key.publicNumbers.get(0)), new BigInteger(1, key.publicNumbers.get(1)))));
			verifier.update(digestInfo(hash));
			return verifier.verify(fixed(numbers.get(0), key.publicNumbers.get(0).length));
		}
		catch (java.security.GeneralSecurityException e) {
			return false;
		}
	}
}
