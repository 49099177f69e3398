package SyviTra;

/**
 * One entry of a key collection: a named key, a name/value pair, an encoded key (optionally
 * named), or a name with its type, label and owner.
 */
class KeyEntry {
	private final String name;
	private final String value;
	private final byte[] encoded;
	final String type;
	final String label;
	final String owner;

	KeyEntry(String name) {
		this(name, (String) null);
	}

	KeyEntry(byte[] encoded) {
		this(encoded, null);
	}

	KeyEntry(String name, String value) {
		this(name, value, null, null, null, null);
	}

	KeyEntry(byte[] encoded, String name) {
		this(name, null, encoded, null, null, null);
	}

	KeyEntry(String name, String type, String label, String owner) {
		this(name, null, null, type, label, owner);
	}

	private KeyEntry(String name, String value, byte[] encoded, String type, String label, String owner) {
		this.name = name;
		this.value = value;
		this.encoded = encoded;
		this.type = type;
		this.label = label;
		this.owner = owner;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}

	public byte[] getEncoded() {
		return encoded;
	}
}
