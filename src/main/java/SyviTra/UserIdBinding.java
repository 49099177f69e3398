package SyviTra;

import java.util.Vector;

/**
 * A user id packet with its self-certifications and certifications by other keys. The latest
 * self-certification gives the key's flags, expiry and preferences. Order 2 marks a signature made
 * here, 0 one read.
 */
class UserIdBinding implements Cloneable
{
	private UserIdPacket packet;
	private Vector<SignaturePacket> selfSignatures = new Vector<>();
	private Vector<SignaturePacket> certifications = new Vector<>();
	private Vector<Integer> selfOrders = new Vector<>();

	public void setUserIdPacket(UserIdPacket packet)
	{
		this.packet = packet;
	}

	public UserIdPacket packet()
	{
		return packet;
	}

	public String userId()
	{
		return packet.userId();
	}

	public void addSelfSignature(SignaturePacket signature, int order)
	{
		selfSignatures.add(signature);
		selfOrders.add(order);
	}

	public void addCertification(SignaturePacket signature, int order)
	{
		certifications.add(signature);
	}

	/** The latest self-certification, or null. */
	private SignaturePacket latest()
	{
		SignaturePacket best = null;
		for (SignaturePacket s : selfSignatures)
			if (best == null || s.creationTime() >= best.creationTime())
				best = s;
		return best;
	}

	public boolean hasKeyFlags()
	{
		return latest() != null && latest().hasKeyFlags();
	}

	public int keyFlags()
	{
		return latest() == null ? 0 : latest().keyFlags();
	}

	public int certificationFlags()
	{
		return latest() == null ? 0 : latest().certificationFlags();
	}

	public int expirationSeconds()
	{
		return latest() == null ? 0 : latest().keyExpiration();
	}

	/** Whether this user id is marked primary (subpacket 25) where the other is not, or is certified later. */
	public boolean isPreferredOver(UserIdBinding other)
	{
		SignaturePacket mine = latest(), theirs = other.latest();
		if (mine == null)
			return false;
		if (theirs == null || mine.hasSubpacket(25) != theirs.hasSubpacket(25))
			return theirs == null || mine.hasSubpacket(25);
		return mine.creationTime() > theirs.creationTime();
	}

	public void writePreferredCiphers(GrowableBuffer writer)
	{
		if (latest() != null && latest().hasSubpacket(11))
			latest().writePreferredCiphers(writer);
		else
			writer.append(CryptoUtil.defaultCiphers());
	}

	public void writePreferredHashes(GrowableBuffer writer)
	{
		if (latest() != null && latest().hasSubpacket(21))
			latest().writePreferredHashes(writer);
		else
			writer.append(CryptoUtil.defaultHashes());
	}

	public void writePreferredCompression(GrowableBuffer writer)
	{
		if (latest() != null && latest().hasSubpacket(22))
			latest().writePreferredCompression(writer);
		else
			writer.append(CryptoUtil.defaultCompression());
	}

	public void writeKeyPreferences(GrowableBuffer writer)
	{
		if (latest() != null && latest().hasSubpacket(23))
			latest().writeKeyPreferences(writer);
		else
			writer.append(KeyPrefs.DEFAULTS);
	}

	/** Signs the self-certifications again with the key. */
	public void sign(PgpSecretKey key, String passphrase, int hashId)
	{
		for (SignaturePacket s : selfSignatures) {
			s.setHashAlgorithm(hashId);
			s.signUserId(key, passphrase, packet);
		}
	}

	/** Checks the read self-certifications against the primary key. */
	public void verify(PgpPublicKey primaryKey)
	{
		for (int i = 0; i < selfSignatures.size(); i++)
			if (selfOrders.get(i) == 0 && !selfSignatures.get(i).verifyCertification(primaryKey, primaryKey, packet))
				throw new ParseException(120, "Invalid user id signature: " + userId());
	}

	public void collectSignatures(Vector out)
	{
		out.addAll(selfSignatures);
		out.addAll(certifications);
	}

	@Override
	public Object clone() throws CloneNotSupportedException
	{
		UserIdBinding copy = (UserIdBinding)super.clone();
		copy.selfSignatures = new Vector<>(selfSignatures);
		copy.selfOrders = new Vector<>(selfOrders);
		copy.certifications = new Vector<>(certifications);
		return copy;
	}
}
