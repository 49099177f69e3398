/*
 * Settings record with numbered field slots. The setters write slots 0 through 4, and the getters
 * read slots 2, 3, 4 and 9. A new block starts with slot 4 set from toUnsignedValue(16L) and with
 * format 192.
 */
package SyviTra;

import java.util.Hashtable;

class OptionsBlock extends BaseSettingsRecord {
	public long getUint32() {
		return asLong(getField(2), 4294967295L);
	}

	public int getUint16() {
		return asInt(getField(3), 0xffff);
	}

	public long getInt64() {
		return asLong(getField(4), 0L);
	}

	public Hashtable getTable() {
		return asTable(getField(9));
	}

	public void setPlainString(String str) {
		setField(fromString(str), 0);
	}

	public void setSecureString(String str) {
		setField(fromString(str), 1);
	}

	public void setLongValue(long val) {
		setField(longValue(val), 2);
	}

	public void setIntValue(int val) {
		setField(fromInt(val), 3);
	}

	public void setUnsignedLongValue(long val) {
		setField(longValue(val), 4);
	}

	public OptionsBlock() {
		setUnsignedLongValue(toUnsignedValue(16L));
		setFormat(192);
	}

}
