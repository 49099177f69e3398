package SyviTra;

import java.util.List;

/**
 * 表示表中一列的数据向量。
 */
public abstract class AbstractColumnVector {
    /**
     * The current data buffer.
     */
    protected StreamContext buffer;

    /**
     * Total row count.
     */
    protected int rowCount;

    /**
     * Total count of null values.
     */
    protected int nullCount;

    /**
     * NULL 值的位图。
     */
    protected ByteReader nullBitmap;

    /**
     * Initializes a new instance of the <see cref="AbstractColumnVector"/> class.
     * @param buffer 数据缓冲区。
     */
    public AbstractColumnVector(final StreamContext buffer) {
        this.buffer = buffer;
    }

    private ConfigException unsupportedOperation() {
        return ExceptionUtils.build(
                new ErrorBuilder(
                        "Unsupported operation for vector '" + getClass().getSimpleName() + "'"));
    }

    // 数据缓冲区。
    public StreamContext getBuffer() {
        return buffer;
    }

    /**
     * 关闭向量并释放所有资源。
     */
    public void close() {
        buffer.release();
        if (nullBitmap != null)
            nullBitmap.close();
    }

    /**
     * 从内部缓冲区加载索引位置的值。
     * @param index 要解析的项索引。
     * @return 解析后的值。
     */
    abstract public Object getObject(int index) throws Exception;

    /**
     * 从内部缓冲区加载索引位置的值并转换
     * 到给定的目标类型。
     * @param index 要解析的项索引。
     * @param type 要转换到的目标类型。
     * @return 解析后的值。
     */
    public Object getObjectAs(int index, String type) throws Exception {
        // Default for every typed getter below: subclasses override only the ones their type
        // supports, the rest throw.
        throw unsupportedOperation();
    }

    /**
     * 从内部缓冲区加载索引位置的值并转换为
     * 字节。
     * @param index 要解析的项索引。
     * @return 作为字节的解析值。
     */
    public byte getByte(int index) throws Exception {
        throw unsupportedOperation();
    }

    /**
     * 从内部缓冲区加载索引位置的值并转换为
     * 字节。
     * @param index 要解析的项索引。
     * @param type 目标类型。
     * @return 作为字节的解析值。
     */
    public byte getByteAs(int index, String type) throws Exception {
        throw unsupportedOperation();
    }

    /**
     * 从内部缓冲区加载索引位置的值并转换为
     * short。
     * @param index 要解析的项索引。
     * @return 作为 short 的解析值。
     */
    public short getShort(int index) throws Exception {
        throw unsupportedOperation();
    }


    /**
     * 从内部缓冲区加载索引位置的值并转换为
     * short。
     * @param index 要解析的项索引。
     * @param type 目标类型。
     */
    public short getShortAs(int index, String type) throws Exception {
        throw unsupportedOperation();
    }

    /**
     * 从内部缓冲区加载索引位置的值并转换为
     * 到一个 int 。
     * @param index 要解析的项索引。
     * @return 解析出来的 int 。
     */
    public int getInt(int index) throws Exception {
        throw unsupportedOperation();
    }

    /**
     * 从内部缓冲区加载索引位置的值并转换为
     * int。
     * @param index the element index to resolve.
     * @return the resolved int value.
     */
    public int getIntAs(int index, String type) throws Exception {
        throw unsupportedOperation();
    }

    /**
     * 从内部缓冲区加载索引位置的值并转换为
     * long。
     * @param index the element index to resolve.
     * @return the resolved long value.
     */
    public long getLong(int index) throws Exception {
        throw unsupportedOperation();
    }

    /**
     * Loads the value at the indexes position from the internal buffer and coerces it
     * to a long.
     * @param index the element index to resolve.
     * @return the resolved long value.
     */
    public long getLongAs(int index, String type) throws Exception {
        throw unsupportedOperation();
    }

    /**
     * Loads the value at the indexes position from the internal buffer and coerces it
     * to a float.
     * @param index the element index to resolve.
     * @return the resolved float value.
     */
    public float getFloat(int index) throws Exception {
        throw unsupportedOperation();
    }

    /**
     * Loads the value at the indexes position from the internal buffer and coerces it
     * to a float.
     * @param index the element index to resolve.
     * @return the resolved float value.
     */
    public float getFloatAs(int index, String type) throws Exception {
        throw unsupportedOperation();
    }

    /**
     * Loads the value at the indexes position from the internal buffer and coerces it
     * to a double.
     * @param index the element index to resolve.
     * @return the resolved double value.
     */
    public double getDouble(int index) throws Exception {
        throw unsupportedOperation();
    }

    /**
     * Loads the value at the indexes position from the internal buffer and coerces it
     * to a double.
     * @param index the element index to resolve.
     * @return the resolved double value.
     */
    public double getDoubleAs(int index, String type) throws Exception {
        throw unsupportedOperation();
    }

    /**
     * Loads the value at the indexes position from the internal buffer and coerces it
     * to an object.
     * @param index the element index to resolve.
     * @return the resolved value.
     */
    public Object getRaw(int index) throws Exception {
        throw unsupportedOperation();
    }

    /**
     * Loads the value at the indexes position from the internal buffer and coerces it
     * to an object.
     * @param index the element index to resolve.
     * @return the resolved value.
     */
    public Object getRawAs(int index, String type) throws Exception {
        throw unsupportedOperation();
    }

    /**
     * Gets a value indicating whether this vector has constant value.
     */
    public boolean isConstant() {
        return false;
    }

    /**
     * Gets a value indicating whether the value at the vector given position
     * matches the given filter criteria.
     * @param index the row index to evaluate.
     * @param matcher the value matcher.
     * @return true if the matcher applies to the value on the vector; otherwise, false.
     */
    public boolean matchesAt(
            final int index,
            final ValueFilter.Matcher matcher) {
        return false;
    }

    /**
     * Gets the total row count.
     */
    public int getRowCount() {
        return rowCount;
    }

    /**
     * Sets the buffers of the vector.
     * @param buffers the list of buffers.
     */
    abstract public void setBuffers(final List<StreamContext> buffers)
            throws Exception;

    /**
     * Gets the child vectors for the current instance.
     */
    abstract public List<AbstractColumnVector> getChildren();

    /**
     * Reads the row count and the null count from the given size information.
     * @param size the vector size information.
     * @param byteReader the buffer readers.
     */
    public void initialize(
            final VectorInfo size,
            final List<ByteReader> byteReader)
            throws Exception {
        // Length and null count are narrowed to int, so values beyond int range wrap.
        rowCount = (int)size.getLength();
        nullCount = (int)size.getNullCount();
    }

    /**
     * 获取一个值，指示指定索引处的项是否为 NULL。
     *
     * @param index 行索引。
     */
    public boolean isNull(int index) throws Exception {
        // Shortcuts skip the bitmap when no rows or all rows are null, so the bitmap need not be
        // read in those cases.
        if (nullCount == 0) {
            return false;
        } else if (nullCount == rowCount) {
            return true;
        }

        // A 0 bit means null; a 1 bit means a value is present.
        return readNullBit(index) == 0;
    }

    /**
     * 从 NULL 位图中读取指定行的位。
     *
     * @param index 行索引。
     * @return 从空位图中读取的位。
     */
    protected int readNullBit(int index) throws Exception {
        // Bits are least significant first: row 10 reads byte 1 (10 >> 3) and bit 2 (10 & 7).
        int b = nullBitmap.readByte(index >> 3);

        return b >> (index & 7) & 1;
    }
}
