package SyviTra;

/**
 * Hash algorithm names and their object identifiers.
 */
class HashOids {
	private static final String[][] HASHES = {
		{ "sha1", "1.3.14.3.2.26" },
		{ "sha256", "2.16.840.1.101.3.4.2.1" },
		{ "sha384", "2.16.840.1.101.3.4.2.2" },
		{ "sha512", "2.16.840.1.101.3.4.2.3" },
		{ "sha224", "2.16.840.1.101.3.4.2.4" },
		{ "md5", "1.2.840.113549.2.5" },
	};

	private static String key(String name) {
		return name.toLowerCase().replace("-", "");
	}

	public static String toOid(String name) {
		for (String[] h : HASHES) {
			if (h[0].equals(key(name))) {
				return h[1];
			}
		}
		throw new ParseException(202, "Unsupported hash algorithm: " + name);
	}

	public static String toName(String oid) {
		for (String[] h : HASHES) {
			if (h[1].equals(oid)) {
				return h[0];
			}
		}
		throw new ParseException(202, "Unsupported hash algorithm: " + oid);
	}

	/** The JDK's name of a hash: "SHA-256" for "sha256". */
	static String jcaName(String name) {
		String k = key(name);
		return k.startsWith("sha") ? "SHA-" + k.substring(3) : k.toUpperCase();
	}
}
