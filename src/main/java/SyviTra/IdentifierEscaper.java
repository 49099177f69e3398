package SyviTra;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The short names of the directory attribute types (RFC 4514), by their OIDs.
 */
class IdentifierEscaper {
	static final Map<String, String> NAMES = new LinkedHashMap<String, String>();

	static {
		NAMES.put("2.5.4.3", "CN");
		NAMES.put("2.5.4.5", "SERIALNUMBER");
		NAMES.put("2.5.4.6", "C");
		NAMES.put("2.5.4.7", "L");
		NAMES.put("2.5.4.8", "ST");
		NAMES.put("2.5.4.9", "STREET");
		NAMES.put("2.5.4.10", "O");
		NAMES.put("2.5.4.11", "OU");
		NAMES.put("2.5.4.12", "T");
		NAMES.put("1.2.840.113549.1.9.1", "E");
		NAMES.put("0.9.2342.19200300.100.1.1", "UID");
		NAMES.put("0.9.2342.19200300.100.1.25", "DC");
	}

	/** The short name of an OID, or null when it has none. */
	public static String escape(String oid) {
		return NAMES.get(oid);
	}

	/** The OID of a short name (any case); a name that is not one is taken as an OID already. */
	static String oidOf(String name) {
		for (Map.Entry<String, String> e : NAMES.entrySet()) {
			if (e.getValue().equalsIgnoreCase(name))
				return e.getKey();
		}
		return name;
	}
}
