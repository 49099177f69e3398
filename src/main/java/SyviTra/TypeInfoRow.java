package SyviTra;

/**
 * One row of the type-info table (SQLGetTypeInfo): the 19 values in the order of its columns,
 * DATA_TYPE first.
 */
public class TypeInfoRow {
	private final Object[] values = new Object[19];

	/** Copies the 19 values of the row that starts at offset. */
	public void setValues(Object[] rows, int offset) {
		System.arraycopy(rows, offset, values, 0, values.length);
	}

	public Short getDataType() {
		return (Short) values[0];
	}

	public String getTypeName() {
		return (String) values[1];
	}

	public Integer getColumnSize() {
		return (Integer) values[2];
	}

	public String getLiteralPrefix() {
		return (String) values[3];
	}

	public String getLiteralSuffix() {
		return (String) values[4];
	}

	public String getCreateParams() {
		return (String) values[5];
	}

	public Short getNullable() {
		return (Short) values[6];
	}

	public Short getCaseSensitive() {
		return (Short) values[7];
	}

	public Short getSearchable() {
		return (Short) values[8];
	}

	public Short getUnsignedAttribute() {
		return (Short) values[9];
	}

	public Short getFixedPrecScale() {
		return (Short) values[10];
	}

	public Short getAutoUniqueValue() {
		return (Short) values[11];
	}

	public String getLocalTypeName() {
		return (String) values[12];
	}

	public Short getMinimumScale() {
		return (Short) values[13];
	}

	public Short getMaximumScale() {
		return (Short) values[14];
	}

	/** SQL_DATA_TYPE: the verbose type, which differs from DATA_TYPE for dates and intervals. */
	public Short getVerboseType() {
		return (Short) values[15];
	}

	/** SQL_DATETIME_SUB, null for types that are not dates or intervals. */
	public Short getSubcode() {
		return (Short) values[16];
	}

	public Short getNumPrecRadix() {
		return (Short) values[17];
	}

	public Short getIntervalPrecision() {
		return (Short) values[18];
	}
}
