/*
 * Provides a base for a JDBC-style result set that reads column values by name from a
 * ResultCursor. Construction stores the cursor and connection and runs initColumns, which builds a
 * case-insensitive map from column name to position. initColumns also turns on a per-column
 * array-format cache when the session sets ArrayValueFormat. Every name-based getter goes through
 * the private readValue, which asks the cursor for the raw value, converts dates, times, strings
 * and formatted arrays, and wraps failures as SQLException. In this class the index-based getters
 * and nearly all setters throw, and the cursor-movement methods return fixed defaults, so a
 * subclass supplies navigation and position-based reads. close releases the cursor and nulls it,
 * so any later read fails in readValue.
 */
package SyviTra;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.NClob;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.Map;

/**
 * Abstract base that holds the column-name map, the lazily built metadata and the shared
 * value-reading path; it declares no interface itself, and concrete behaviour for moving between
 * rows comes from subclasses.
 */
public abstract class BaseResultSet
{

    /**
     * Built on first use by getMetaData and reset to null by initColumns, so it always describes
     * the columns known at the last initColumns call.
     */
    private ResultSetMetaData metaData;
    /**
     * Maps each lowercased column name to its zero-based position; with columns "ID", "Name", "id"
     * it holds id to 0 and name to 1, because the first occurrence of a name wins.
     */
    private Hashtable<String, Integer> columnIndexMap = null;
    /**
     * Per-column ColumnFormat cache indexed by zero-based position; it is null unless the
     * ArrayValueFormat setting is non-empty, and its entries are filled on the first ARRAY read of
     * each column.
     */
    private ColumnFormat[] columnFormats;

    /**
     * The cursor every read goes through; close sets it to null, after which readValue throws "No
     * result set is currently available."
     */
    protected ResultCursor rowSource;
    /**
     * Supplies the session settings through getSettings and the factory used by getMetaData.
     */
    protected AbstractConnection connection;
    /**
     * Set by close even when closing the cursor fails, and reported by isClosed.
     */
    protected boolean closed = false;

    /**
     * Both fields must be assigned before initColumns runs, because it reads columns from the
     * cursor and the array-format setting through the connection.
     */
    protected BaseResultSet(ResultCursor rowSource, AbstractConnection connection) throws SQLException
    {
        this.rowSource = rowSource;
        this.connection = connection;
        initColumns();
    }

    /**
     * Rebuilds the name map and the array-format cache from the cursor's current columns; callable
     * again after construction to pick up a new column set.
     */
    public void initColumns() throws SQLException
    {
        // Clearing the cached metadata makes the next getMetaData call rebuild it from the columns
        // read below, rather than describing an older column set.
        metaData = null;
        // A fresh map replaces any earlier one, so names from a previous column set stop
        // resolving.
        columnIndexMap = new Hashtable<String, Integer>();
        TableInfo[] columns = null;

        try
        {
            // Any exception from the cursor here, as from the rest of the block, is turned into an
            // SQLException by the catch below.
            columns = rowSource.getColumns();
            // With no column information the map stays empty, so findColumn throws for every name,
            // and columnFormats keeps whatever value it had before.
            if (columns == null) return;

            for (int i = 0; i < columns.length; i++)
            {
                // Names are stored lowercased; findColumn and readValue lowercase the requested
                // name too, which makes lookups ignore case.
                String lowerName = columns[i].getColumnName().toLowerCase();
                // Skipping names already present keeps the first column of a duplicated name, so
                // "Name" at position 1 is not replaced by "NAME" at position 3.
                if (!columnIndexMap.containsKey(lowerName))
                    columnIndexMap.put(lowerName, i);
            }

            // Initialize map of format information for each column.
            // Avoid the overhead if no format is specified.
            // Currently the force column format really applies only to arrays
            if (!StringUtils.isNullOrEmpty(this.getSettings().getProperty(QuoteKey.ArrayValueFormat)))
                columnFormats = new ColumnFormat[columns.length];
            else
                columnFormats = null;
        }
        catch (Exception e)
        {
            // SqlExceptions.wrap turns the caught exception into the SQLException this method
            // declares.
            throw SqlExceptions.wrap(e);
        }
    }

    /**
     * Reports every column as not defined, whatever index is passed.
     */
    @SuppressWarnings({"UnusedParameters"})
    public boolean isDefined(int column) throws SQLException
    {
        return false;
    }

    /**
     * onOpen, onBeforeFirst, onAfterLast and onRowEnd do nothing here; they are hook points a
     * subclass can override.
     */
    public void onOpen() throws SQLException
    {
    }

    public void onBeforeFirst() throws SQLException
    {
    }

    public void onAfterLast() throws SQLException
    {
    }

    /**
     * Clears warnings only when the cursor keeps its own warnings; after close the null cursor
     * makes this a no-op.
     */
    public void clearWarnings() throws SQLException
    {
        if (rowSource != null && rowSource instanceof WarningHolder)
            ((WarningHolder) rowSource).clearWarnings();
    }

    /**
     * Closes the cursor and marks the result set closed; a second call skips the cursor because it
     * is already null.
     */
    public void close() throws SQLException
    {
        try
        {
            if (rowSource != null)
                rowSource.close();
        }
        catch (Exception e)
        {
            // A failure while closing the cursor is rethrown as SQLException, but the finally
            // block below still runs first.
            throw SqlExceptions.wrap(e);
        }
        finally
        {
            // Nulling the cursor in finally guarantees later reads fail fast even when the
            // cursor's own close threw.
            rowSource = null;
            closed = true;
        }
    }

    public void onRowEnd() throws SQLException
    {
    }

    /**
     * Returns the one-based position of a column name, ignoring case; with the map {id to 0, name
     * to 1}, findColumn("NAME") returns 2.
     */
    public int findColumn(String columnName) throws SQLException
    {
        // Returns -1 instead of throwing when no map exists; after construction initColumns has
        // always created one.
        if (columnIndexMap == null) return -1;

        @SuppressWarnings({"UnnecessaryBoxing"})
        Integer index = columnIndexMap.get(columnName.toLowerCase());
        // Converts the stored zero-based position to the one-based JDBC numbering, and uses -1 for
        // an unknown name so the check below rejects it.
        int column = index == null ? -1 : index + 1;
        // Only a missing name is rejected; every stored index comes from an actual column.
        if (column <= 0)
            throw SqlExceptions.create(Messages.format("Invalid column name '{0}'.", columnName));

        return column;
    }

    /**
     * Fixed answer here; isFirst, isLast and isAfterLast below also return false, leaving position
     * tracking to subclasses.
     */
    public boolean isBeforeFirst() throws SQLException
    {
        return false;
    }

    /**
     * Like every getter taking a column number in this class, this one throws; reads are supported
     * only by column name.
     */
    public Array getArray(@SuppressWarnings({"UnusedParameters"}) int i) throws SQLException
    {
        throw SqlExceptions.create(Messages.format("getArray(int i) is not supported."));
    }

    /**
     * Reading with Types.ARRAY lets readValue turn a string value into an Array when an array
     * format is configured; any other non-null type is refused with an exception.
     */
    public Array getArray(String colName) throws SQLException
    {
            Object value = readValue(colName, Types.ARRAY);
            if (value == null) return null;
            if (value instanceof Array) return (Array) value;
            throw SqlExceptions.create(Messages.format("getArray(String colName) is not supported."));
    }

    @SuppressWarnings({"UnusedParameters"})
    public InputStream getAsciiStream(int columnIndex) throws SQLException
    {
        throw SqlExceptions.create(Messages.format("getAsciiStream(int columnIndex) is not supported."));
    }

