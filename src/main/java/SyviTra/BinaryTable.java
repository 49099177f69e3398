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
}
