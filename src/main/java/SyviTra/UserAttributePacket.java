package SyviTra;

/**
 * An OpenPGP user attribute packet (RFC 4880 5.12, tag 17), kept as it is read.
 */
class UserAttributePacket extends ChecksumReader
{
	public UserAttributePacket()
	{
		init(17, false);
	}
}
