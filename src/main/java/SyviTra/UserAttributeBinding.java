package SyviTra;

import java.util.Vector;

/**
 * A user attribute packet with the signatures that follow it.
 */
class UserAttributeBinding implements Cloneable
{
	private UserAttributePacket packet;
	private Vector<SignaturePacket> signatures = new Vector<>();

	public void setAttributePacket(UserAttributePacket packet)
	{
		this.packet = packet;
	}

	public UserAttributePacket packet()
	{
		return packet;
	}

	public void addSignature(SignaturePacket signature)
	{
		signatures.add(signature);
	}

	public void collectSignatures(Vector out)
	{
		out.addAll(signatures);
	}

	@Override
	public Object clone() throws CloneNotSupportedException
	{
		UserAttributeBinding copy = (UserAttributeBinding)super.clone();
		copy.signatures = new Vector<>(signatures);
		return copy;
	}
}
