package SyviTra;

/**
 * One entry of a key collection: a named key, a name/value pair, an encoded key (optionally
 * named), or a name with its type, label and owner. The remaining properties describe the key
 * (algorithm, size, dates, usage, state) as its holder records them.
 */
class KeyEntry {
	private final String name;
	private final String value;
	private byte[] encoded;
	String type;
	String label;
	final String owner;
	String algorithm;
	String format;
	String usage;
	String comment;
	String issuer;
	String expiry;
	String created;
	int flags;
	int size;
	int version;
	boolean primary;
	boolean revoked;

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

	public void setEncoded(byte[] encoded) {
		this.encoded = encoded;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getOwner() {
		return owner;
	}

	public String getAlgorithm() {
		return algorithm;
	}

	public String getFormat() {
		return format;
	}

	public String getUsage() {
		return usage;
	}

	public void setUsage(String usage) {
		this.usage = usage;
	}

	public String getComment() {
		return comment;
	}

	public String getIssuer() {
		return issuer;
	}

	public String getExpiry() {
		return expiry;
	}

	public void setExpiry(String expiry) {
		this.expiry = expiry;
	}

	public String getCreated() {
		return created;
	}

	public int getFlags() {
		return flags;
	}

	public int getSize() {
		return size;
	}

	public int getVersion() {
		return version;
	}

	public boolean isPrimary() {
		return primary;
	}

	public boolean isRevoked() {
		return revoked;
	}
}
