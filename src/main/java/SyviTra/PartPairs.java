package SyviTra;

/**
 * The application properties of an AMQP 1.0 message (descriptor 0x74): a map with string keys,
 * read as a flat list of items, each key followed by its value.
 */
class PartPairs extends BaseSettingsRecord {
	PartPairs() {
		setDescriptor(createDescriptor(0x74));
		setFormat(0xc1);
	}

	public void put(String name, String value) {
		entries().put(name, fromString(value));
	}

	public int count() {
		return entries().size() * 2;
	}

	/** Item 2n is the n-th key, item 2n+1 its value. */
	public BaseSettingsRecord item(int index) {
		java.util.Map.Entry<String, BaseSettingsRecord> e = new java.util.ArrayList<>(entries().entrySet()).get(index / 2);
		return index % 2 == 0 ? fromString(e.getKey()) : e.getValue();
	}
}