    /**
     * An InputStream value is returned as is and a Clob yields its ASCII stream; other value types
     * end in an exception.
     */
    public InputStream getAsciiStream(String columnName) throws SQLException
    {
            Object obj = readValue(columnName, Types.LONGVARCHAR);
            if (obj instanceof InputStream)
                return (InputStream) obj;
            else if (obj instanceof Clob)
                return ((Clob) obj).getAsciiStream();
            else
                throw SqlExceptions.create(Messages.format("getAsciiStream(int columnIndex) is not supported."));
    }

    /**
     * Looks up the column's declared scale and passes it to the two-argument overload, which
     * throws in this class, so an actual read needs a subclass.
     */
    public BigDecimal getBigDecimal(int columnIndex) throws SQLException
    {
        // A non-negative index takes its scale from the metadata; a negative index falls back to
        // 255.
        final int scale = columnIndex > -1 ? getMetaData().getScale(columnIndex) : 255;
        return getBigDecimalWithScale(columnIndex, scale);
    }

    public BigDecimal getBigDecimalWithScale(@SuppressWarnings({"UnusedParameters"}) int columnIndex, @SuppressWarnings({"UnusedParameters"}) int scale) throws SQLException
    {
        throw SqlExceptions.create(Messages.format("Feature is not supported."));
    }

    /**
     * Passes -1 so the value keeps the scale it was read with.
     */
    public BigDecimal getBigDecimal(String name) throws SQLException
    {
        return getBigDecimalWithScale(name, -1);
    }

    public BigDecimal getBigDecimalWithScale(String name, int i) throws SQLException
    {
            // The value must already be a BigDecimal; any other type raises ClassCastException
            // here, outside the SQLException wrapping done inside readValue.
            BigDecimal result = (BigDecimal) readValue(name, Types.DECIMAL);
            if (result == null) return null;
            // Rescales with half-even rounding: with i = 2, 2.345 becomes 2.34 and 2.355 becomes
            // 2.36, since a tie goes to the even last digit.
            if (i > -1)
                result = result.setScale(i, BigDecimal.ROUND_HALF_EVEN);
            return result;
    }

    /**
     * Throws in this class, as do the other int-index getters that follow.
     */
    @SuppressWarnings({"UnusedParameters"})
    public InputStream getBinaryStream(int columnIndex) throws SQLException
    {
        throw SqlExceptions.create(Messages.format("getBinaryStream(int columnIndex) is not supported."));
    }

    /**
     * Reads with Types.LONGVARBINARY; a null value gives null, a stream passes through, and a byte
     * array is wrapped in a ByteArrayInputStream over that array.
     */
    public InputStream getBinaryStream(String columnName) throws SQLException
    {
            Object obj = readValue(columnName, Types.LONGVARBINARY);
            if (obj == null)
                return null;
            else if (obj instanceof InputStream)
                return (InputStream) obj;
            else if (obj instanceof byte[])
                return new ByteArrayInputStream((byte[]) obj);
            else
                throw SqlExceptions.create(Messages.format("getBinaryStream(int columnIndex) is not supported."));
    }

    @SuppressWarnings({"UnusedParameters"})
    public Blob getBlob(int columnIndex) throws SQLException
    {
        throw SqlExceptions.create(Messages.format("Feature is not supported."));
    }

    /**
     * Accepts a Blob as is or wraps a byte array in a SerialBlob; other types throw with the
     * value's class name in the message.
     */
    public Blob getBlob(String name) throws SQLException
    {
            Object blob = readValue(name, Types.BLOB);
            if (blob == null)
                return null;
            else if (blob instanceof Blob)
                return (Blob) blob;
            else if (blob instanceof byte[])
                return new javax.sql.rowset.serial.SerialBlob((byte[]) blob);
            else
                throw SqlExceptions.create(String.format("Invalid data type: %s", blob.getClass().getName()));
    }

    @SuppressWarnings({"UnusedParameters"})
    public boolean getBoolean(int columnIndex) throws SQLException
    {
        throw SqlExceptions.create(Messages.format("Feature is not supported."));
    }

    /**
     * SQL NULL reads as false, following the JDBC convention for primitive getters; a non-null
     * value must be a Boolean.
     */
    public boolean getBoolean(String columnName) throws SQLException
    {
            Object value = readValue(columnName, Types.BOOLEAN);
            if (value == null) return false;
            return ((Boolean) value).booleanValue();

    }

    @SuppressWarnings({"UnusedParameters"})
    public byte getByte(int columnIndex) throws SQLException
    {
        throw SqlExceptions.create(Messages.format("Feature is not supported."));
    }

    /**
     * SQL NULL reads as 0; a non-null value must be a Byte, otherwise the cast throws
     * ClassCastException.
     */
    public byte getByte(String columnName) throws SQLException
    {
            Object value = readValue(columnName, Types.TINYINT);
            if (value == null) return 0;
            return ((Byte) value).byteValue();
    }

    @SuppressWarnings({"UnusedParameters"})
    public byte[] getBytes(int columnIndex) throws SQLException
    {
        throw SqlExceptions.create(Messages.format("Feature is not supported."));
    }

    /**
     * Non-null values go through ValueConverters.toBytes, so the column may hold a type other than
     * a byte array.
     */
    public byte[] getBytes(String columnName) throws SQLException
    {
            Object value = readValue(columnName, Types.BINARY);
            if (value == null)
                return null;
            else
                return ValueConverters.toBytes(value);
    }

    @SuppressWarnings({"UnusedParameters"})
    public Reader getCharacterStream(int columnIndex) throws SQLException
    {
        throw SqlExceptions.create(Messages.format("Feature is not supported."));
    }

    /**
     * Checks a Reader, then a String, then a Clob, in that order; a null value gives null and any
     * other type throws.
     */
    public Reader getCharacterStream(String columnName) throws SQLException
    {
            Object obj = readValue(columnName, Types.LONGVARCHAR);

            if (obj == null)
                return null;
            else if (obj instanceof Reader)
                return (Reader) obj;
            else if (obj instanceof String)
                return new StringReader((String) obj);
            else if (obj instanceof Clob)
                return ((Clob) obj).getCharacterStream();
            else
                throw SqlExceptions.create(Messages.format("getCharacterStream(int columnIndex) is not supported."));
    }

    @SuppressWarnings({"UnusedParameters"})
    public Clob getClob(int columnIndex) throws SQLException
    {
        throw SqlExceptions.create(Messages.format("Feature is not supported."));
    }

    /**
     * Returns the converted value cast to Clob; null passes through, and a non-Clob value raises
     * ClassCastException.
     */
    public Clob getClob(String columnName) throws SQLException
    {
        return (Clob) readValue(columnName, Types.CLOB);
    }

    /**
     * Always reports read-only concurrency; the update methods below throw accordingly.
     */
    @SuppressWarnings({"unchecked"})
    public int getConcurrency() throws SQLException
    {
        return ResultSet.CONCUR_READ_ONLY;
    }

    /**
     * Cursor names are not supported; setCursorName below throws as well.
     */
    public String getCursorName() throws SQLException
    {
        throw SqlExceptions.create("getCursorName() is not supported.");
    }

    @SuppressWarnings({"UnusedParameters"})
    public Date getDate(int columnIndex) throws SQLException
    {
        throw SqlExceptions.create(Messages.format("Feature is not supported."));
    }

    @SuppressWarnings({"UnusedParameters"})
    public Date getDate(int columnIndex, Calendar cal) throws SQLException
    {
        throw SqlExceptions.create(Messages.format("Feature is not supported."));
    }

