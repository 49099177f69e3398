/*
 * Reads boolean values from a stream of packed bits, returning false for a null row.
 */
package SyviTra;

class BitmapValueReader extends ValueReader
{
    public BitmapValueReader(StreamContext nullBitmapReader)
    {
        super(nullBitmapReader);
    }

    @Override
    public Object getBoolean(int rowId) throws Exception
    {
        if (this.isNull(rowId))
        {
            return false;
        }
        
        return this.getBit(rowId) != 0;
    }

    @Override
    public Object getObject(int rowId) throws Exception
    {
        return this.getBoolean(rowId);
    }
    

    // bits are packed eight per byte, lowest bit first
    private int getBit(int bitIndex) throws Exception
    {
        // Row 10 reads byte 1 (10 >> 3) and shifts it right by 2 (10 & 7).
        int nData = this.data.readByte(bitIndex >> 3);
        return (nData >> (bitIndex & 7)) & 1;
    }

    
}
