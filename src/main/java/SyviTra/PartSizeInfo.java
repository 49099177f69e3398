package SyviTra;

/**
 * The header section of an AMQP 1.0 message (descriptor 0x70): durable (the primary flag), priority
 * (the width, 4 by default), time to live in milliseconds (the value), first-acquirer (the
 * secondary flag) and delivery count (the index).
 */
class PartSizeInfo extends BaseSettingsRecord {
	PartSizeInfo() {
		setDescriptor(createDescriptor(0x70));
		setFormat(0xc0);
	}

	public boolean isPrimary() {
		return asBoolean(getField(0), false);
	}

	public void setPrimary(boolean durable) {
		setField(booleanValue(durable), 0);
	}

	public int getWidth() {
		return asInt(getField(1), 4);
	}

	public void setWidth(int priority) {
		setField(ofUByte(priority), 1);
	}

	public long getValue() {
		return asLong(getField(2), 0);
	}

	public void setValue(long ttl) {
		setField(ofUInt(ttl), 2);
	}

	public boolean isSecondary() {
		return asBoolean(getField(3), false);
	}

	public void setSecondary(boolean firstAcquirer) {
		setField(booleanValue(firstAcquirer), 3);
	}

	public long getIndex() {
		return asLong(getField(4), 0);
	}

	public void setIndex(long deliveryCount) {
		setField(ofUInt(deliveryCount), 4);
	}
}
