package SyviTra;

/**
 * A column vector of dates in the unit of the field's date type: days since the epoch as 32-bit
 * numbers for DatePartFunction2.UNIT_DAYS, else the columnar format's other date unit,
 * milliseconds since the epoch as 64-bit numbers.
 */
class DateVector extends ValueReader {
	private final short unit;

	public DateVector(StreamContext field, short unit) {
		super(field);
		this.unit = unit;
	}

	@Override
	public Object getObject(int row) throws Exception {
		return unit == DatePartFunction2.UNIT_DAYS ? (Object) source.getInt(row) : (Object) source.getLong(row);
	}
}
