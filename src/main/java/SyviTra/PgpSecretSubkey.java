package SyviTra;

/**
 * An OpenPGP secret subkey packet (RFC 4880 5.5.1.4, tag 7), laid out as a secret key packet.
 */
class PgpSecretSubkey extends PgpSecretKey
{
	public PgpSecretSubkey()
	{
		init(7, false);
	}
}