    /**
     * Reads the value as a date, loads it into the caller's Calendar and returns a java.sql.Date
     * for the same instant; the Calendar keeps that time afterwards.
     */
    public Date getDate(String colName, Calendar cal) throws SQLException
    {
            Object value = readValue(colName, Types.DATE);
            if (value == null)
                return null;

            // The value from readValue after DATE conversion is treated as a java.util.Date; a
            // value of another type fails this cast.
            cal.setTime((java.util.Date) value);
            return new Date(cal.getTime().getTime());
    }

    /**
     * Copies the millisecond value of the converted date into a new java.sql.Date.
     */
    public Date getDate(String colName) throws SQLException
    {
            Object value = readValue(colName, Types.DATE);
            if (value == null)
                return null;
            else
                return new Date(((java.util.Date) value).getTime());
    }

    @SuppressWarnings({"UnusedParameters"})
    public double getDouble(int columnIndex) throws SQLException
    {
        throw SqlExceptions.create(Messages.format("Feature is not supported."));
    }

    /**
     * SQL NULL reads as 0.0; a non-null value must be a Double, so a Float or Integer value fails
     * the cast.
     */
    public double getDouble(String colName) throws SQLException
    {
            Object value = readValue(colName, Types.DOUBLE);
            if (value == null)
                return 0D;
            else
                return ((Double) value).doubleValue();
    }

    /**
     * Fetch direction and fetch size cannot be read, although their setters below accept any value
     * silently.
     */
    public int getFetchDirection() throws SQLException
    {
        throw SqlExceptions.create(Messages.format("getFetchDirection() is not supported."));
    }

    public int getFetchSize() throws SQLException
    {
        throw SqlExceptions.create(Messages.format("getFetchSize() is not supported."));
    }

    @SuppressWarnings({"UnusedParameters"})
    public float getFloat(int columnIndex) throws SQLException
    {
        throw SqlExceptions.create(Messages.format("Feature is not supported."));
    }

    /**
     * SQL NULL reads as 0.0f; a non-null value must be a Float.
     */
    public float getFloat(String colName) throws SQLException
    {
            Object value = readValue(colName, Types.FLOAT);
            if (value == null)
                return 0F;
            else
                return ((Float) value).floatValue();
    }

    /**
     * Always reports that cursors close at commit.
     */
    public int getHoldability() throws SQLException
    {
        return ResultSet.CLOSE_CURSORS_AT_COMMIT;
    }

    @SuppressWarnings({"UnusedParameters"})
    public int getInt(int columnIndex) throws SQLException
    {
        throw SqlExceptions.create(Messages.format("Feature is not supported."));
    }

    /**
     * SQL NULL reads as 0; a non-null value must be an Integer, so a Long value fails the cast.
     */
    public int getInt(String colName) throws SQLException
    {
            Object value = readValue(colName, Types.INTEGER);
            if (value == null)
                return 0;
            else
                return ((Integer) value).intValue();
    }

    @SuppressWarnings({"UnusedParameters"})
    public long getLong(int columnIndex) throws SQLException
    {
        throw SqlExceptions.create(Messages.format("Feature is not supported."));
    }

    /**
     * Unlike the other numeric getters, this accepts any numeric type: Long directly, BigInteger
     * and other Numbers through longValue.
     */
    public long getLong(String colName) throws SQLException
    {
            Object value = readValue(colName, Types.BIGINT);
            if (value == null)
                return 0;
            else if (value instanceof Long)
                return ((Long) value).longValue();
            else if (value instanceof BigInteger)
                return ((BigInteger) value).longValue();
            else if (value instanceof Number)
                return ((Number) value).longValue();
            // Non-numeric values yield 0 and not an error.
            return 0;
    }

    /**
     * Builds the metadata once through the connection's factory from the cursor's columns and
     * returns the cached object until initColumns clears it.
     */
    public ResultSetMetaData getMetaData() throws SQLException
    {
        if (metaData == null)
            try
            {
                // The third argument to createMetaData is passed as null here.
                metaData = connection.getFactory().createMetaData(connection, rowSource.getColumns(), null);
            }
            catch (Exception e)
            {
                throw SqlExceptions.wrap(e);
            }
        return metaData;
    }

    @SuppressWarnings({"UnusedParameters"})
    public Reader getNCharacterStream(int columnIndex) throws SQLException
    {
        throw SqlExceptions.create(Messages.format("Feature is not supported."));
    }

    /**
     * An NClob yields its character stream; any other non-null value is rendered with toString
     * into a StringReader.
     */
    public Reader getNCharacterStream(String colName) throws SQLException
    {
            Object obj = readValue(colName, Types.LONGNVARCHAR);
            if (obj == null) return null;
            if (obj instanceof NClob)
                return ((NClob) obj).getCharacterStream();
            else
                return new StringReader(obj.toString());
    }

    @SuppressWarnings({"UnusedParameters"})
    public NClob getNClob(int columnIndex) throws SQLException
    {
        throw SqlExceptions.create(Messages.format("Feature is not supported."));
    }

    @SuppressWarnings({"UnusedParameters"})
    public NClob getNClob(String colName) throws SQLException
    {
        throw SqlExceptions.create(Messages.format("Feature is not supported."));
    }

    /**
     * Both NString getters delegate to the plain string getters, so they behave exactly like
     * getString.
     */
    public String getNString(int columnIndex) throws SQLException
    {
        return getString(columnIndex);
    }

    public String getNString(String columnLabel) throws SQLException
    {
        return getString(columnLabel);
    }


    @SuppressWarnings({"UnusedParameters"})
    public Object getObject(int columnIndex) throws SQLException
    {
        throw SqlExceptions.create(Messages.format("Feature is not supported."));
    }

    /**
     * The type-map and target-class forms of getObject throw for both column numbers and column
     * names.
     */
    public Object getObject(@SuppressWarnings({"UnusedParameters"}) int i, @SuppressWarnings({"UnusedParameters"}) Map<String, Class<?>> map) throws SQLException
    {
        throw SqlExceptions.create(Messages.format("getObject(int i, Map<String>, Class<?> map) is not supported."));
    }

    public <T> T getObject(@SuppressWarnings({"UnusedParameters"}) int i, @SuppressWarnings({"UnusedParameters"}) Class<T> tClass) throws SQLException
    {
        throw SqlExceptions.create(Messages.format("Feature is not supported."));
    }

    public Object getObject(@SuppressWarnings({"UnusedParameters"}) String s, @SuppressWarnings({"UnusedParameters"}) Map<String, Class<?>> map) throws SQLException
    {
        throw SqlExceptions.create(Messages.format("getObject(String colName, Map<String>, Class<?> map) is not supported."));
    }

    public <T> T getObject(@SuppressWarnings({"UnusedParameters"}) String s, @SuppressWarnings({"UnusedParameters"}) Class<T> tClass) throws SQLException
    {
        throw SqlExceptions.create(Messages.format("Feature is not supported."));
    }

    /**
     * Returns the column's value converted by its own type, and refuses to read when the cursor is
     * a RowCursor with no current row.
     */
    public Object getObject(String colName) throws SQLException
    {
        if (rowSource instanceof RowCursor) {
            // Starting at -1 means a failing getRowIndex call is treated the same as having no
            // current row.
            int i = -1;
            try {
                i = ((RowCursor) rowSource).getRowIndex();
            } catch(Exception e) {
                // a failure is treated as having no current row
            }
            // Row index -1 means next has not yet positioned the cursor on a row.
            if (i == -1) {
                throw SqlExceptions.create(Messages.format("You must iterate through the result set and check for the next row before reading from it."));
            }
        }
        // The -99 code asks readValue to look up the column's own SQL type before converting.
        return readValue(colName, -99);
    }

