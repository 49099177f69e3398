package SyviTra;

public class UnionType extends TypeTable {

    /**
     *
     *
     * The offset of the field 'Mode' in the table.
     *
     */
    private static final int modeOffset = 4;
    /**
     *
     *
     * The offset of the field 'Value' in the table.
     *
     */
    private static final int valueOffset = 6;
    /**
     *
     *
     * The Mode name constants.
     *
     */
    public static final short MODE_DENSE = 0;
    public static final short MODE_SPARSE = 1;

    /**
     *
     *
     * Initializes the object from the table reader.
     *
     *
     *
     * @param reader The table reader.
     *
     */
    public UnionType(StreamContext reader) throws Exception{
        super(reader);
    }

    /**
     *
     *
     * The getter for table property 'Mode'.
     *
     *
     *
     * @return The actual value, 0 if the field is not set.
     *
     */
    public short getMode() throws Exception {
        final int fieldOffset = table.getFieldOffset(modeOffset);
        // An unset field reads as MODE_DENSE, value 0.
        final short _readValue_ = (fieldOffset != 0) ? (short) ByteUtils.readShort(table.buffer, table.position + fieldOffset) : MODE_DENSE;
        return _readValue_;
    }

    /**
     *
     *
     * The getter for table property 'Value'.
     *
     *
     *
     * @return The actual length, if field not set, 0 is returned.
     *
     */
    public int getCount() throws Exception {
        final int fieldOffset = table.getFieldOffset(valueOffset);
        return (fieldOffset != 0) ? table.vectorLength(fieldOffset) : 0;
    }

    public int getOffsetAt(int offset) throws Exception {
        final int fieldOffset = table.getFieldOffset(valueOffset);
        // Entries are read as 4-byte ints, so entry n starts 4*n bytes past the vector start.
        // Returns 0 when the field is unset.
        return (fieldOffset != 0) ? ByteUtils.readInt(table.buffer, table.vectorStart(fieldOffset) + 4*offset) : 0;
    }

    @Override
    public AbstractColumnVector getUnionValue() throws Exception {
        short mode = getMode();
        // Only modes 0 and 1 are valid; any other stored mode fails here.
        if (mode == MODE_DENSE) {
            return new DispatchingColumnReader(reader);
        } else if (mode == MODE_SPARSE) {
            return new SparseColumnReader(reader);
        }

        throw ExceptionUtils.build(new ErrorBuilder("Illegal UNION mode: " + mode));
    }

    /**
     *
     *
     * Gets the fixed size of the table row for the given number of fields.
     *
     *
     *
     * @return The fixed size of the table row.
     *
     */
    @Override
    protected int getFixedSize(int totalFieldNum) throws Exception{
        // Only field counts 1 to 4 are valid; any other count throws.
        switch(totalFieldNum) {
            case 1:
                return 25;
            case 2:
                return 30;
            case 3:
                return 32;
            case 4: {
                // With four fields the size depends on the mode: 35 for dense, 36 for anything
                // else.
                short curMode = getMode();
                if (curMode == MODE_DENSE) {
                    return 35;
                }
                return 36;
            }
            default:
                throw invalidFieldCount(totalFieldNum);
        }
    }
}
