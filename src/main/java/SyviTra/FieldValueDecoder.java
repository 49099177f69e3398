package SyviTra;

import java.sql.Types;

/**
 * Base of the decoders that turn one field of a record into a value: getStream picks the field's
 * value stream out of the record's fields, decode reads the value from that stream, and
 * decodeField runs the two in that order. A decoder made for a column reports the column's SQL type.
 */
public abstract class FieldValueDecoder {
	protected final DecoderSettings settings;
	protected final ColumnMetadata column;
	protected final DecoderOwner owner;

	protected FieldValueDecoder(DecoderSettings settings, ColumnMetadata column, DecoderOwner owner) {
		this.settings = settings;
		this.column = column;
		this.owner = owner;
	}

	/**
	 * Decodes the field at fieldOrdinal of buf; fieldData is the field's earlier decoded data, if any.
	 */
	public FieldData decodeField(FieldBuffer buf, int fieldOrdinal, boolean endOfStream, FieldData fieldData) throws Exception {
		return decode(getStream(buf, fieldOrdinal, endOfStream), fieldData);
	}

	protected abstract ValueStream getStream(FieldBuffer buf, int fieldOrdinal, boolean endOfStream);

	protected abstract FieldData decode(ValueStream stream, FieldData fieldData) throws Exception;

	public abstract boolean isFixedSize();

	public abstract int getFixedSize();

	public int getSqlType() {
		return column != null ? column.getDataType() : Types.OTHER;
	}
}