    @SuppressWarnings({"UnusedParameters"})
    public Ref getRef(int columnIndex) throws SQLException
    {
        throw SqlExceptions.create(Messages.format("Feature is not supported."));
    }

    /**
     * Wraps a non-null value in a SqlRef together with the column's native type name when the
     * metadata can supply it.
     */
    public Ref getRef(String colName) throws SQLException
    {
            // Reading with -99 converts the value according to the column's own type.
            Object obj = readValue(colName, -99);

            if (obj != null)
            {
                // Stays empty when the metadata is not a ResultSetMetaDataImpl, so the SqlRef then
                // carries an empty type name.
                String dbTypeName = "";
                ResultSetMetaData rsMetaData = getMetaData();

                if (SqlExceptions.isInstanceOf(rsMetaData, ResultSetMetaDataImpl.class))
                    dbTypeName = ((ResultSetMetaDataImpl) SqlExceptions.cast(rsMetaData)).getColumnProperty(findColumn(colName), "NATIVE_TYPE_NAME");

                return new SqlRef(dbTypeName, obj);
            }
            else
            {
                return null;
            }
    }

    /**
     * Returns -1 in this class; no current row number is tracked here.
     */
    public int getRow() throws SQLException
    {
        return -1;
    }

    @SuppressWarnings({"UnusedParameters"})
    public RowId getRowId(int columnIndex) throws SQLException
    {
        throw SqlExceptions.create(Messages.format("Feature is not supported."));
    }

    /**
     * Builds the RowId from the column's bytes via getBytes, so it accepts any value
     * ValueConverters.toBytes accepts.
     */
    public RowId getRowId(String columnLabel) throws SQLException
    {
        byte[] row = getBytes(columnLabel);
        if (row != null) return new SqlRowId(row);
        return null;
    }

    @SuppressWarnings({"UnusedParameters"})
    public short getShort(int columnIndex) throws SQLException
    {
        throw SqlExceptions.create(Messages.format("Feature is not supported."));
    }

    /**
     * SQL NULL reads as 0; a non-null value must be a Short.
     */
    public short getShort(String cName) throws SQLException
    {
            Object value = readValue(cName, Types.SMALLINT);
            if (value == null)
                return 0;
            else
                return ((Short) value).shortValue();
    }

    @SuppressWarnings({"UnusedParameters"})
    public SQLXML getSQLXML(int i) throws SQLException
    {
        throw SqlExceptions.create(Messages.format("Feature is not supported."));
    }

    @SuppressWarnings({"UnusedParameters"})
    public SQLXML getSQLXML(String s) throws SQLException
    {
        throw SqlExceptions.create(Messages.format("Feature is not supported."));
    }

    /**
     * No owning Statement is recorded here, so this returns null.
     */
    @SuppressWarnings({"SuspiciousGetterSetter"})
    public Statement getStatement() throws SQLException
    {
        return null;
    }

    @SuppressWarnings({"UnusedParameters"})
    public String getString(int columnIndex) throws SQLException
    {
        throw SqlExceptions.create(Messages.format("Feature is not supported."));
    }

    /**
     * Reads with Types.VARCHAR, so readValue turns non-string values into text through
     * ValueConverters.toStringValue.
     */
    public String getString(String colName) throws SQLException
    {
        return (String) readValue(colName, Types.VARCHAR);
    }

    @SuppressWarnings({"UnusedParameters"})
    public Time getTime(int columnIndex, Calendar cal) throws SQLException
    {
        throw SqlExceptions.create(Messages.format("Feature is not supported."));
    }

    @SuppressWarnings({"UnusedParameters"})
    public Time getTime(int columnIndex) throws SQLException
    {
        throw SqlExceptions.create(Messages.format("Feature is not supported."));
    }

    /**
     * Reads the time, loads its milliseconds into the caller's Calendar and returns a Time for the
     * same instant; the Calendar keeps that time afterwards.
     */
    public Time getTime(String colName, Calendar cal) throws SQLException
    {
            Time time = getTime(colName);
            if (time == null)
                return null;

            cal.setTimeInMillis(time.getTime());
            return new Time(cal.getTime().getTime());
    }

    /**
     * The TIME conversion in readValue produces the value, which is then cast to java.sql.Time.
     */
    public Time getTime(String colName) throws SQLException
    {
            Object value = readValue(colName, Types.TIME);
            if (value == null)
                return null;
            else
                return (Time) value;
    }

    @SuppressWarnings({"UnusedParameters"})
    public Timestamp getTimestamp(int columnIndex, Calendar cal) throws SQLException
    {
        throw SqlExceptions.create(Messages.format("Feature is not supported."));
    }

    @SuppressWarnings({"UnusedParameters"})
    public Timestamp getTimestamp(int columnIndex) throws SQLException
    {
        throw SqlExceptions.create(Messages.format("Feature is not supported."));
    }

    /**
     * The TIMESTAMP conversion in readValue produces the value, which is then cast to
     * java.sql.Timestamp.
     */
    public Timestamp getTimestamp(String colName) throws SQLException
    {
            Object value = readValue(colName, Types.TIMESTAMP);
            if (value == null)
                return null;
            else
                return (Timestamp) value;
    }

    /**
     * Reinterprets the stored timestamp's wall-clock fields in the Calendar's time zone; a reading
     * of 10:30:00 in the default zone becomes 10:30:00 in cal's zone, a different instant when the
     * zones differ.
     */
    public Timestamp getTimestamp(String colName, Calendar cal) throws SQLException
    {
            Timestamp ts = getTimestamp(colName);
            if (ts == null)
                return null;

            // The wall-clock fields are read in the default zone and placed in cal's zone; the
            // nanosecond part of the Timestamp is carried over.
            Calendar local = Calendar.getInstance();
            local.setTime(ts);
            // Clearing first drops stale fields such as milliseconds, so the set call below fixes
            // every field down to the second.
            cal.clear();
            cal.set(local.get(Calendar.YEAR), local.get(Calendar.MONTH), local.get(Calendar.DAY_OF_MONTH),
                    local.get(Calendar.HOUR_OF_DAY), local.get(Calendar.MINUTE), local.get(Calendar.SECOND));
            Timestamp result = new Timestamp(cal.getTimeInMillis());
            // Restores the fractional second, milliseconds included, which the field copy above
            // left at zero; nanos of 123456789 give back .123456789.
            result.setNanos(ts.getNanos());
            return result;
    }

    /**
     * Always reports a forward-only result set.
     */
    @SuppressWarnings({"unchecked"})
    public int getType() throws SQLException
    {
        return ResultSet.TYPE_FORWARD_ONLY;
    }

    /**
     * Unicode streams and URL values throw for both column numbers and names.
     */
    public InputStream getUnicodeStream(@SuppressWarnings({"UnusedParameters"}) int i) throws SQLException
    {
        throw SqlExceptions.create(Messages.format("getUnicodeStream(int columnIndex) is not supported."));
    }

    @SuppressWarnings({"UnusedParameters"})
    public InputStream getUnicodeStream(String columnLabel) throws SQLException
    {
        throw SqlExceptions.create(Messages.format("getUnicodeStream(String columnName) is not supported."));
    }

