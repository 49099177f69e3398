package SyviTra;

/**
 * A direct-key signature (type 0x1F) of a key ring. Order 2 marks a signature made here, 0 one read.
 */
class SignatureWrapper implements Cloneable
{
	private SignaturePacket signature;
	private int order;

	public SignatureWrapper(SignaturePacket signature)
	{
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

	/** Signs the direct signature again with the key, over the key. */
	public void sign(PgpSecretKey key, String passphrase, int hashId)
	{
		signature.setHashAlgorithm(hashId);
		signature.signKey(key, passphrase, key);
	}

	/** Checks a read self-signature against the primary key; signatures of other keys are not checked. */
	public void verify(PgpPublicKey primaryKey)
	{
		if (order == 0 && KeyBinding.isIssuer(primaryKey, signature)
				&& !signature.verifyKey(primaryKey, primaryKey, primaryKey))
			throw new ParseException(120, "Invalid direct key signature.");
	}

	@Override
	public Object clone() throws CloneNotSupportedException
	{
		return super.clone();
	}
}
