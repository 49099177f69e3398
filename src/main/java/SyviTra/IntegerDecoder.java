/*
 * Decodes 4-byte integer fields. getStream() picks the field's stream, or a boxed 0 when the
 * ordinal is past the end of the buffer, and records the end-of-stream flag; decode() then reads
 * that flag, so getStream() must run before decode() for each field.
 */
package SyviTra;

/**
 * Decoder that reads each field value as an int.
 */
public class IntegerDecoder extends FieldValueDecoder {
    private boolean endOfStream;

    public IntegerDecoder(DecoderSettings config, DecoderOwner owner) {
        super(config, null, owner);
    }

    protected Object readValue(ValueStream stream) {
        return (int) stream.readNumber();
    }

    @Override
    protected ValueStream getStream(FieldBuffer buf, int fieldOrdinal, boolean endOfStream) {
        this.endOfStream = endOfStream;
        return buf.size() <= fieldOrdinal ? new BoxedValueStream(Integer.valueOf(0)) : (ValueStream) buf.getField(fieldOrdinal);
    }

    @Override
    protected FieldData decode(ValueStream stream, FieldData fieldData) throws Exception {
        // At end of stream the stream is handed back as is, without rewinding or re-reading its
        // value.
        if (endOfStream) {
        	return stream;
        }
        stream.rewind();
        Object result = readValue(stream);
        stream.setValue(result);
        return stream;
    }

	@Override
    public boolean isFixedSize() {
	    return true;
    }

	@Override
    public int getFixedSize() {
	    return 4;
    }
}