    @SuppressWarnings({"UnusedParameters"})
    public URL getURL(int columnIndex) throws SQLException
    {
        throw SqlExceptions.create(Messages.format("getURL(int columnIndex) is not supported."));
    }

    public URL getURL(String columnName) throws SQLException
    {
        throw SqlExceptions.create(Messages.format("getURL(String columnName) is not supported."));
    }

    /**
     * Passes the cursor's warnings through SqlExceptions.appendWarning with no earlier chain;
     * cursors that keep no warnings, or a closed result set, yield null.
     */
    public SQLWarning getWarnings() throws SQLException
    {
        if (rowSource != null && rowSource instanceof WarningHolder)
            return SqlExceptions.appendWarning(null, ((WarningHolder) rowSource).getWarnings());
        return null;
    }

    /**
     * Row refresh and the row-change checks that follow are not tracked; the checks return false.
     */
    public void refreshRow() throws SQLException
    {
        throw SqlExceptions.create(Messages.format("Feature is not supported."));
    }

    public boolean rowUpdated() throws SQLException
    {
        return false;
    }

    public boolean rowInserted() throws SQLException
    {
        return false;
    }

    public boolean isClosed() throws SQLException
    {
        return closed;
    }

    public boolean isFirst() throws SQLException
    {
        return false;
    }


    public boolean isLast() throws SQLException
    {
        return false;
    }

    public boolean isAfterLast() throws SQLException
    {
        return false;
    }

    /**
     * True when this object is an instance of the requested type, which matches when unwrap below
     * will succeed.
     */
    public boolean isWrapperFor(Class<?> iface) throws SQLException
    {
        return iface.isInstance(this);
    }

    /**
     * Returns this object cast to the requested type when its class is assignable to it, and
     * throws SQLException naming the type otherwise.
     */
    @SuppressWarnings({"unchecked"})
    public <T> T unwrap(Class<T> iface) throws SQLException
    {
        if (iface.isAssignableFrom(getClass()))
            return iface.cast(this);
        throw new SQLException("Cannot unwrap to " + iface.getName());
    }

    /**
     * Cursor movement is a no-op or returns false in this class; a subclass that supports rows
     * overrides these.
     */
    public void beforeFirst() throws SQLException
    {
    }

    public void afterLast() throws SQLException
    {
    }

    public boolean first() throws SQLException
    {
        return false;
    }

    public boolean last() throws SQLException
    {
        return false;
    }

    /**
     * Does nothing, although deleteRow and the setters below throw.
     */
    public void insertRow() throws SQLException
    {
    }

    public boolean absolute(@SuppressWarnings({"UnusedParameters"}) int row) throws SQLException
    {
        return false;
    }

    /**
     * Returns false, so without an override the result set reports no rows.
     */
    public boolean next() throws SQLException
    {
        return false;
    }

    public boolean previous() throws SQLException
    {
        return false;
    }

    @SuppressWarnings({"RedundantThrows"})
    public boolean cancelRowUpdates() throws SQLException
    {
        return false;
    }

    /**
     * Fetch direction and size are accepted and ignored, unlike their getters, which throw.
     */
    public void setFetchDirection(@SuppressWarnings({"UnusedParameters"}) int direction) throws SQLException
    {
    }

    public void setFetchSize(@SuppressWarnings({"UnusedParameters"}) int rows) throws SQLException
    {
    }

    /**
     * From here on every parameter and update setter throws "Feature is not supported.", except
     * setObject by name, which first resolves the column.
     */
    public void setArray(@SuppressWarnings({"UnusedParameters"}) int parameterIndex, @SuppressWarnings({"UnusedParameters"}) Array theArray) throws SQLException
    {
        throw SqlExceptions.create(Messages.format("Feature is not supported."));
    }

    public void setArray(@SuppressWarnings({"UnusedParameters"}) String parameterName, @SuppressWarnings({"UnusedParameters"}) Array array) throws SQLException
    {
        throw SqlExceptions.create(Messages.format("Feature is not supported."));
    }

    public void setAsciiStream(@SuppressWarnings({"UnusedParameters"}) int parameterIndex, @SuppressWarnings({"UnusedParameters"}) InputStream input, @SuppressWarnings({"UnusedParameters"}) long length) throws SQLException
    {
        throw SqlExceptions.create(Messages.format("Feature is not supported."));
    }

    public void setAsciiStream(@SuppressWarnings({"UnusedParameters"}) int parameterIndex, @SuppressWarnings({"UnusedParameters"}) InputStream input, @SuppressWarnings({"UnusedParameters"}) int length) throws SQLException
    {
        throw SqlExceptions.create(Messages.format("Feature is not supported."));
    }

    public void setAsciiStream(@SuppressWarnings({"UnusedParameters"}) int parameterIndex, @SuppressWarnings({"UnusedParameters"}) InputStream input) throws SQLException
    {
        throw SqlExceptions.create(Messages.format("Feature is not supported."));
    }

    public void setAsciiStream(@SuppressWarnings({"UnusedParameters"}) String parameterName, @SuppressWarnings({"UnusedParameters"}) InputStream input, @SuppressWarnings({"UnusedParameters"}) long length) throws SQLException
    {
        throw SqlExceptions.create(Messages.format("Feature is not supported."));
    }

    public void setAsciiStream(@SuppressWarnings({"UnusedParameters"}) String parameterName, @SuppressWarnings({"UnusedParameters"}) InputStream input) throws SQLException
    {
        throw SqlExceptions.create(Messages.format("Feature is not supported."));
    }

    public void setAsciiStream(@SuppressWarnings({"UnusedParameters"}) String parameterName, @SuppressWarnings({"UnusedParameters"}) InputStream input, @SuppressWarnings({"UnusedParameters"}) int length) throws SQLException
    {
        throw SqlExceptions.create(Messages.format("Feature is not supported."));
    }

    public void setBigDecimal(@SuppressWarnings({"UnusedParameters"}) int parameterIndex, @SuppressWarnings({"UnusedParameters"}) BigDecimal x) throws SQLException
    {
        throw SqlExceptions.create(Messages.format("Feature is not supported."));
    }

    public void setBigDecimal(@SuppressWarnings({"UnusedParameters"}) String parameterName, @SuppressWarnings({"UnusedParameters"}) BigDecimal x) throws SQLException
    {
        throw SqlExceptions.create(Messages.format("Feature is not supported."));
    }

    public void setBinaryStream(@SuppressWarnings({"UnusedParameters"}) int parameterIndex, @SuppressWarnings({"UnusedParameters"}) InputStream input, @SuppressWarnings({"UnusedParameters"}) int length) throws SQLException
    {
        throw SqlExceptions.create(Messages.format("Feature is not supported."));
    }

    public void setBinaryStream(@SuppressWarnings({"UnusedParameters"}) int parameterIndex, @SuppressWarnings({"UnusedParameters"}) InputStream input) throws SQLException
    {
        throw SqlExceptions.create(Messages.format("Feature is not supported."));
    }

    public void setBinaryStream(@SuppressWarnings({"UnusedParameters"}) int parameterIndex, @SuppressWarnings({"UnusedParameters"}) InputStream input, @SuppressWarnings({"UnusedParameters"}) long length) throws SQLException
    {
        throw SqlExceptions.create(Messages.format("Feature is not supported."));
    }

    public void setBinaryStream(@SuppressWarnings({"UnusedParameters"}) String parameterName, @SuppressWarnings({"UnusedParameters"}) InputStream input, @SuppressWarnings({"UnusedParameters"}) int length) throws SQLException
    {
        throw SqlExceptions.create(Messages.format("Feature is not supported."));
    }

