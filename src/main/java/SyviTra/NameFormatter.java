package SyviTra;

import javax.security.auth.x500.X500Principal;

/** Distinguished names for display. */
class NameFormatter {
	/** An RFC 2253 name in the RFC 1779 form (e.g. "CN=Signer, O=Example"). */
	public static String format(String name) {
		return new X500Principal(name).getName(X500Principal.RFC1779);
	}
}
