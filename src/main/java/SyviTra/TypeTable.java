package SyviTra;

/**
 * Base of the type tables that build a field's vector from the table of its type in the schema
 * (the field's type table): reader is the field, table its type table. getUnionValue builds the
 * vector, getFixedSize gives the fixed row size for a field count, and a count the type does not
 * know fails through invalidFieldCount.
 */
public abstract class TypeTable {
	protected final StreamContext reader;
	protected final FlatBufferTable table;

	protected TypeTable(StreamContext reader) throws Exception {
		this.reader = reader;
		this.table = reader.getTypeTable();
		if (table == null) {
			throw ExceptionUtils.build(new ErrorBuilder("Field '" + reader.getName() + "' has no type table"));
		}
	}

	public abstract AbstractColumnVector getUnionValue() throws Exception;

	protected abstract int getFixedSize(int totalFieldNum) throws Exception;

	protected ConfigException invalidFieldCount(int totalFieldNum) {
		return ExceptionUtils.build(new ErrorBuilder("Invalid field count " + totalFieldNum + " for type " + getClass().getSimpleName()));
	}
}