    public void setBinaryStream(@SuppressWarnings({"UnusedParameters"}) String parameterName, @SuppressWarnings({"UnusedParameters"}) InputStream input) throws SQLException
    {
        throw SqlExceptions.create(Messages.format("Feature is not supported."));
    }

    public void setBinaryStream(@SuppressWarnings({"UnusedParameters"}) String parameterName, @SuppressWarnings({"UnusedParameters"}) InputStream input, @SuppressWarnings({"UnusedParameters"}) long length) throws SQLException
    {
        throw SqlExceptions.create(Messages.format("Feature is not supported."));
    }

    public void setBlob(@SuppressWarnings({"UnusedParameters"}) int parameterIndex, @SuppressWarnings({"UnusedParameters"}) Blob x) throws SQLException
    {
        throw SqlExceptions.create(Messages.format("Feature is not supported."));
    }

    public void setBlob(@SuppressWarnings({"UnusedParameters"}) int parameterIndex, @SuppressWarnings({"UnusedParameters"}) InputStream inputStream, @SuppressWarnings({"UnusedParameters"}) long length) throws SQLException
    {
        throw SqlExceptions.create(Messages.format("Feature is not supported."));
    }

    public void setBlob(@SuppressWarnings({"UnusedParameters"}) int parameterIndex, @SuppressWarnings({"UnusedParameters"}) InputStream inputStream) throws SQLException
    {
        throw SqlExceptions.create(Messages.format("Feature is not supported."));
    }

    public void setBlob(@SuppressWarnings({"UnusedParameters"}) String parameterName, @SuppressWarnings({"UnusedParameters"}) InputStream inputStream) throws SQLException
    {
        throw SqlExceptions.create(Messages.format("Feature is not supported."));
    }

    public void setBlob(@SuppressWarnings({"UnusedParameters"}) String parameterName, @SuppressWarnings({"UnusedParameters"}) Blob x) throws SQLException
    {
        throw SqlExceptions.create(Messages.format("Feature is not supported."));
    }

    public void setBlob(@SuppressWarnings({"UnusedParameters"}) String parameterName, @SuppressWarnings({"UnusedParameters"}) InputStream inputStream, @SuppressWarnings({"UnusedParameters"}) long length) throws SQLException
    {
        throw SqlExceptions.create(Messages.format("Feature is not supported."));
    }

    public void setBoolean(@SuppressWarnings({"UnusedParameters"}) int parameterIndex, @SuppressWarnings({"UnusedParameters"}) boolean x) throws SQLException
    {
        throw SqlExceptions.create(Messages.format("Feature is not supported."));
    }

    public void setBoolean(@SuppressWarnings({"UnusedParameters"}) String parameterName, @SuppressWarnings({"UnusedParameters"}) boolean x) throws SQLException
    {
        throw SqlExceptions.create(Messages.format("Feature is not supported."));
    }

    public void setByte(@SuppressWarnings({"UnusedParameters"}) int parameterIndex, @SuppressWarnings({"UnusedParameters"}) byte x) throws SQLException
    {
        throw SqlExceptions.create(Messages.format("Feature is not supported."));
    }

    public void setByte(@SuppressWarnings({"UnusedParameters"}) String parameterName, @SuppressWarnings({"UnusedParameters"}) byte x) throws SQLException
    {
        throw SqlExceptions.create(Messages.format("Feature is not supported."));
    }

    public void setBytes(@SuppressWarnings({"UnusedParameters"}) int parameterIndex, @SuppressWarnings({"UnusedParameters"}) byte[] x) throws SQLException
    {
        throw SqlExceptions.create(Messages.format("Feature is not supported."));
    }

    public void setBytes(@SuppressWarnings({"UnusedParameters"}) String parameterName, @SuppressWarnings({"UnusedParameters"}) byte[] x) throws SQLException
    {
        throw SqlExceptions.create(Messages.format("Feature is not supported."));
    }

    public void setCharacterStream(@SuppressWarnings({"UnusedParameters"}) int parameterIndex, @SuppressWarnings({"UnusedParameters"}) Reader reader, @SuppressWarnings({"UnusedParameters"}) long length) throws SQLException
    {
        throw SqlExceptions.create(Messages.format("Feature is not supported."));
    }

    public void setCharacterStream(@SuppressWarnings({"UnusedParameters"}) int parameterIndex, @SuppressWarnings({"UnusedParameters"}) Reader reader) throws SQLException
    {
        throw SqlExceptions.create(Messages.format("Feature is not supported."));
    }

    public void setCharacterStream(@SuppressWarnings({"UnusedParameters"}) int parameterIndex, @SuppressWarnings({"UnusedParameters"}) Reader reader, @SuppressWarnings({"UnusedParameters"}) int length) throws SQLException
    {
        throw SqlExceptions.create(Messages.format("Feature is not supported."));
    }

    public void setCharacterStream(@SuppressWarnings({"UnusedParameters"}) String parameterName, @SuppressWarnings({"UnusedParameters"}) Reader reader) throws SQLException
    {
        throw SqlExceptions.create(Messages.format("Feature is not supported."));
    }

    public void setCharacterStream(@SuppressWarnings({"UnusedParameters"}) String parameterName, @SuppressWarnings({"UnusedParameters"}) Reader reader, @SuppressWarnings({"UnusedParameters"}) long length) throws SQLException
    {
        throw SqlExceptions.create(Messages.format("Feature is not supported."));
    }

    public void setCharacterStream(@SuppressWarnings({"UnusedParameters"}) String parameterName, @SuppressWarnings({"UnusedParameters"}) Reader reader, @SuppressWarnings({"UnusedParameters"}) int length) throws SQLException
    {
        throw SqlExceptions.create(Messages.format("Feature is not supported."));
    }

    public void setClob(@SuppressWarnings({"UnusedParameters"}) int parameterIndex, @SuppressWarnings({"UnusedParameters"}) Reader reader, @SuppressWarnings({"UnusedParameters"}) long length) throws SQLException
    {
        throw SqlExceptions.create(Messages.format("Feature is not supported."));
    }

    public void setClob(@SuppressWarnings({"UnusedParameters"}) int parameterIndex, @SuppressWarnings({"UnusedParameters"}) Reader reader) throws SQLException
    {
        throw SqlExceptions.create(Messages.format("Feature is not supported."));
    }

    public void setClob(@SuppressWarnings({"UnusedParameters"}) int parameterIndex, @SuppressWarnings({"UnusedParameters"}) Clob x) throws SQLException
    {
        throw SqlExceptions.create(Messages.format("Feature is not supported."));
    }

    public void setClob(@SuppressWarnings({"UnusedParameters"}) String parameterName, @SuppressWarnings({"UnusedParameters"}) Reader reader, @SuppressWarnings({"UnusedParameters"}) long length) throws SQLException
    {
        throw SqlExceptions.create(Messages.format("Feature is not supported."));
    }

    public void setClob(@SuppressWarnings({"UnusedParameters"}) String parameterName, @SuppressWarnings({"UnusedParameters"}) Reader reader) throws SQLException
    {
        throw SqlExceptions.create(Messages.format("Feature is not supported."));
    }

    public void setClob(@SuppressWarnings({"UnusedParameters"}) String parameterName, @SuppressWarnings({"UnusedParameters"}) Clob x) throws SQLException
    {
        throw SqlExceptions.create(Messages.format("Feature is not supported."));
    }

    public void setDate(@SuppressWarnings({"UnusedParameters"}) int parameterIndex, @SuppressWarnings({"UnusedParameters"}) Date x) throws SQLException
    {
        throw SqlExceptions.create(Messages.format("Feature is not supported."));
    }

