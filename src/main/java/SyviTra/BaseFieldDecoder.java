package SyviTra;

/**
 * Base of the decoders of a field's type table (a date's unit, a map's sorted keys): source is the
 * field, context the table of its type in the schema. createType builds the field's vector,
 * resolveField gives the byte length for a field count, and a count the type does not know fails
 * through unsupportedField.
 */
public abstract class BaseFieldDecoder {
	protected final StreamContext source;
	protected final FlatBufferTable context;

	protected BaseFieldDecoder(StreamContext source) throws Exception {
		this.source = source;
		this.context = source.getTypeTable();
		if (context == null) {
			throw ExceptionUtils.build(new ErrorBuilder("Field '" + source.getName() + "' has no type table"));
		}
	}

	public abstract AbstractColumnVector createType() throws Exception;

	protected abstract int resolveField(int field) throws Exception;

	protected ConfigException unsupportedField(int field) {
		return ExceptionUtils.build(new ErrorBuilder("Unsupported field count " + field + " for type " + getClass().getSimpleName()));
	}
}
