package SyviTra;

/**
 * RowWriter - interface for classes that write values to the current row.
 * 
 */
public interface RowWriter extends DataSink {
	/**
	 * Writes a string to the current row for the specified column.
	 * 
	 * @param iColumnIndex     column of the String
	 * @param iValue           String to be written
	 */
	public void writeString(int iColumnIndex, String iValue);

	/**
	 * Writes an n-string to the current row for the specified column.
	 * 
	 * @param iColumnIndex     column of the n-string
	 * @param iValue           n-string to be written
	 */
	public void writeNString(int iColumnIndex, String iValue);
	
	/**
	 * Writes a DB NULL to the current row for the specified column.
	 * 
	 * @param iColumnIndex     column of the DB NULL
	 */
	public void writeNull(int iColumnIndex);
	
	
	/**
	 * Writes a Text to the current row for the specified column.
	 * 
	 * @param iColumnIndex     column of the Text
	 * @param iUrlAsLocator           Text to be written
	 */
	public void writeText(int iColumnIndex, String iUrlAsLocator);

	/**
	 * Writes a string value of a specified name to the current row.
	 * 
	 * @param iName   name of value
	 * @param iValue  value to be written
	 */
	public void writeNamedString(String iName, String iValue);

	/**
	 * Writes a default value to the current row for the specified column.
	 * 
	 * @param iColumnIndex     column to receive the value
	 */
	public void writeDefault(int iColumnIndex);
	
	/**
	 * Writes a value held in a buffer to the current row for the specified column.
	 * 
	 * @param iColumnIndex  column to receive the value
	 * @param iLength       length of the value
	 * @param iBufferSize   size of the buffer
	 * @param iBuffer       buffer holding the value
	 */
	public void writeInt(int iColumnIndex, long iLength, int iBufferSize, byte[] iBuffer);

	/**
	 * Writes a binary value of a specified name to the current row.
	 * 
	 * @param iName name of value
	 * @param iValue value to be written
	 */
	public void writeNamedBinary(String iName, byte[] iValue);

	/**
	 * Writes a binary value of a specified name to the current row with the specified table and schema.
	 * 
	 * @param iName           name of value
	 * @param iTable          name of table
	 * @param iSchema         name of schema
	 * @param iValue          value to be written
	 */
	public void writeKeyedBinary(String iName, String iTable, String iSchema, byte[] iValue);
}