    public void setDate(@SuppressWarnings({"UnusedParameters"}) String parameterName, @SuppressWarnings({"UnusedParameters"}) Date x) throws SQLException
    {
        throw SqlExceptions.create(Messages.format("Feature is not supported."));
    }

    public void setDouble(@SuppressWarnings({"UnusedParameters"}) int parameterIndex, @SuppressWarnings({"UnusedParameters"}) double x) throws SQLException
    {
        throw SqlExceptions.create(Messages.format("Feature is not supported."));
    }

    public void setDouble(@SuppressWarnings({"UnusedParameters"}) String parameterName, @SuppressWarnings({"UnusedParameters"}) double x) throws SQLException
    {
        throw SqlExceptions.create(Messages.format("Feature is not supported."));
    }

    public void setFloat(@SuppressWarnings({"UnusedParameters"}) int parameterIndex, @SuppressWarnings({"UnusedParameters"}) float x) throws SQLException
    {
        throw SqlExceptions.create(Messages.format("Feature is not supported."));
    }

    public void setFloat(@SuppressWarnings({"UnusedParameters"}) String parameterName, @SuppressWarnings({"UnusedParameters"}) float x) throws SQLException
    {
        throw SqlExceptions.create(Messages.format("Feature is not supported."));
    }

    public void setInt(@SuppressWarnings({"UnusedParameters"}) int parameterIndex, @SuppressWarnings({"UnusedParameters"}) int x) throws SQLException
    {
        throw SqlExceptions.create(Messages.format("Feature is not supported."));
    }

    public void setInt(@SuppressWarnings({"UnusedParameters"}) String parameterName, @SuppressWarnings({"UnusedParameters"}) int x) throws SQLException
    {
        throw SqlExceptions.create(Messages.format("Feature is not supported."));
    }

    public void setLong(@SuppressWarnings({"UnusedParameters"}) int parameterIndex, @SuppressWarnings({"UnusedParameters"}) long x) throws SQLException
    {
        throw SqlExceptions.create(Messages.format("Feature is not supported."));
    }

    public void setLong(@SuppressWarnings({"UnusedParameters"}) String parameterName, @SuppressWarnings({"UnusedParameters"}) long x) throws SQLException
    {
        throw SqlExceptions.create(Messages.format("Feature is not supported."));
    }

    public void setNCharacterStream(@SuppressWarnings({"UnusedParameters"}) int parameterIndex, @SuppressWarnings({"UnusedParameters"}) Reader value, @SuppressWarnings({"UnusedParameters"}) long length) throws SQLException
    {
        throw SqlExceptions.create(Messages.format("Feature is not supported."));
    }

    public void setNCharacterStream(@SuppressWarnings({"UnusedParameters"}) int parameterIndex, @SuppressWarnings({"UnusedParameters"}) Reader value) throws SQLException
    {
        throw SqlExceptions.create(Messages.format("Feature is not supported."));
    }

    public void setNCharacterStream(@SuppressWarnings({"UnusedParameters"}) String parameterName, @SuppressWarnings({"UnusedParameters"}) Reader value, @SuppressWarnings({"UnusedParameters"}) long length) throws SQLException
    {
        throw SqlExceptions.create(Messages.format("Feature is not supported."));
    }

    public void setNCharacterStream(@SuppressWarnings({"UnusedParameters"}) String parameterName, @SuppressWarnings({"UnusedParameters"}) Reader value) throws SQLException
    {
        throw SqlExceptions.create(Messages.format("Feature is not supported."));
    }

    public void setNClob(@SuppressWarnings({"UnusedParameters"}) int parameterIndex, @SuppressWarnings({"UnusedParameters"}) NClob value) throws SQLException
    {
        throw SqlExceptions.create(Messages.format("Feature is not supported."));
    }

    public void setNClob(@SuppressWarnings({"UnusedParameters"}) int parameterIndex, @SuppressWarnings({"UnusedParameters"}) Reader reader, @SuppressWarnings({"UnusedParameters"}) long length) throws SQLException
    {
        throw SqlExceptions.create(Messages.format("Feature is not supported."));
    }

    public void setNClob(@SuppressWarnings({"UnusedParameters"}) int parameterIndex, @SuppressWarnings({"UnusedParameters"}) Reader reader) throws SQLException
    {
        throw SqlExceptions.create(Messages.format("Feature is not supported."));
    }

    public void setNClob(@SuppressWarnings({"UnusedParameters"}) String parameterName, @SuppressWarnings({"UnusedParameters"}) Reader reader, @SuppressWarnings({"UnusedParameters"}) long length) throws SQLException
    {
        throw SqlExceptions.create(Messages.format("Feature is not supported."));
    }

    public void setNClob(@SuppressWarnings({"UnusedParameters"}) String parameterName, @SuppressWarnings({"UnusedParameters"}) NClob value) throws SQLException
    {
        throw SqlExceptions.create(Messages.format("Feature is not supported."));
    }

    public void setNClob(@SuppressWarnings({"UnusedParameters"}) String parameterName, @SuppressWarnings({"UnusedParameters"}) Reader reader) throws SQLException
    {
        throw SqlExceptions.create(Messages.format("Feature is not supported."));
    }

    public void setNString(@SuppressWarnings({"UnusedParameters"}) int parameterIndex, @SuppressWarnings({"UnusedParameters"}) String value) throws SQLException
    {
        throw SqlExceptions.create(Messages.format("Feature is not supported."));
    }

    public void setNString(@SuppressWarnings({"UnusedParameters"}) String parameterName, @SuppressWarnings({"UnusedParameters"}) String value) throws SQLException
    {
        throw SqlExceptions.create(Messages.format("Feature is not supported."));
    }

    /**
     * A row limit cannot be set here.
     */
    public void setMaxRows(@SuppressWarnings({"UnusedParameters"}) int max) throws SQLException
    {
        throw SqlExceptions.create(Messages.format("Feature is not supported."));
    }

    /**
     * Matches getCursorName, which also throws.
     */
    public void setCursorName(@SuppressWarnings("UnusedParameters") String pId) throws SQLException
    {
        throw SqlExceptions.create(Messages.format("Feature is not supported."));
    }

    public void setObject(@SuppressWarnings("UnusedParameters") int parameterIndex, @SuppressWarnings("UnusedParameters") Object x) throws SQLException
    {

        throw SqlExceptions.create(Messages.format("Feature is not supported."));
    }

    public void setObject(@SuppressWarnings("UnusedParameters") int parameterIndex, @SuppressWarnings("UnusedParameters") Object x, @SuppressWarnings("UnusedParameters") int scaleOrLength) throws SQLException
    {
        throw SqlExceptions.create(Messages.format("Feature is not supported."));
    }

    public void setObject(@SuppressWarnings("UnusedParameters") String parameterName, @SuppressWarnings("UnusedParameters") Object x, @SuppressWarnings("UnusedParameters") int scaleOrLength) throws SQLException
    {

        throw SqlExceptions.create(Messages.format("Feature is not supported."));
    }

    /**
     * Resolves the name with findColumn, so an unknown column gets the invalid-name error before
     * the int overload throws its unsupported error.
     */
    public void setObject(String name, Object obj) throws SQLException
    {
        setObject(findColumn(name), obj);
    }

    public void setRef(@SuppressWarnings("UnusedParameters") int parameterIndex, @SuppressWarnings("UnusedParameters") Ref x) throws SQLException
    {
        throw SqlExceptions.create(Messages.format("Feature is not supported."));
    }

