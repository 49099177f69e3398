/*
 * Holds one cached result row. The values array passed in is kept by reference, and a parallel
 * flag array records which slots were written through setValue. getValue returns the stored
 * object, or converts it through the connection's ValueConverter for the requested java.sql.Types
 * code.
 */
package SyviTra;

class ResultSetCacheRow {

	// =================================================================
	// Implementation data
	// =================================================================

	private Object[] values;
	/**
	 * One flag per value, 0 until setValue writes that slot, so values given to the constructor
	 * start unloaded.
	 */
	private byte[] loaded;
	private ParameterRegistry connection;

	// =================================================================
	// Class data
	// =================================================================

	private final static byte LOADED = (byte) 1;

	// =================================================================
	// Public members
	// =================================================================

	/** Creates row cache for result set. */
	public ResultSetCacheRow(ParameterRegistry connection, Object[] values) {
		this.connection = connection;
		this.values = values;
		loaded = new byte[values.length];
	}

	/** Gets whether value is loaded. */
	public boolean isLoaded(int index) {
		// Indexes outside the array report false rather than throwing.
		return (-1 < index) && (index < loaded.length) ? loaded[index] == LOADED : false;
	}

	public Object[] getValues() {
		return values;
	}

	/** Gets value specified by index. */
	public Object getValue(int index, int type) throws Exception {
		// Indexes are 0-based: only 0 to length minus one pass.
		if ((-1 >= index) || (index >= loaded.length)) throw new ConfigException("ResultSetCacheRow", Messages.format("Index out of range: The index must be between 1 and {0}.", index));

		Object value = values[index];

		// Do not waste time for convertion to native types
		if ((value == null) || (type == -99)) return value;

		ValueConverter converter = connection.getValueBuffer();
		// Each converter call passes that type's zero, null or false as its second argument;
		// unlisted codes such as TIMESTAMP return the stored object.
		switch(type) {
			case java.sql.Types.BIGINT: {
				return converter.toLong(value, (long)0);
			}
			case java.sql.Types.TINYINT: {
				return converter.toByte(value, (byte)0);
			}
			case java.sql.Types.VARCHAR: {
				return converter.toText(value, (String)null);
			}
			case java.sql.Types.DOUBLE: {
				return converter.toDouble(value, (double)0);
			}
			case java.sql.Types.FLOAT: {
				return converter.toFloat(value, (float)0);
			}
			case java.sql.Types.INTEGER: {
				return converter.toInt(value, (int)0);
			}
			case java.sql.Types.SMALLINT: {
				return converter.toShort(value, (short)0);
			}
			case java.sql.Types.BOOLEAN: {
				return converter.toBoolean(value, false);
			}
			case java.sql.Types.DATE: {
				return converter.toValueTuple(value, (CalendarDate)null);
			}
			default: return value;
		}
	}

	/** Sets value by specifying index. */
	public void setValue(int index, Object value) {
		// Out-of-range indexes are ignored without an error.
		if ((-1 < index) && (index < values.length)) {
			values[index] = value;
			loaded[index] = LOADED;
		}
	}
}
