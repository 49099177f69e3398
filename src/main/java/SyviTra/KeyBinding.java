package SyviTra;

/**
 * A signature on the primary key itself, such as a key revocation (type 0x20), with the key it
 * belongs to (none for revocation-only data). Order 2 marks a signature made here, 0 one read.
 */
class KeyBinding implements Cloneable
{
	private PgpPublicKey key;
	private SignaturePacket signature;
	private int order;

	public void init(PgpPublicKey key, SignaturePacket signature)
	{
		this.key = key;
		this.signature = signature;
	}

	public SignaturePacket signature()
	{
		return signature;
	}

	public void setOrder(int order)
	{
		this.order = order;
	}

	public boolean isRevocation()
	{
		return signature.signatureType() == 32;
	}

	/** The revocation reason code. */
	public int revocationFlags()
	{
		return signature.reasonCode();
	}

	public void writeReason(GrowableBuffer writer)
	{
		writer.append(signature.reasonText());
	}

	/** Whether the key was still valid at the time (milliseconds): it was before the signature was made. */
	public boolean isValidAt(long time)
	{
		return time < signature.creationTime();
	}

	/** The issuer key id in hex. */
	public String keyId()
	{
		GrowableBuffer hex = new GrowableBuffer();
		byte[] id = signature.issuerKeyId();
		CryptoUtil.appendHex(id, id.length, hex);
		return hex.getText();
	}

	public void writeKey(GrowableBuffer writer)
	{
		writer.append(signature.issuerKeyId());
	}

	static boolean isIssuer(PgpPublicKey key, SignaturePacket signature)
	{
		GrowableBuffer id = new GrowableBuffer();
		key.writeKeyId(id);
		return id.equalsBytes(signature.issuerKeyId(), 8);
	}

	/** Checks a read self-signature against the primary key; signatures of other keys are not checked. */
	public void verify(PgpPublicKey primaryKey)
	{
		if (order == 0 && primaryKey != null && isIssuer(primaryKey, signature)
				&& !signature.verifyKey(primaryKey, primaryKey, primaryKey))
			throw new ParseException(120, "Invalid key signature.");
	}

	public void writeKeyPacket(GrowableBuffer writer)
	{
		writer.append(signature.rawData());
	}

	public void writeForUserId(String userId, GrowableBuffer writer)
	{
		writeKeyPacket(writer);
	}

	/** Writes the signature packet to the file. */
	public void writeTo(String fileName, int hashId) throws java.io.IOException
	{
		java.nio.file.Files.write(java.nio.file.Path.of(fileName), signature.rawData());
	}

	@Override
	public Object clone() throws CloneNotSupportedException
	{
		return super.clone();
	}
}
