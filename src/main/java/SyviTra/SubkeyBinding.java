package SyviTra;

import java.util.Vector;

/**
 * A subkey with its binding signatures (type 0x18, and 0x19 read alone) and revocations (0x28).
 */
class SubkeyBinding
{
	private PgpPublicKey key;
	private Vector<SignaturePacket> bindings = new Vector<>();
	private Vector<SignaturePacket> revocations = new Vector<>();

	public PgpPublicKey key()
	{
		return key;
	}

	public void setKey(PgpPublicKey key)
	{
		this.key = key;
	}

	public void addBindingSignature(SignaturePacket signature)
	{
		bindings.add(signature);
	}

	public void addRevocationSignature(SignaturePacket signature)
	{
		revocations.add(signature);
	}

	/** Creates a new secret subkey protected like the primary key with the password. */
	public void generate(int curveId, int params, byte keyType, int expireTime, String password, PgpSecretKey primaryKey)
	{
		PgpSecretSubkey subkey = new PgpSecretSubkey();
		subkey.generate(keyType, params);
		subkey.setVersion(primaryKey.version());
		if (curveId >= 0)
			subkey.setCurveId(curveId);
		subkey.setS2kUsage(primaryKey.s2kUsage());
		subkey.setPassword(password);
		key = subkey;
	}

	public int algorithm()
	{
		return key.algorithm();
	}

	private SignaturePacket binding()
	{
		for (SignaturePacket s : bindings)
			if (s.signatureType() == 24)
				return s;
		return null;
	}

	public boolean hasKeyFlags()
	{
		return binding() != null && binding().hasKeyFlags();
	}

	public int keyFlags()
	{
		return binding() == null ? 0 : binding().keyFlags();
	}

	public boolean isRevoked()
	{
		return revocations.size() > 0;
	}

	/** Whether the binding's key expiration has passed. */
	public boolean isExpired()
	{
		long expire = binding() == null ? 0 : binding().keyExpiration() & 0xFFFFFFFFL;
		return expire != 0 && CryptoUtil.now() > key.creationTime() + expire * 1000;
	}

	public String keyId()
	{
		GrowableBuffer id = new GrowableBuffer(), hex = new GrowableBuffer();
		key.writeKeyId(id);
		CryptoUtil.appendHex(id.getBytes(), id.length(), hex);
		return hex.getText();
	}

	public String fingerprint()
	{
		GrowableBuffer hex = new GrowableBuffer();
		byte[] fingerprint = key.fingerprintBytes();
		CryptoUtil.appendHex(fingerprint, fingerprint.length, hex);
		return hex.getText();
	}

	public boolean hasSecretKey()
	{
		return key.packetType() == 7;
	}

	/** Copies the key packet, and the signatures too when withSignatures. */
	public void copyTo(SubkeyBinding target, boolean withSignatures)
	{
		target.key = hasSecretKey() ? new PgpSecretSubkey() : new PgpPublicKey();
		target.key.copyFrom(key);
		if (withSignatures)
			copySignaturesTo(target);
	}

	public void copySignaturesTo(SubkeyBinding target)
	{
		target.bindings = new Vector<>(bindings);
		target.revocations = new Vector<>(revocations);
	}

	public void collectSignatures(Vector out)
	{
		out.addAll(bindings);
		out.addAll(revocations);
	}

	/** Signs the binding signatures again with the primary key. */
	public void sign(PgpSecretKey primaryKey, String passphrase, int hashId)
	{
		for (SignaturePacket s : bindings)
			if (s.signatureType() == 24) {
				s.setHashAlgorithm(hashId);
				s.signKey(primaryKey, passphrase, key);
			}
	}

	/** Checks the binding and revocation signatures made by the primary key. */
	public void verify(PgpPublicKey primaryKey)
	{
		for (Vector<SignaturePacket> list : java.util.List.of(bindings, revocations))
			for (SignaturePacket s : list)
				if (s.signatureType() != 25 && KeyBinding.isIssuer(primaryKey, s) && !s.verifyKey(primaryKey, primaryKey, key))
					throw new ParseException(120, "Invalid subkey signature: " + keyId());
	}

	/** The file of the secret subkey in the folder: its fingerprint in hex with ".key". */
	public void findKeyFile(String folder, GrowableBuffer out)
	{
		out.append(java.nio.file.Path.of(folder, fingerprint() + ".key").toString());
	}

	/** Takes the source's signatures and the secret subkey packet of the file. */
	public void loadSecret(SubkeyBinding source, String fileName)
	{
		GrowableBuffer data = new GrowableBuffer();
		CryptoUtil.readFile(fileName, data);
		key = new PgpSecretSubkey();
		key.load(data.getBytes(), data.length());
		source.copySignaturesTo(this);
	}
}
