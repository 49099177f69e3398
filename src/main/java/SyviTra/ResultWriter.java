package SyviTra;

/**
 * Writer for query results.
 * 
 */
public interface ResultWriter
{
    /**
     * Write a row to the writer.
     *
     * @param id - row identifier
     * @param nulls - define which columns are null
     */
    void writeRow(int id, boolean[] nulls);

    /**
     * Write the number of rows.
     *
     * @param rows - number of rows
     */
    void writeCount(int rows);

    /**
     * Write the content of column to the writer.
     *
     * @param column - column name
     * @param index - ordinal column index
     * @param type - numeric value that define data type
     * @param content - character representation of the column
     * @param multiLine - multiline flags
     */
    void writeColumn(String column, int index, int type, String content, boolean[] multiLine);

    /**
     * Write the header to the writer.
     *
     * @param colNames - columns names
     * @param visibleColumns - which columns should the writer show
     */
    void writeHeader(String[] colNames, boolean[] visibleColumns);

    /**
     * Write a LOB column to the writer
     * @param data -        raw LOB data array, text or binary data
     * @param column        name of the column
     * @param index         ordinal column index
     * @param type          numeric value that defines data type
     */
    void writeBlob(byte[] data, String column, long index, int type);
}
