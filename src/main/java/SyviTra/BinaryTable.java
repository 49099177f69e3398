package SyviTra;

/**
 * Table view over a byte buffer; fields are found through the vtable slot offsets below, and an
 * offset of 0 means the field is absent.
 */
public class BinaryTable extends FlatBufferTable
{
    private static final int CHECK_OFFSET_SHORT = 4;
    private static final int CHECK_OFFSET_INT = 6;
    private static final int CHECK_OFFSET_TABLE = 8;
    private static final int CHECK_OFFSET_ZERO = 0;
    private static final int CHECK_OFFSET_ONE = 1;
    private int position;
    
    public int getPosition() {
        return this.position;
    }
    
    /**
     * The first argument goes to the base as the buffer offset; the third is stored separately as
     * the position.
     */
    public BinaryTable(final int position, final byte[] array, final int n) throws Exception {
        super(position, array);
        this.position = n;
    }
    
    public short getShortField() throws Exception {
        final int offset = this.fieldOffset(4);
        // An absent field reads as 0, not as an error.
        if (offset == 0) {
            return 0;
        }
        return (short)ByteUtils.readShort(this.buffer, offset);
    }
    
    public int getIntField() throws Exception {
        final int offset = this.fieldOffset(6);
        if (offset == 0) {
            return 0;
        }
        return this.readInt(offset);
    }
    
    public NestedTable getNestedAt(final int n) throws Exception {
        final int offset = this.fieldOffset(6);
        if (offset == 0) {
            return null;
        }
        // The field holds a vector reference; element n sits at 4 * n bytes past its start and is
        // followed through its own offset.
        return new NestedTable(this.position, this.indirectOffset(this.readOffset(offset) + n * 4), this.buffer);
    }
    
    public int getCount() throws Exception {
        final int offset = this.fieldOffset(8);
        if (offset == 0) {
            return 0;
        }
        return this.readInt(offset);
    }
    
    public ElementRecord getItemAt(final int n) throws Exception {
        final int offset = this.fieldOffset(8);
        if (offset == 0) {
            return null;
        }
        // Same 4-byte offset vector layout as getNestedAt, read from the slot-8 field.
        return (ElementRecord)new ElementRecord().readFrom(this.indirectOffset(this.readOffset(offset) + n * 4), this.buffer);
    }

    /**
     * The number of fields: the length of the slot-6 vector that getNestedAt reads.
     */
    public int getColumnCount() throws Exception {
        final int offset = this.fieldOffset(6);
        if (offset == 0) {
            return 0;
        }
        return this.readInt(this.indirectOffset(offset));
    }

    /**
     * Field n with its type, dictionary and child fields.
     */
    public StreamContext getColumn(final int n) throws Exception {
        return toField(this.getNestedAt(n));
    }

    /**
     * A field table: its name (slot 4), type code (slot 8), type table (slot 10), dictionary
     * (slot 12: the key in its slot 4, the index type in its slot 6) and child fields (slot 14).
     * An integer type gives its bit width in slot 4, a time type its unit in slot 4 and its bit
     * width in slot 6, the other types their unit, if any, in slot 4.
     */
    private static StreamContext toField(final FlatBufferTable field) {
        final byte[] b = field.buffer;
        final int nameAt = field.fieldOffset(4);
        String name = "";
        if (nameAt != 0) {
            final int at = field.indirectOffset(nameAt);
            name = new String(b, at + 4, field.readInt(at), java.nio.charset.StandardCharsets.UTF_8);
        }
        final int kindAt = field.fieldOffset(8);
        final int kind = kindAt != 0 ? b[kindAt] & 0xff : 0;
        final int typeAt = field.fieldOffset(10);
        final FlatBufferTable type = typeAt != 0 ? new FlatBufferTable(field.indirectOffset(typeAt), b) : null;
        short unit = 0;
        int bitWidth = 0;
        if (type != null && kind == ColumnTypes.INT) {
            final int w = type.fieldOffset(4);
            bitWidth = w != 0 ? type.readInt(w) : 0;
        } else if (type != null) {
            final int u = type.fieldOffset(4);
            unit = u != 0 ? ByteUtils.readShort(b, u) : 0;
            final int w = type.fieldOffset(6);
            bitWidth = kind == ColumnTypes.TIME && w != 0 ? type.readInt(w) : 0;
        }
        final StreamContext spec = new StreamContext(name, kind, unit, bitWidth).setTypeTable(type);
        final int dictAt = field.fieldOffset(12);
        if (dictAt != 0) {
            final FlatBufferTable dict = new FlatBufferTable(field.indirectOffset(dictAt), b);
            final int id = dict.fieldOffset(4);
            final int index = dict.fieldOffset(6);
            spec.setGroup(new ColumnGroup(id != 0 ? ByteUtils.readLong(b, id) : 0L,
                    index != 0 ? new FlatBufferTable(dict.indirectOffset(index), b) : null));
        }
        final int childrenAt = field.fieldOffset(14);
        if (childrenAt != 0) {
            final int count = field.readInt(field.indirectOffset(childrenAt));
            for (int i = 0; i < count; i++) {
                spec.getChildren().add(toField(new FlatBufferTable(field.indirectOffset(field.readOffset(childrenAt) + i * 4), b)));
            }
        }
        return spec;
    }
}
