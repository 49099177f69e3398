package SyviTra;

/**
 * Maps a curve's object identifier to the algorithm identifier that key encodings carry: the
 * OpenPGP Ed25519 curve OID becomes the Ed25519 algorithm OID of RFC 8410; others stay as given.
 */
class OidRegistry
{
	public static String lookup(String curveOid)
	{
		if ("1.3.6.1.4.1.11591.15.1".equals(curveOid)) {
			return "1.3.101.112";
		}
		return curveOid;
	}
}