    public void setRef(@SuppressWarnings("UnusedParameters") String parameterName, @SuppressWarnings("UnusedParameters") Ref x) throws SQLException
    {
        throw SqlExceptions.create(Messages.format("Feature is not supported."));
    }

    public void deleteRow() throws SQLException
    {
        throw SqlExceptions.create(Messages.format("Feature is not supported."));
    }

    public void setRowId(@SuppressWarnings("UnusedParameters") int parameterIndex, @SuppressWarnings("UnusedParameters") RowId x) throws SQLException
    {
        throw SqlExceptions.create(Messages.format("Feature is not supported."));
    }

    public void setRowId(@SuppressWarnings("UnusedParameters") String parameterName, @SuppressWarnings("UnusedParameters") RowId x) throws SQLException
    {
        throw SqlExceptions.create(Messages.format("Feature is not supported."));
    }

    public void setShort(@SuppressWarnings("UnusedParameters") int parameterIndex, @SuppressWarnings("UnusedParameters") short x) throws SQLException
    {
        throw SqlExceptions.create(Messages.format("Feature is not supported."));
    }

    public void setShort(@SuppressWarnings("UnusedParameters") String parameterName, @SuppressWarnings("UnusedParameters") short x) throws SQLException
    {
        throw SqlExceptions.create(Messages.format("Feature is not supported."));
    }

    public void setSQLXML(@SuppressWarnings("UnusedParameters") int i, @SuppressWarnings("UnusedParameters") SQLXML sqlxml) throws SQLException
    {
        throw SqlExceptions.create(Messages.format("Feature is not supported."));
    }

    public void setSQLXML(@SuppressWarnings("UnusedParameters") String s, @SuppressWarnings("UnusedParameters") SQLXML sqlxml) throws SQLException
    {
        throw SqlExceptions.create(Messages.format("Feature is not supported."));
    }

    public void setString(@SuppressWarnings("UnusedParameters") int parameterIndex, @SuppressWarnings("UnusedParameters") String x) throws SQLException
    {
        throw SqlExceptions.create(Messages.format("Feature is not supported."));
    }

    public void setString(@SuppressWarnings("UnusedParameters") String parameterName, @SuppressWarnings("UnusedParameters") String x) throws SQLException
    {
        throw SqlExceptions.create(Messages.format("Feature is not supported."));
    }

    public void setTime(@SuppressWarnings("UnusedParameters") int parameterIndex, @SuppressWarnings("UnusedParameters") Time x) throws SQLException
    {
        throw SqlExceptions.create(Messages.format("Feature is not supported."));
    }

    public void setTime(@SuppressWarnings("UnusedParameters") String parameterName, @SuppressWarnings("UnusedParameters") Time x) throws SQLException
    {
        throw SqlExceptions.create(Messages.format("Feature is not supported."));
    }

    public void setTimestamp(@SuppressWarnings("UnusedParameters") int parameterIndex, @SuppressWarnings("UnusedParameters") Timestamp x) throws SQLException
    {
        throw SqlExceptions.create(Messages.format("Feature is not supported."));
    }

    public void setTimestamp(@SuppressWarnings("UnusedParameters") String parameterName, @SuppressWarnings("UnusedParameters") Timestamp x) throws SQLException
    {
        throw SqlExceptions.create(Messages.format("Feature is not supported."));
    }

    /**
     * Row deletion is not tracked, so this returns false.
     */
    public boolean rowDeleted() throws SQLException
    {
        return false;
    }

    /**
     * Returns the connection's session, or null when no connection was given.
     */
    public ProviderSession getSettings()
    {
        return connection != null ? connection.getSession() : null;
    }

    /**
     * Package-private access to the current cursor; it returns null after close.
     */
    ResultCursor getRowSource()
    {
        return rowSource;
    }

  /**
   * Read a value and optionally convert it for presentation to the client.
   *
   * @param columnName Name of the column to read
   * @param sqlType SQL type code from java.sql.Types, or -99 to use the column's own type
   * @return Value from row source, converted as appropriate for the specified
   * type when possible.
   */
  private Object readValue(String columnName, int sqlType) throws SQLException
  {
    // Every name-based read stops here once close has nulled the cursor.
    if (rowSource == null)
      throw SqlExceptions.create(Messages.format("No result set is currently available."));
    try
    {
      // The cursor must also be a RowAccessor; if it is not, the ClassCastException is wrapped by
      // the catch below.
      RowAccessor row = (RowAccessor)rowSource;
      // The requested type code, or -99, goes to the cursor along with the name, so the cursor can
      // also convert by type.
      Object rawValue = row.getValue(columnName, sqlType);

      // Returning before any conversion lets each getter apply its own null rule, such as 0 for
      // getInt or null for getString.
      if (rawValue == null)
        return null;

      // Untyped read: look up the column's type from the row's column information.
      if (sqlType == -99) {
        // Column descriptors from the row are used only to find the column's SQL type for an
        // untyped read.
        ColumnDesc[] foreignKeys = row.getColumnInfos();
        if (foreignKeys != null && foreignKeys.length > 0) {
          ColumnLookup rs = new ColumnLookup(foreignKeys);
          // A negative result means the name is unknown; sqlType then stays -99, matches no case
          // below, and the raw value is returned.
          int dsIndex = rs.findColumn(columnName);
          if (dsIndex > -1) {
            // From here the switch converts the value as if the caller had asked for the column's
            // own type, so a TIMESTAMP column returns a Timestamp.
            sqlType = rs.getSqlType(dsIndex);
          }
        }
      }

      // Convert special types as necessary to the appropriate java types.
      switch (sqlType)
      {
          // Date and time values are normalised to java.sql types by ValueConverters so the
          // getters' casts succeed.
          case Types.TIMESTAMP:
              return ValueConverters.toTimestamp(rawValue);

          case Types.DATE:
              return ValueConverters.toDate(rawValue);

          case Types.TIME:
              return ValueConverters.toTime(rawValue);

          case Types.VARCHAR:
              // Strings pass through unchanged; any other value is turned into text by
              // ValueConverters.toStringValue.
              return rawValue instanceof String ? rawValue : ValueConverters.toStringValue(rawValue);

          case Types.ARRAY:
              // Array conversion happens only when a format setting created the cache in
              // initColumns; otherwise the raw value is returned.
              if (columnFormats != null)
              {
                  // Uses the same lowercased name as the map, giving the zero-based position that
                  // indexes both the cache and the column list.
                  int colIndex = columnIndexMap.get(columnName.toLowerCase());
                  ColumnFormat colFmt = columnFormats[colIndex];
                  if (colFmt == null)
                  {
                      // Derives the column's format from the session settings and its column info,
                      // then caches it; a null result is not stored, so it is computed again on
                      // the next read.
                      colFmt = ColumnFormat.forColumn(getSettings(), rowSource.getColumns()[colIndex]);
                      columnFormats[colIndex] = colFmt;
                  }
                  // Only string values are parsed into arrays; values of any other type fall
                  // through and are returned unchanged.
                  if (colFmt != null && rawValue instanceof String)
                      return ValueConverters.toArray(colFmt, (String) rawValue);
              }
      }

      // Types without a case, such as INTEGER or DECIMAL, return the cursor's value as is, so the
      // getter's cast decides whether it fits.
      return rawValue;
    }
    catch (Exception e)
    {
      // Any failure in reading or converting, casting errors included, reaches the caller as an
      // SQLException.
      throw SqlExceptions.wrap(e);
    }
  }
}
