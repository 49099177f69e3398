/*
 * Presents a ResultCursor row source through JDBC-style accessors for typed reads, cursor movement
 * and column updates. Every getter goes through readColumn, which checks the 1-based index and
 * takes the raw value from the CellValue cursor's row values if it holds them, or else from the
 * row source. The session's ColumnTypeMapper gets the first chance to convert that value, and a
 * fixed per-type conversion follows otherwise. Movement methods step the row source first and move
 * the CellValue cursor only when the source confirms. Updates are written into the cursor through
 * setColumnValue, and updateRow and deleteRow depend on checkUpdatable accepting the statement's
 * query.
 */
package SyviTra;

import java.io.ByteArrayInputStream;
import java.io.CharArrayReader;
import java.io.InputStream;
import java.io.Reader;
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
import java.time.LocalDateTime;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.Map;
import java.util.UUID;

/**
 * Holds the state that every accessor shares: the row source, the CellValue cursor, the column
 * descriptions and a name index. Construction runs initialize right away, and setStatement
 * supplies the owning statement and its row limit afterwards.
 */
public abstract class AbstractResultSet {

    /**
     * Callers number columns from this value, but the row source, the columns array and the name
     * index are all 0-based, so each accessor subtracts 1 before indexing.
     */
    public static final int FIRST_COLUMN_INDEX = 1;

    /**
     * Set by buildColumnIndex from the row source's column list; it is the upper bound for
     * findColumn and readColumn. It is 0 when the source reports no columns, and then every
     * indexed read fails the range check.
     */
    private int columnCount = 0;
    /**
     * Copied from the statement by setStatement, and reset to 0 by initialize; 0 means no limit.
     * next stops fetching from the row source once the next row would reach this count.
     */
    private int maxRows;

    /**
     * Supplies the provider configuration, the ColumnTypeMapper, and the factory for metadata and
     * new result sets; isClosed falls back to its state.
     */
    protected AbstractConnection session;
    /**
     * Null until setStatement runs; getMetaData, getResultSetType, updateRow and deleteRow read
     * it.
     */
    protected BaseStatement statement;

    /**
     * Set to null by close, after which readColumn and getMetaData throw "No result set" and the
     * movement methods report no row.
     */
    protected ResultCursor rowSource;
    /**
     * Maps a lower-cased column name to its 0-based position; when names repeat, the first
     * position wins.
     */
    private Hashtable<String, Integer> columnIndexMap = null;
    /**
     * Built lazily by getMetaData and reused afterwards; initialize clears it so the next call
     * rebuilds it.
     */
    private ResultSetMetaData metaData;
    /**
     * Column descriptions captured at initialize, indexed from 0; readColumn, getRef,
     * setColumnValue and checkUpdatable all index into it.
     */
    private TableInfo[] columns;
    /**
     * One slot per column, allocated only when the ArrayValueFormat property is non-empty, and
     * filled lazily by readColumn. When it is null, an ARRAY read of a non-null, non-Array value
     * throws.
     */
    private ColumnFormat[] arrayCache;
    /**
     * Tracks the current row index, with -1 or below meaning no row is current, and can hold row
     * values that readColumn prefers over the row source.
     */
    private CellValue cursor;
    /**
     * Taken once from the session in the constructor; initialize does not refresh it.
     */
    private ColumnTypeMapper valueConverter;
    /**
     * Only next reads this field; any value other than 1 lets fetching continue.
     */
    private int cancelState;
    /**
     * Cleared at the start of every readColumn and set in its finally block when the final value
     * is null. wasNull returns it only when the row source does not track nulls itself.
     */
    private boolean wasNullValue = false;
    private boolean closed = false;

    /**
     * rowSource and session must both be assigned before initialize runs, because initialize reads
     * the row source's columns and the session's configuration.
     */
    protected AbstractResultSet(ResultCursor rowSource, AbstractConnection session) throws SQLException {
        this.rowSource = rowSource;
        this.session = session;
        // Calls session.getSession() directly, so a null session fails here even though getConfig
        // tolerates null.
        this.valueConverter = this.session.getSession().getColumnTypeMapper();
        this.initialize();
    }
    /**
     * Can be called again to rebuild state. It drops cached metadata, sets maxRows back to 0,
     * rebuilds the name index and replaces the cursor, which discards the current row position.
     * After a second call, setStatement must run again to restore the row limit.
     */
    public void initialize() throws SQLException {
        this.metaData = null;
        this.maxRows = 0;
        buildColumnIndex();
        // A new cursor starts over on the same row source, so any row values or position the old
        // one held are lost.
        this.cursor = new CellValue(getConfig(), this.rowSource);
        try {
            this.columns = this.rowSource.getColumns();
            // Example: with ArrayValueFormat set and four columns, arrayCache becomes four null
            // slots that readColumn fills on demand. With the property absent or empty, arrayCache
            // stays null and string-to-array conversion is turned off.
            if (!OptionUtils.isNullOrEmpty(this.getConfig().getProperty(QuoteKey.ArrayValueFormat))) {
                this.arrayCache = new ColumnFormat[this.columns.length];
            } else {
                this.arrayCache = null;
            }
        } catch (Exception ex) {
            throw SqlExceptions.wrap(ex);
        }
    }

    /**
     * Takes a 1-based row number and passes row - 1 to both the source and the cursor, so
     * absolute(3) asks for position 2. It returns false, leaving the cursor where it was, when the
     * source refuses the move or the result set is closed. maxRows is not consulted here.
     */
    public boolean absolute(int row) throws SQLException {
        boolean tmpBoolean = false;
        if (this.rowSource != null) {
            try {
                // The source moves first, and the cursor follows only on success, so the two
                // positions stay aligned.
                if (this.rowSource.moveTo(row - 1)) {
                    this.cursor.moveTo(row - 1);
                    this.refreshCursor();
                    tmpBoolean = true;
                }
            } catch (Exception ex) {
                throw SqlExceptions.wrap(ex);
            }
        }
        return tmpBoolean;
    }

    /**
     * Empty hooks with no default behaviour; subclasses may override them.
     */
    public void onBegin() throws SQLException {
    }
    public void onEnd() throws SQLException {
    }
    public void onReset() throws SQLException {
    }
    /**
     * Clears warnings only when the row source implements WarningHolder; otherwise it does
     * nothing.
     */
    public void flushPending() throws SQLException {
        if (this.rowSource != null && this.rowSource instanceof WarningHolder) {
            ((WarningHolder) this.rowSource).clearWarnings();
        }
    }
    /**
     * The finally block nulls the row source, clears the cursor and sets closed even when the
     * source's close throws, so a failed close still leaves the object closed. A second call skips
     * the source and only clears the cursor again.
     */
    public void close() throws SQLException {
        try {
            if (this.rowSource != null) {
                this.rowSource.close();
            }
        } catch (Exception ex) {
            throw SqlExceptions.wrap(ex);
        } finally {
            this.rowSource = null;
            this.cursor.clear();
            this.closed = true;
        }
    }
    public void onRelease() throws SQLException {
    }

    /**
     * Case-insensitive lookup: both the stored names and the argument are lower-cased. With
     * columns ID and Name, findColumn("NAME") finds 1 in the map and returns 2. An unknown name
     * throws, and -1 is returned only when no index has been built.
     */
    public int findColumn(String colName) throws SQLException {
        if (this.columnIndexMap == null) {
            return -1;
        }
        Integer columnIndex = this.columnIndexMap.get(colName.toLowerCase());
        // Converts the map's 0-based position to the 1-based number that callers and readColumn
        // expect, then checks it against columnCount.
        int i = (columnIndex == null) ? -1 : columnIndex + 1;
        if (i > 0 && i <= this.columnCount) {
            return i;
        }
        throw SqlExceptions.create(Messages.format("Invalid column name '{0}'.", colName));
    }

    public boolean supportsRefetch() throws SQLException {
        return false;
    }
    /**
     * Only an Array result is returned. Strings become arrays in readColumn only when
     * ArrayValueFormat is configured, and any other value reaches the throw.
     */
    public Array getArray2(int i) throws SQLException {
        Object tmpObject = this.readColumn(i, Types.ARRAY);
        if (tmpObject instanceof Array) {
            return (Array) tmpObject;
        }
        throw SqlExceptions.create(Messages.format("getArray(int i) is not supported."));
    }
    public Array getArray3(String colName) throws SQLException {
        return this.getArray2(this.findColumn(colName));
    }
    /**
     * Tries three shapes in order: a stream is returned as is, a Clob gives its ASCII stream, and
     * anything else non-null is read again through getBytes and wrapped in a byte stream.
     */
    public java.io.InputStream getAsciiStream2(int i) throws SQLException {
        Object tmpObject = this.readColumn(i, Types.LONGVARCHAR);
        if (tmpObject instanceof java.io.InputStream) {
            return (java.io.InputStream) tmpObject;
        }
        if (tmpObject instanceof Clob) {
            return ((Clob) tmpObject).getAsciiStream();
        }
        if (tmpObject != null) {
            // This second read goes through the BINARY path of readColumn, so the bytes come from
            // ValueConverters.toBytes rather than from the LONGVARCHAR value just read.
            byte[] arr = this.getBytes(i);
            return arr != null ? new ByteArrayInputStream(arr) : null;
        }
        return null;
    }
    public java.io.InputStream getAsciiStream3(String colName) throws SQLException {
        return this.getAsciiStream2(this.findColumn(colName));
    }
    public BigDecimal getBigDecimal(int i) throws SQLException {
        return this.getScaledBigDecimal(i, -1);
    }
    /**
     * A scale of -1 or below keeps the value's own scale; otherwise the value is rounded
     * half-even. With scale 2, 2.345 becomes 2.34 and 2.355 becomes 2.36. The cast needs a
     * BigDecimal: DECIMAL has no case in readColumn's switch, so only the mapper or the row source
     * can supply one.
     */
    public BigDecimal getScaledBigDecimal(int i, int arg2) throws SQLException {
        Object tmpObject = this.readColumn(i, Types.DECIMAL);
        if (tmpObject == null) {
            return null;
        }
        BigDecimal rval = (BigDecimal) tmpObject;
        if (arg2 > -1) {
            return rval.setScale(arg2, BigDecimal.ROUND_HALF_EVEN);
        }
        return rval;
    }
    public BigDecimal getBigDecimal(String colName) throws SQLException {
        return this.getBigDecimal(this.findColumn(colName));
    }
    public BigDecimal getScaledBigDecimal(String colName, int scale) throws SQLException {
        return this.getScaledBigDecimal(this.findColumn(colName), scale);
    }
    /**
     * A stream or byte array is used directly; any other non-null value is read again through
     * getBytes, as in getAsciiStream2.
     */
    public java.io.InputStream getBinaryStream(int i) throws SQLException {
        Object tmpObject = this.readColumn(i, Types.LONGVARBINARY);
        if (tmpObject instanceof java.io.InputStream) {
            return (java.io.InputStream) tmpObject;
        }
        if (tmpObject instanceof byte[]) {
            return new ByteArrayInputStream((byte[]) tmpObject);
        }
        if (tmpObject != null) {
            byte[] arr = this.getBytes(i);
            return arr != null ? new ByteArrayInputStream(arr) : null;
        }
        return null;
    }
    public java.io.InputStream getBinaryStream(String colName) throws SQLException {
        return this.getBinaryStream(this.findColumn(colName));
    }
    /**
     * A Blob is returned as is and a byte array is wrapped in a SerialBlob; any other type throws
     * with its class name. SQL NULL gives null.
     */
    public Blob getBlob(int i) throws SQLException {
        Object tmpObject = this.readColumn(i, Types.BLOB);
        if (tmpObject != null) {
            if (tmpObject instanceof Blob) {
                return (Blob) tmpObject;
            }
            if (tmpObject instanceof byte[]) {
                return new javax.sql.rowset.serial.SerialBlob((byte[]) tmpObject);
            }
            throw SqlExceptions.create(String.format("Invalid data type: %s", tmpObject.getClass().getName()));
        }
        return null;
    }
    public Blob getBlob(String colName) throws SQLException {
        return this.getBlob(this.findColumn(colName));
    }
    /**
     * SQL NULL reads as false, so only wasNull separates NULL from a stored false. BOOLEAN has no
     * case in readColumn's switch, so the value must already be a Boolean.
     */
    public boolean getBoolean(int i) throws SQLException {
        Object value = this.readColumn(i, Types.BOOLEAN);
        if (value == null) {
            return false;
        }
        return (Boolean) value;
    }
    public boolean getBoolean(String columnName) throws SQLException {
        return this.getBoolean(this.findColumn(columnName));
    }
    /**
     * SQL NULL reads as 0; a non-null value must already be a Byte, since TINYINT passes through
     * readColumn unconverted.
     */
    public byte getByte(int i) throws SQLException {
        Object value = this.readColumn(i, Types.TINYINT);
        if (value == null) {
            return (byte) 0;
        }
        return (Byte) value;
    }
    public byte getByte(String columnName) throws SQLException {
        return this.getByte(this.findColumn(columnName));
    }
    /**
     * BINARY passes through readColumn's switch unchanged, so ValueConverters.toBytes does the
     * conversion here. The stream, Blob and RowId getters fall back on this method.
     */
    public byte[] getBytes(int i) throws SQLException {
        Object value = this.readColumn(i, Types.BINARY);
        if (value == null) {
            return null;
        }
        return ValueConverters.toBytes(value);
    }
    public byte[] getBytes(String columnName) throws SQLException {
        return this.getBytes(this.findColumn(columnName));
    }
    /**
     * Returns a Reader as is or a Clob's character stream; any other non-null value is read again
     * as a string and wrapped in a CharArrayReader.
     */
    public Reader getCharacterStream2(int i) throws SQLException {
        Object tmpObject = this.readColumn(i, Types.LONGVARCHAR);
        if (tmpObject instanceof Reader) {
            return (Reader) tmpObject;
        }
        if (tmpObject instanceof Clob) {
            return ((Clob) tmpObject).getCharacterStream();
        }
        if (tmpObject != null) {
            String string = this.getString(i);
            return string != null ? new CharArrayReader(string.toCharArray()) : null;
        }
        return null;
    }
    public Reader getCharacterStream3(String colName) throws SQLException {
        return this.getCharacterStream2(this.findColumn(colName));
    }
    /**
     * A non-Clob value is turned into a string through getString and held in a CharArrayClob; SQL
     * NULL gives null.
     */
    public Clob getClob(int i) throws SQLException {
        Object tmpObject = this.readColumn(i, Types.CLOB);
        if (tmpObject instanceof Clob) {
            return (Clob) tmpObject;
        }
        if (tmpObject != null) {
            String string = this.getString(i);
            return string != null ? new CharArrayClob(string.toCharArray()) : null;
        }
        return null;
    }
    public Clob getClob(String colName) throws SQLException {
        return this.getClob(this.findColumn(colName));
    }
    public int getConcurrency() throws SQLException {
        return ResultSet.CONCUR_READ_ONLY;
    }
    public String getCursorName2() throws SQLException {
        throw SqlExceptions.create("getCursorName() is not supported.");
    }
    /**
     * readColumn has already run ValueConverters.toDate, and the result is copied into a new
     * java.sql.Date through its millisecond value.
     */
    public Date getDate(int i) throws SQLException {
        Object tmpObject = this.readColumn(i, Types.DATE);
        if (tmpObject == null) {
            return null;
        }
        java.util.Date tmpDate = (java.util.Date) tmpObject;
        return new Date(tmpDate.getTime());
    }
    /**
     * The deprecated getters read the date's fields in the JVM default time zone. Those fields are
     * then written into cal at midnight, so the same calendar day is read in cal's zone. getYear
     * counts from 1900, hence the addition. The caller's Calendar is changed in place.
     */
    public Date getDate(int i, Calendar cal) throws SQLException {
        Object tmpObject = this.readColumn(i, Types.DATE);
        if (tmpObject == null) {
            return null;
        }
        java.util.Date tmpDate = (java.util.Date) tmpObject;
        cal.set(tmpDate.getYear() + 1900, tmpDate.getMonth(), tmpDate.getDate(), 0, 0, 0);
        // cal.set with six fields leaves MILLISECOND alone, so a leftover millisecond value in the
        // caller's calendar would shift the result without this reset.
        cal.set(Calendar.MILLISECOND, 0);
        return new Date(cal.getTime().getTime());
    }
    public Date getDate(String colName, Calendar cal) throws SQLException {
        return this.getDate(this.findColumn(colName), cal);
    }
    public Date getDate(String colName) throws SQLException {
        return this.getDate(this.findColumn(colName));
    }
    /**
     * SQL NULL reads as 0; the value must already be a Double, since DOUBLE has no conversion case
     * in readColumn.
     */
    public double getDouble(int i) throws SQLException {
        Object value = this.readColumn(i, Types.DOUBLE);
        if (value == null) {
            return 0d;
        }
        return (Double) value;
    }
    public double getDouble(String columnName) throws SQLException {
        return this.getDouble(this.findColumn(columnName));
    }
    public int getFetchDirection2() throws SQLException {
        throw SqlExceptions.create(Messages.format("getFetchDirection() is not supported."));
    }
    public int getFetchSize() throws SQLException {
        return 0;
    }
    /**
     * SQL NULL reads as 0; the value must be a Float, not a Double, for the cast to succeed.
     */
    public float getFloat(int i) throws SQLException {
        Object value = this.readColumn(i, Types.FLOAT);
        if (value == null) {
            return 0f;
        }
        return (float) (Float) value;
    }
    public float getFloat(String columnName) throws SQLException {
        return this.getFloat(this.findColumn(columnName));
    }
    public int getHoldability() throws SQLException {
        return ResultSet.CLOSE_CURSORS_AT_COMMIT;
    }
    /**
     * SQL NULL reads as 0; the cast needs an Integer from the mapper or the row source.
     */
    public int getInt(int i) throws SQLException {
        Object value = this.readColumn(i, Types.INTEGER);
        if (value == null) {
            return 0;
        }
        return (Integer) value;
    }
    public int getInt(String columnName) throws SQLException {
        return this.getInt(this.findColumn(columnName));
    }
    /**
     * Unlike the other numeric getters, this accepts four numeric types. BigDecimal.longValue
     * drops the fraction, so 12.9 gives 12, and BigInteger.longValue keeps the low 64 bits. A
     * value of any other type falls through to 0.
     */
    public long getLong(int idx) throws SQLException {
        Object value = this.readColumn(idx, Types.BIGINT);
        if (value == null) {
            return 0L;
        } else if (value instanceof Long) {
            return (Long) value;
        } else if (value instanceof BigInteger) {
            return ((BigInteger) value).longValue();
        } else if (value instanceof Integer) {
            return ((Integer) value).longValue();
        } else if (value instanceof BigDecimal) {
            return ((BigDecimal) value).longValue();
        } else {
            return 0L;
        }
    }
    public long getLong(String columnName) throws SQLException {
        return this.getLong(this.findColumn(columnName));
    }
    /**
     * Built once and cached. The SQL node is passed only when a statement and its inner statement
     * are both present. The TrimColumns option and ArrayValueFormat shape the column list the
     * factory sees. Property changes after the first call take effect only after initialize clears
     * the cache.
     */
    public ResultSetMetaData getMetaData() throws SQLException {
        if (this.rowSource == null) {
            throw SqlExceptions.create(Messages.format("No result set is currently available."));
        }
        if (this.metaData == null) {
            try {
                Command sql = null;
                if (this.statement != null) {
                    if (this.statement.getStatement() != null) {
                        sql = this.statement.getStatement().getSqlStatement().getNode();
                    }
                }
                TableInfo[] cols = this.rowSource.getColumns();
                if (cols != null) {
                    if (this.getConfig().getBooleanProperty("TrimColumns", false)) {
                        // When the boolean TrimColumns property is true, the factory receives
                        // TableList.trim's result instead of the source's list.
                        cols = TableList.trim(cols, 1);
                    }
                }
                if (!OptionUtils.isNullOrEmpty(this.getConfig().getProperty(QuoteKey.ArrayValueFormat))) {
                    for (int i = 0; i < cols.length; i++) {
                        // Each column is passed through ColumnTypeAdapter with the same mapper
                        // that readColumn uses, so the metadata can describe the converted array
                        // values.
                        cols[i] = ColumnTypeAdapter.adapt(this.valueConverter, cols[i]);
                    }
                }
                this.metaData = this.session.getFactory().createMetaData(this.session, cols, sql);
            } catch (Exception ex) {
                throw SqlExceptions.wrap(ex);
            }
        }
        return this.metaData;
    }
    /**
     * Same order as getCharacterStream2, but reads as LONGNVARCHAR and unwraps an NClob.
     */
    public Reader getNCharacterStream(int arg0) throws SQLException {
        Object tmpObject = this.readColumn(arg0, Types.LONGNVARCHAR);
        if (tmpObject instanceof Reader) {
            return (Reader) tmpObject;
        }
        if (tmpObject instanceof NClob) {
            return ((NClob) tmpObject).getCharacterStream();
        }
        if (tmpObject != null) {
            String string = this.getString(arg0);
            return string != null ? new CharArrayReader(string.toCharArray()) : null;
        }
        return null;
    }
    public Reader getNCharacterStream(String arg0) throws SQLException {
        return this.getNCharacterStream(this.findColumn(arg0));
    }
    /**
     * A non-NClob value becomes a CharArrayClob built from getString, the same fallback that
     * getClob uses.
     */
    public NClob getNClob(int arg0) throws SQLException {
        Object tmpObject = this.readColumn(arg0, Types.NCLOB);
        if (tmpObject instanceof NClob) {
            return (NClob) tmpObject;
        }
        if (tmpObject != null) {
            String string = this.getString(arg0);
            return string != null ? new CharArrayClob(string.toCharArray()) : null;
        }
        return null;
    }

    public NClob getNClob(String arg0) throws SQLException {
        return this.getNClob(this.findColumn(arg0));
    }
    /**
     * No national-character handling of its own; it returns the VARCHAR read.
     */
    public String getNString(int arg0) throws SQLException {
        return this.getString(arg0);
    }
    public String getNString(String arg0) throws SQLException {
        return this.getString(arg0);
    }
    /**
     * For RowCursor sources the read is refused until next has made a row current. Other source
     * types skip this check.
     */
    public Object getObject2(int i) throws SQLException {
        if (this.rowSource instanceof RowCursor && this.cursor.getRowIndex() < 0) {
            throw SqlExceptions.create(
                    Messages.format("You must iterate through the result set and check for the next row before reading from it."));
        }
        // -99 reads the value in the column's own type
        return this.readColumn(i, -99);
    }
    public Object getObject4(int arg0, Map<String, Class<?>> arg1) throws SQLException {
        throw SqlExceptions.create(Messages.format("getObject(int i, Map<String>, Class<?> map) is not supported."));
    }
    public Object getObject5(String arg0, Map<String, Class<?>> arg1) throws SQLException {
        throw SqlExceptions.create(Messages.format("getObject(String colName, Map<String>, Class<?> map) is not supported."));
    }
    /**
     * Repeats getObject2's row check before resolving the name, so a bad read fails on the row
     * check before the name lookup runs.
     */
    public Object getObject3(String arg0) throws SQLException {
        if (this.rowSource instanceof RowCursor && this.cursor.getRowIndex() < 0) {
            throw SqlExceptions.create(
                    Messages.format("You must iterate through the result set and check for the next row before reading from it."));
        }
        return this.getObject2(this.findColumn(arg0));
    }
    /**
     * Reads in the column's own type. A value that is not already a Ref is wrapped in a SqlRef
     * tagged with the column's NATIVE_TYPE_NAME attribute from the columns captured at initialize.
     */
    public Ref getRef(int i) throws SQLException {
        Object tmpObject = this.readColumn(i, -99);
        if (tmpObject instanceof Ref) {
            return (Ref) tmpObject;
        }
        if (tmpObject != null) {
            TableInfo column = this.columns[i - 1];
            return new SqlRef(column.getAttribute("NATIVE_TYPE_NAME"), tmpObject);
        }
        return null;
    }
    public Ref getRef(String arg0) throws SQLException {
        return this.getRef(this.findColumn(arg0));
    }
    /**
     * Converts the cursor's 0-based index to a 1-based row number: index 0 gives row 1, and the
     * before-first index -1 gives 0.
     */
    public int getRow() throws SQLException {
        if (this.cursor != null) {
            return this.cursor.getRowIndex() + 1;
        }
        return 0;
    }
    /**
     * The RowId wraps whatever bytes getBytes produces; SQL NULL gives null.
     */
    public RowId getRowId(int idx) throws SQLException {
        byte[] arr = this.getBytes(idx);
        return arr != null ? new SqlRowId(arr) : null;
    }
    public RowId getRowId(String arg0) throws SQLException {
        return this.getRowId(this.findColumn(arg0));
    }
    public short getShort(int i) throws SQLException {
        Object value = this.readColumn(i, Types.SMALLINT);
        if (value == null) {
            return 0;
        }
        return (Short) value;
    }
    public short getShort(String columnName) throws SQLException {
        return this.getShort(this.findColumn(columnName));
    }
    public SQLXML getSQLXML(int arg0) throws SQLException {
        throw SqlExceptions.create(Messages.format("Feature is not supported."));
    }
    public SQLXML getSQLXML(String arg0) throws SQLException {
        throw SqlExceptions.create(Messages.format("Feature is not supported."));
    }
    /**
     * Null when setStatement was never called or was passed null.
     */
    public Statement getStatement() throws SQLException {
        return (Statement) this.statement;
    }
    /**
     * The VARCHAR case in readColumn turns non-string values into strings through
     * ValueConverters.toStringValue.
     */
    public String getString(int idx) throws SQLException {
        return (String) this.readColumn(idx, Types.VARCHAR);
    }
    public String getString(String columnName) throws SQLException {
        return this.getString(this.findColumn(columnName));
    }
    /**
     * Keeps the millisecond fraction, which the deprecated hour, minute and second getters lose.
     * Java's % keeps the dividend's sign, so negative values are normalised: millis -1500 gives
     * (1000 - 500) % 1000 = 500, and -2000 gives 0. A null Calendar returns the time unchanged.
     */
    public Time getTime4(int i, Calendar cal) throws SQLException {
        Time tmpTime = this.getTime2(i);
        if (tmpTime == null) {
            return null;
        }
        if (cal == null) {
            return tmpTime;
        }
        long millis = tmpTime.getTime();
        int millRemain = (int) (millis % 1000);
        if (millis < 0) {
            millRemain = (int) ((1000 - -millis % 1000) % 1000);
        }
        // The hour, minute and second are read in the default time zone and written into cal on
        // the epoch day, so the same wall-clock time is read in cal's zone.
        cal.set(1970, 0, 1, tmpTime.getHours(), tmpTime.getMinutes(), tmpTime.getSeconds());
        cal.set(Calendar.MILLISECOND, millRemain);
        return new Time(cal.getTime().getTime());
    }
    public Time getTime2(int i) throws SQLException {
        Object tmpObject = this.readColumn(i, Types.TIME);
        if (tmpObject == null) {
            return null;
        }
        return (Time) tmpObject;
    }
    public Time getTime5(String colName, Calendar cal) throws SQLException {
        return this.getTime4(this.findColumn(colName), cal);
    }
    public Time getTime3(String colName) throws SQLException {
        return this.getTime2(this.findColumn(colName));
    }
    /**
     * Moves the local date and time fields into cal's zone. The nanoseconds are then copied back
     * because the Calendar keeps only milliseconds; setNanos replaces the whole fractional second,
     * so any millisecond left in cal does not leak into the result.
     */
    public Timestamp getTimestamp(int i, Calendar cal) throws SQLException {
        Timestamp tmpTimestamp = this.getTimestamp(i);
        if (tmpTimestamp == null) {
            return null;
        }
        if (cal == null) {
            return tmpTimestamp;
        }
        cal.set(tmpTimestamp.getYear() + 1900, tmpTimestamp.getMonth(), tmpTimestamp.getDate(),
                tmpTimestamp.getHours(),
                tmpTimestamp.getMinutes(), tmpTimestamp.getSeconds());
        Timestamp returnstamp = new Timestamp(cal.getTimeInMillis());
        returnstamp.setNanos(tmpTimestamp.getNanos());
        return returnstamp;
    }
    /**
     * ValueConverters.toTimestamp in readColumn has already converted the value, so the cast
     * expects a Timestamp.
     */
    public Timestamp getTimestamp(int i) throws SQLException {
        Object value = this.readColumn(i, Types.TIMESTAMP);
        if (value == null) {
            return null;
        }
        return (Timestamp) value;
    }
    public Timestamp getTimestamp(String columnName) throws SQLException {
        return this.getTimestamp(this.findColumn(columnName));
    }
    public Timestamp getTimestamp(String colName, Calendar cal) throws SQLException {
        return this.getTimestamp(this.findColumn(colName), cal);
    }
    /**
     * Reports the type the statement requested, not a type checked against this object's own
     * movement support.
     */
    public int getResultSetType() throws SQLException {
        if (this.statement != null) {
            return this.statement.getRequestedResultSetType();
        }
        return ResultSet.TYPE_FORWARD_ONLY;
    }
    public InputStream getUnicodeStream2(int columnIndex) throws SQLException {
        throw SqlExceptions.create(Messages.format("getUnicodeStream(int columnIndex) is not supported."));
    }
    public InputStream getUnicodeStream3(String columnName) throws SQLException {
        throw SqlExceptions.create(Messages.format("getUnicodeStream(String columnName) is not supported."));
    }
    public URL getURL2(int columnIndex) throws SQLException {
        throw SqlExceptions.create(Messages.format("getURL(int columnIndex) is not supported."));
    }
    public URL getURL3(String columnName) throws SQLException {
        throw SqlExceptions.create(Messages.format("getURL(String columnName) is not supported."));
    }
    /**
     * Builds a warning chain from the holder's warnings through appendWarning with an empty start;
     * returns null when the source holds none.
     */
    public SQLWarning getWarnings() throws SQLException {
        if (this.rowSource != null) {
            if (this.rowSource instanceof WarningHolder) {
                return SqlExceptions.appendWarning(null, ((WarningHolder) this.rowSource).getWarnings());
            }
        }
        return null;
    }
    public void insertRow() throws SQLException {
        throw SqlExceptions.create(Messages.format("Feature is not supported."));
    }
    public boolean isBeforeFirst() throws SQLException {
        return false;
    }
    public boolean isAfterLast() throws SQLException {
        return false;
    }
    /**
     * The closed flag answers first. Otherwise the result follows the session, and a missing
     * session counts as closed.
     */
    public boolean isClosed() throws SQLException {
        if (this.closed) {
            return true;
        }
        if (this.session != null) {
            return this.session.isClosed();
        } else {
            return true;
        }
    }
    public boolean isFirst() throws SQLException {
        return false;
    }
    public boolean isLast() throws SQLException {
        return false;
    }
    public boolean rowUpdated() throws SQLException {
        return false;
    }
    /**
     * Agrees with unwrap: both accept any type this object's class implements or extends.
     */
    public boolean isWrapperFor(Class<?> iface) throws SQLException {
        return iface.isInstance(this);
    }
    public void beforeFirst() throws SQLException {
    }
    public void moveToInsertRow() throws SQLException {
    }
    /**
     * Cached rows in the cursor are served first, without checking maxRows or the row source. A
     * cancel closes the result set before throwing, so it is unusable afterwards.
     */
    public boolean next() throws SQLException {
        // a cancel state of 1 means the statement is being cancelled
        if (this.cancelState == 1) {
            this.close();
            throw SqlExceptions.create(Messages.format("The operation is cancelled!"));
        }
        if (this.cursor.hasCachedRows()) {
            this.cursor.moveNext();
            this.refreshCursor();
            return true;
        } else {
            int cursorIndex = this.cursor.getRowIndex();
            boolean tmpBoolean = false;
            // Example: with maxRows 10 and the cursor on the tenth row (index 9), 9 + 1 >= 10
            // stops fetching, so at most 10 rows come from the source. Before the first row the
            // index is -1, which never trips the check.
            if (this.maxRows > 0 && cursorIndex + 1 >= this.maxRows) {
                return false;
            }
            if (this.rowSource != null) {
                try {
                    // As in absolute, the cursor advances only after the source confirms a new
                    // row.
                    if (this.rowSource.next()) {
                        this.cursor.moveNext();
                        this.refreshCursor();
                        tmpBoolean = true;
                    }
                } catch (Exception ex) {
                    throw SqlExceptions.wrap(ex);
                }
            }
            return tmpBoolean;
        }
    }
    /**
     * With cached rows the move is refused. From the first row, index 0, both the source and the
     * cursor step before the first row and false is returned, so a later next lands on row 1
     * again.
     */
    public boolean previous() throws SQLException {
        try {
            if (this.cursor.hasCachedRows()) {
                return false;
            }
            if (this.cursor.getRowIndex() == 0) {
                if (this.rowSource != null) {
                    this.rowSource.previous();
                }
                this.cursor.moveBeforeFirst();
                this.refreshCursor();
                return false;
            } else {
                if (this.rowSource != null) {
                    if (this.rowSource.previous()) {
                        this.cursor.movePrevious();
                        this.refreshCursor();
                        return true;
                    }
                }
                return false;
            }
        } catch (Exception ex) {
            throw SqlExceptions.wrap(ex);
        }
    }
    /**
     * checkUpdatable runs outside the try, so its SQLException reaches the caller unwrapped. The
     * deletion itself is handed to the cursor with the statement's context.
     */
    public void deleteRow() throws SQLException {
        checkUpdatable();
        try {
            if (this.statement != null) {
                this.cursor.deleteRow(this.statement.getStatement().getContext(), null);
            }
        } catch (Exception ex) {
            throw SqlExceptions.wrap(ex);
        }
    }
    public boolean rowDeleted(int arg0) throws SQLException {
        return false;
    }
    public boolean rowInserted() throws SQLException {
        return false;
    }
    public boolean supportsRowUpdates() throws SQLException {
        return false;
    }
    public boolean supportsInsert() throws SQLException {
        return false;
    }
    public void setFetchDirection(int arg0) throws SQLException {
    }
    public void setFetchSize(int arg0) throws SQLException {
    }
    @SuppressWarnings("unchecked")
    public <T> T unwrap(Class<T> iface) throws SQLException {
        if (iface.isAssignableFrom(this.getClass())) {
            return iface.cast(this);
        }
        throw new SQLException("Cannot unwrap to " + iface.getName());
    }
    /**
     * These variants, and the other update methods for streams, blobs, clobs, bytes, refs, row
     * ids, XML and typed objects, throw without touching the cursor. Scalar, string, date and
     * time, null and untyped-object updates reach setColumnValue.
     */
    public void updateArray(int arg0, Array arg1) throws SQLException {
        throw SqlExceptions.create(Messages.format("Feature is not supported."));
    }
    public void updateArray(String arg0, Array arg1) throws SQLException {
        throw SqlExceptions.create(Messages.format("Feature is not supported."));
    }
    public void updateBinaryStream(int arg0, InputStream arg1, long arg2) throws SQLException {
        throw SqlExceptions.create(Messages.format("Feature is not supported."));
    }
    public void updateAsciiStream(int arg0, InputStream arg1, int arg2) throws SQLException {
        throw SqlExceptions.create(Messages.format("Feature is not supported."));
    }
    public void updateBinaryStream(int arg0, InputStream arg1) throws SQLException {
        throw SqlExceptions.create(Messages.format("Feature is not supported."));
    }
    public void updateBinaryStream(String arg0, InputStream arg1, long arg2) throws SQLException {
        throw SqlExceptions.create(Messages.format("Feature is not supported."));
    }
    public void updateBinaryStream(String arg0, InputStream arg1) throws SQLException {
        throw SqlExceptions.create(Messages.format("Feature is not supported."));
    }
    public void updateAsciiStream(String arg0, InputStream arg1, int arg2) throws SQLException {
        throw SqlExceptions.create(Messages.format("Feature is not supported."));
    }
    /**
     * Each typed update converts to a 0-based index and writes through setColumnValue into the
     * cursor; nothing reaches the row source until updateRow.
     */
    public void updateBigDecimal(int i, BigDecimal value) throws SQLException {
        this.setColumnValue(i - 1, value, Types.DECIMAL);
    }
    public void updateBigDecimal(String colName, BigDecimal value) throws SQLException {
        this.updateBigDecimal(this.findColumn(colName), value);
    }
    public void updateAsciiStream2(int arg0, InputStream arg1, int arg2) throws SQLException {
        throw SqlExceptions.create(Messages.format("Feature is not supported."));
    }
    public void updateAsciiStream(int arg0, InputStream arg1) throws SQLException {
        throw SqlExceptions.create(Messages.format("Feature is not supported."));
    }
    public void updateBinaryStream2(int arg0, InputStream arg1, long arg2) throws SQLException {
        throw SqlExceptions.create(Messages.format("Feature is not supported."));
    }
    public void updateAsciiStream2(String arg0, InputStream arg1, int arg2) throws SQLException {
        throw SqlExceptions.create(Messages.format("Feature is not supported."));
    }
    public void updateAsciiStream(String arg0, InputStream arg1) throws SQLException {
        throw SqlExceptions.create(Messages.format("Feature is not supported."));
    }
    public void updateBinaryStream2(String arg0, InputStream arg1, long arg2) throws SQLException {
        throw SqlExceptions.create(Messages.format("Feature is not supported."));
    }
    public void updateBlob(int arg0, Blob arg1) throws SQLException {
        throw SqlExceptions.create(Messages.format("Feature is not supported."));
    }
    public void updateBlob(int arg0, InputStream arg1) throws SQLException {
        throw SqlExceptions.create(Messages.format("Feature is not supported."));
    }
    public void updateBlob(int arg0, InputStream arg1, long arg2) throws SQLException {
        throw SqlExceptions.create(Messages.format("Feature is not supported."));
    }
    public void updateBlob(String arg0, InputStream arg1) throws SQLException {
        throw SqlExceptions.create(Messages.format("Feature is not supported."));
    }
    public void updateBlob(String arg0, Blob arg1) throws SQLException {
        throw SqlExceptions.create(Messages.format("Feature is not supported."));
    }
    public void updateBlob(String arg0, InputStream arg1, long arg2) throws SQLException {
        throw SqlExceptions.create(Messages.format("Feature is not supported."));
    }
    public void updateBoolean(int i, boolean value) throws SQLException {
        this.setColumnValue(i - 1, value, Types.BOOLEAN);
    }
    public void updateBoolean(String colName, boolean value) throws SQLException {
        this.updateBoolean(this.findColumn(colName), value);
    }
    public void updateByte(int i, byte value) throws SQLException {
        this.setColumnValue(i - 1, value, Types.TINYINT);
    }
    public void updateByte(String colName, byte value) throws SQLException {
        this.updateByte(this.findColumn(colName), value);
    }
    public void updateBytes(int arg0, byte[] arg1) throws SQLException {
        throw SqlExceptions.create(Messages.format("Feature is not supported."));
    }
    public void updateBytes(String arg0, byte[] arg1) throws SQLException {
        throw SqlExceptions.create(Messages.format("Feature is not supported."));
    }
    public void updateCharacterStream(int arg0, Reader arg1, long arg2) throws SQLException {
        throw SqlExceptions.create(Messages.format("Feature is not supported."));
    }
    public void updateCharacterStream(int arg0, Reader arg1) throws SQLException {
        throw SqlExceptions.create(Messages.format("Feature is not supported."));
    }
    public void updateCharacterStream(int arg0, Reader arg1, int arg2) throws SQLException {
        throw SqlExceptions.create(Messages.format("Feature is not supported."));
    }
    public void updateCharacterStream(String arg0, Reader arg1) throws SQLException {
        throw SqlExceptions.create(Messages.format("Feature is not supported."));
    }
    public void updateCharacterStream(String arg0, Reader arg1, long arg2) throws SQLException {
        throw SqlExceptions.create(Messages.format("Feature is not supported."));
    }
    public void updateCharacterStream(String arg0, Reader arg1, int arg2) throws SQLException {
        throw SqlExceptions.create(Messages.format("Feature is not supported."));
    }
    public void updateCharacterStream2(int arg0, Reader arg1, long arg2) throws SQLException {
        throw SqlExceptions.create(Messages.format("Feature is not supported."));
    }
    public void updateCharacterStream2(int arg0, Reader arg1) throws SQLException {
        throw SqlExceptions.create(Messages.format("Feature is not supported."));
    }
    public void updateClob(int arg0, Clob arg1) throws SQLException {
        throw SqlExceptions.create(Messages.format("Feature is not supported."));
    }
    public void updateCharacterStream2(String arg0, Reader arg1, long arg2) throws SQLException {
        throw SqlExceptions.create(Messages.format("Feature is not supported."));
    }
    public void updateCharacterStream2(String arg0, Reader arg1) throws SQLException {
        throw SqlExceptions.create(Messages.format("Feature is not supported."));
    }
    public void updateClob(String arg0, Clob arg1) throws SQLException {
        throw SqlExceptions.create(Messages.format("Feature is not supported."));
    }
    public void updateDate(int i, Date value) throws SQLException {
        this.setColumnValue(i - 1, value, Types.DATE);
    }
    public void updateDate(String colName, Date value) throws SQLException {
        this.updateDate(this.findColumn(colName), value);
    }
    public void updateDouble(int i, double value) throws SQLException {
        this.setColumnValue(i - 1, value, Types.DOUBLE);
    }
    public void updateDouble(String colName, double value) throws SQLException {
        this.updateDouble(this.findColumn(colName), value);
    }
    public void updateFloat(int i, float value) throws SQLException {
        this.setColumnValue(i - 1, value, Types.FLOAT);
    }
    public void updateFloat(String colName, float value) throws SQLException {
        this.updateFloat(this.findColumn(colName), value);
    }
    public void updateInt(int i, int value) throws SQLException {
        this.setColumnValue(i - 1, value, Types.INTEGER);
    }
    public void updateInt(String colName, int value) throws SQLException {
        this.updateInt(this.findColumn(colName), value);
    }
    public void updateLong(int i, long value) throws SQLException {
        this.setColumnValue(i - 1, value, Types.BIGINT);
    }
    public void updateLong(String colName, long value) throws SQLException {
        this.updateLong(this.findColumn(colName), value);
    }
    public void updateCharacterStream3(int arg0, Reader arg1, long arg2) throws SQLException {
        throw SqlExceptions.create(Messages.format("Feature is not supported."));
    }
    public void updateCharacterStream3(int arg0, Reader arg1) throws SQLException {
        throw SqlExceptions.create(Messages.format("Feature is not supported."));
    }
    public void updateCharacterStream3(String arg0, Reader arg1, long arg2) throws SQLException {
        throw SqlExceptions.create(Messages.format("Feature is not supported."));
    }
    public void updateCharacterStream3(String arg0, Reader arg1) throws SQLException {
        throw SqlExceptions.create(Messages.format("Feature is not supported."));
    }
    public void updateNClob(int arg0, NClob arg1) throws SQLException {
        throw SqlExceptions.create(Messages.format("Feature is not supported."));
    }
    public void updateNCharacterStream(int arg0, Reader arg1, long arg2) throws SQLException {
        throw SqlExceptions.create(Messages.format("Feature is not supported."));
    }
    public void updateNCharacterStream(int arg0, Reader arg1) throws SQLException {
        throw SqlExceptions.create(Messages.format("Feature is not supported."));
    }
    public void updateNCharacterStream(String arg0, Reader arg1, long arg2) throws SQLException {
        throw SqlExceptions.create(Messages.format("Feature is not supported."));
    }
    public void updateNClob(String arg0, NClob arg1) throws SQLException {
        throw SqlExceptions.create(Messages.format("Feature is not supported."));
    }
    public void updateNCharacterStream(String arg0, Reader arg1) throws SQLException {
        throw SqlExceptions.create(Messages.format("Feature is not supported."));
    }
    public void updateString(int i, String value) throws SQLException {
        this.setColumnValue(i - 1, value, Types.VARCHAR);
    }
    public void updateString(String colName, String value) throws SQLException {
        this.updateString(this.findColumn(colName), value);
    }
    /**
     * Types.NULL passes through setColumnValue's type inference and date handling unchanged, so a
     * null value is stored as is.
     */
    public void updateNull(int i) throws SQLException {
        this.setColumnValue(i - 1, null, Types.NULL);
    }
    public void updateNull(String colName) throws SQLException {
        this.updateNull(this.findColumn(colName));
    }
    /**
     * JAVA_OBJECT makes setColumnValue infer the type from the value's class: an Integer 5 is
     * stored as INTEGER, and an unlisted class throws.
     */
    public void updateObject(int i, Object value) throws SQLException {
        this.setColumnValue(i - 1, value, Types.JAVA_OBJECT);
    }
    public void updateObject(int arg0, Object arg1, int arg2) throws SQLException {
        throw SqlExceptions.create(Messages.format("Feature is not supported."));
    }
    public void updateObject(String arg0, Object arg1, int arg2) throws SQLException {
        throw SqlExceptions.create(Messages.format("Feature is not supported."));
    }
    public void updateObject(String colName, Object value) throws SQLException {
        this.updateObject(this.findColumn(colName), value);
    }
    public void updateRef(int arg0, Ref arg1) throws SQLException {
        throw SqlExceptions.create(Messages.format("Feature is not supported."));
    }
    public void updateRef(String arg0, Ref arg1) throws SQLException {
        throw SqlExceptions.create(Messages.format("Feature is not supported."));
    }
    /**
     * Unlike deleteRow, checkUpdatable runs inside the try, so its failures also pass through
     * SqlExceptions.wrap.
     */
    public void updateRow() throws SQLException {
        try {
            checkUpdatable();
            if (this.statement != null) {
                this.cursor.updateRow(this.statement.getStatement().getContext());
            }
        } catch (Exception ex) {
            throw SqlExceptions.wrap(ex);
        }
    }
    public void updateRowId(int arg0, RowId arg1) throws SQLException {
        throw SqlExceptions.create(Messages.format("Feature is not supported."));
    }
    public void updateRowId(String arg0, RowId arg1) throws SQLException {
        throw SqlExceptions.create(Messages.format("Feature is not supported."));
    }
    public void updateShort(int i, short value) throws SQLException {
        this.setColumnValue(i - 1, value, Types.SMALLINT);
    }
    public void updateShort(String colName, short value) throws SQLException {
        this.updateShort(this.findColumn(colName), value);
    }
    public void updateSQLXML(int arg0, SQLXML arg1) throws SQLException {
        throw SqlExceptions.create(Messages.format("Feature is not supported."));
    }
    public void updateSQLXML(String arg0, SQLXML arg1) throws SQLException {
        throw SqlExceptions.create(Messages.format("Feature is not supported."));
    }
    /**
     * Takes the same path as updateString.
     */
    public void updateString2(int i, String value) throws SQLException {
        this.setColumnValue(i - 1, value, Types.VARCHAR);
    }
    public void updateString2(String colName, String value) throws SQLException {
        this.updateString2(this.findColumn(colName), value);
    }
    public void updateTime(int i, Time value) throws SQLException {
        this.setColumnValue(i - 1, value, Types.TIME);
    }
    public void updateTime(String colName, Time value) throws SQLException {
        this.updateTime(this.findColumn(colName), value);
    }
    public void updateTimestamp(int i, Timestamp value) throws SQLException {
        this.setColumnValue(i - 1, value, Types.TIMESTAMP);
    }
    public void updateTimestamp(String colName, Timestamp value) throws SQLException {
        this.updateTimestamp(this.findColumn(colName), value);
    }
    /**
     * When the row source wraps another source, the inner source is asked. If that source tracks
     * nulls, its answer replaces wasNullValue. Example: a NullTrackingSource behind a
     * RowCursorBase answers for the last value it produced.
     */
    public boolean wasNull() throws SQLException {
        ResultCursor source;
        if (this.rowSource instanceof RowCursorBase) {
            source = ((RowCursorBase) this.rowSource).getSource();
        } else {
            source = this.rowSource;
        }
        if (source instanceof NullTrackingSource) {
            return ((NullTrackingSource) source).wasNull();
        }
        return this.wasNullValue;
    }
    /**
     * Only LocalDateTime is handled. Any other class throws the unchecked
     * UnsupportedOperationException, not an SQLException.
     */
    @SuppressWarnings("unchecked")
    public <T> T getObject(int i, Class<T> type) throws SQLException {
        if (type == LocalDateTime.class) {
            // 132183 is the driver's own type code for LocalDateTime values
            return (T) this.readColumn(i, 132183);
        }
        throw new UnsupportedOperationException("Not supported yet.");
    }
    @SuppressWarnings("unchecked")
    public <T> T getObject(String colName, Class<T> type) throws SQLException {
        if (type == LocalDateTime.class) {
            return (T) this.readColumn(this.findColumn(colName), 132183);
        }
        throw new UnsupportedOperationException("Not supported yet.");
    }
    /**
     * Null when there is no session. getMetaData and checkUpdatable depend on a non-null result,
     * and checkUpdatable rejects updates without one.
     */
    public ProviderSession getConfig() {
        return this.session != null ? this.session.getSession() : null;
    }
    /**
     * Package-private, so the owning statement attaches itself here. A failure reading its max
     * rows leaves the limit at 0, meaning unlimited, rather than failing the attachment.
     */
    void setStatement(BaseStatement statement) {
        this.statement = statement;
        // MaxRows support
        if (this.statement != null) {
            try {
                this.maxRows = this.statement.getMaxRows();
            } catch (SQLException ex) {
                this.maxRows = 0;
            }
        } else {
            this.maxRows = 0;
        }
    }
    /**
     * Only next reads this value, just before each fetch.
     */
    void setCancelState(int value) {
        this.cancelState = value;
    }
    /**
     * Builds a new result set from the session's factory over the same row source and session; it
     * does not receive this object's cursor.
     */
    ResultSet toResultSet() throws SQLException {
        return this.session.getFactory().create(this.rowSource, this.session);
    }
    /**
     * Null once close has run.
     */
    ResultCursor getRowSource() {
        return this.rowSource;
    }
    /**
     * Rebuilds the name index from scratch. Example: columns id, ID and name map to id→0 and
     * name→2, so findColumn("Id") returns 1. It also sets columnCount, which bounds every indexed
     * read.
     */
    private void buildColumnIndex() throws SQLException {
        this.columnIndexMap = new Hashtable<String, Integer>();
        TableInfo[] cols = null;
        try {
            cols = this.rowSource.getColumns();
            this.columnCount = cols == null ? 0 : cols.length;
            for (int idx = 0; idx < this.columnCount; idx++) {
                TableInfo col = cols[idx];
                String colName = col.getColumnName().toLowerCase();
                if (!this.columnIndexMap.containsKey(colName)) {
                    this.columnIndexMap.put(colName, idx);
                }
            }
        } catch (Exception ex) {
            throw SqlExceptions.wrap(ex);
        }
    }
    /**
     * Central read path. The index is checked against columnCount before any access, so with three
     * columns, 0 and 4 both throw with the message "between 1 and 3". Errors raised inside the
     * try, including conversion failures, surface through SqlExceptions.wrap.
     */
    private Object readColumn(int index, int targetType) throws SQLException {
        if (this.rowSource == null) {
            throw SqlExceptions.create(Messages.format("No result set is currently available."));
        }
        if (index <= 0 || index > this.columnCount) {
            throw SqlExceptions.create(Messages.format("Index out of range: The index must be between 1 and {0}.", this.columnCount));
        }
        try {
            // Cleared first so a null from an earlier read does not leak into this one.
            this.wasNullValue = false;
            Object value = null;
            // When the cursor holds row values, they answer for the current row and receive the
            // target type. Otherwise the row source is read at its current position.
            if (this.cursor.hasRowValues()) {
                value = this.cursor.getRowValues().getValue(index - 1, targetType);
            } else {
                if (targetType == -99) {
                    value = this.rowSource.getValue(index - 1);
                } else {
                    value = this.rowSource.getValue(index - 1, targetType);
                }
            }
            // -99 asks for the column's own type
            if (targetType == -99) {
                // Replaces -99 with the column's declared type so that the mapper and the switch
                // see a real code. An index beyond the source's column list leaves -99, which
                // falls to the default case and returns the raw value.
                TableInfo[] cols = this.rowSource.getColumns();
                if (cols != null) {
                    if (index - 1 < cols.length) {
                        TableInfo col = cols[index - 1];
                        targetType = col.getDataType();
                    }
                }
            }
            try {
                // When the mapper supports the column and type, its result is returned at once and
                // the switch is skipped; the finally block still flags a null result.
                if (this.valueConverter != null) {
                    TableInfo col = this.columns[index - 1];
                    if (this.valueConverter.supportsType(col, targetType)) {
                        value = this.valueConverter.convert(value, col, targetType);
                        return value;
                    }
                }
                // Types without a case here, such as the integer and floating-point types,
                // BOOLEAN, BINARY and DECIMAL, return the raw value, so the getters' casts depend
                // on what the source or mapper produced.
                switch (targetType) {
                    case Types.VARCHAR:
                        if (!(value instanceof String)) {
                            value = ValueConverters.toStringValue(value);
                        }
                        break;
                    case Types.DATE:
                        value = ValueConverters.toDate(value);
                        break;
                    case Types.TIME:
                        value = ValueConverters.toTime(value);
                        break;
                    case Types.TIMESTAMP:
                        value = ValueConverters.toTimestamp(value);
                        break;
                    case Types.ARRAY:
                        // An Array or null is returned untouched. Other values need arrayCache,
                        // and within that path only strings are converted; a non-string value is
                        // returned unchanged and getArray2 then rejects it.
                        if (!(value instanceof Array)) {
                            if (value != null) {
                                if (this.arrayCache != null) {
                                    ColumnFormat format = this.arrayCache[index - 1];
                                    if (format == null) {
                                        // The format is looked up once per column and cached. A
                                        // null result is stored as null, so the lookup is repeated
                                        // on the next read.
                                        format = ColumnFormat.forColumn(
                                                this.getConfig(), this.columns[index - 1]);
                                        this.arrayCache[index - 1] = format;
                                    }
                                    if (format != null) {
                                        if (value instanceof String) {
                                            value = ValueConverters.toArray(format, (String) value);
                                        }
                                    }
                                } else {
                                    throw SqlExceptions.create(Messages.format("Unable to convert value to array object."));
                                }
                            }
                        }
                        break;
                    case 66647:
                        // driver's own type code for UUID values
                        if (!(value instanceof UUID)) {
                            value = ValueConverters.toUuid(value);
                        }
                        break;
                    default:
                        break;
                }
                return value;
            } finally {
                // Runs on both return paths and when an exception escapes, so wasNull reflects the
                // final converted value, not the raw one.
                if (value == null) {
                    this.wasNullValue = true;
                }
            }
        } catch (Exception ex) {
            throw SqlExceptions.wrap(ex);
        }
    }
    /**
     * Called after every successful cursor move so the cursor's row view matches its new position.
     */
    private void refreshCursor() {
        this.cursor.refresh();
    }
    /**
     * Takes a 0-based index; callers have already subtracted 1. Read-only columns are rejected
     * before any type work.
     */
    private void setColumnValue(int i, Object value, int jdbcType) throws SQLException {
        if (this.columns == null) {
            throw SqlExceptions.create(Messages.format("Not support the data type."));
        }
        if (-1 < i && i < this.columns.length) {
            TableInfo column = this.columns[i];
            if (column.isReadOnly()) {
                throw SqlExceptions.create(
                        Messages.format("Column [{0}] could not be updated. This column is read-only.", column.getColumnLabel()));
            }
            // java.sql.Date, Time and Timestamp are separate subclasses of java.util.Date, so the
            // order of these instanceof checks does not matter among them.
            if (jdbcType == Types.JAVA_OBJECT) {
                if (value == null) {
                    jdbcType = Types.NULL;
                } else if (value instanceof Boolean) {
                    jdbcType = Types.BOOLEAN;
                } else if (value instanceof Byte) {
                    jdbcType = Types.TINYINT;
                } else if (value instanceof Short) {
                    jdbcType = Types.SMALLINT;
                } else if (value instanceof Integer) {
                    jdbcType = Types.INTEGER;
                } else if (value instanceof Long) {
                    jdbcType = Types.BIGINT;
                } else if (value instanceof Double) {
                    jdbcType = Types.DOUBLE;
                } else if (value instanceof Float) {
                    jdbcType = Types.FLOAT;
                } else if (value instanceof Date) {
                    jdbcType = Types.DATE;
                } else if (value instanceof Time) {
                    jdbcType = Types.TIME;
                } else if (value instanceof Timestamp) {
                    jdbcType = Types.TIMESTAMP;
                } else if (value instanceof BigDecimal) {
                    jdbcType = Types.DECIMAL;
                } else if (value instanceof String) {
                    jdbcType = Types.VARCHAR;
                } else {
                    throw SqlExceptions.create(Messages.format("Not support the data type."));
                }
            }
            // Date and time values are stored as the instant they stand for, a timestamp with its
            // nanoseconds.
            if (jdbcType == Types.DATE) {
                Date tmpDate = (Date) value;
                value = new CalendarDate(tmpDate);
            } else if (jdbcType == Types.TIME) {
                Time tmpTime = (Time) value;
                value = new CalendarDate(tmpTime);
            } else if (jdbcType == Types.TIMESTAMP) {
                Timestamp tmpTimestamp = (Timestamp) value;
                // getTime gives whole milliseconds, and the nanoseconds are passed separately. A
                // value with nanos 123456789 keeps all nine digits, not just the .123 seen in the
                // millisecond value.
                value = new CalendarDate(tmpTimestamp.getTime(), tmpTimestamp.getNanos(), java.util.TimeZone.getDefault());
            }
            // Writes into the cursor only; updateRow later hands the cursor the statement context
            // to apply the changes.
            this.cursor.setValue(i, value);
        } else {
            throw SqlExceptions.create(Messages.format("Index out of range: The index must be between 1 and {0}.",
                    (this.columns.length + 1)));
        }
    }
    /**
     * Checks in order that a row is current, that the statement's SQL is a single-table select
     * without functions, that configuration exists and that columns were captured. Each
     * query-shape failure raises the same message.
     */
    private void checkUpdatable() throws SQLException {
        if (this.cursor.getRowIndex() < 0) {
            throw SqlExceptions.create(
                    Messages.format("You must iterate through the result set and check for the next row before reading from it."));
        }
        // The statement must be set before this runs. A missing SQL statement, or one that is not
        // a select, yields a null query node and is rejected as not updatable.
        Sql sql = this.statement.getStatement().getSqlStatement();
        QueryNode queryNode = sql == null ? null : sql.asSelect();
        if (queryNode == null) {
            throw SqlExceptions.create(
                    Messages.format(
                    "The Result Set is not updatable. The result must be created with ResultSet.CONCUR_UPDATABLE. The primary keys are required and the query must contains only one table without functions and must select all primary keys from that table."));
        } else if (queryNode.getTable() == null) {
            throw SqlExceptions.create(
                    Messages.format(
                    "The Result Set is not updatable. The result must be created with ResultSet.CONCUR_UPDATABLE. The primary keys are required and the query must contains only one table without functions and must select all primary keys from that table."));
        } else if (queryNode.hasFunctions()) {
            throw SqlExceptions.create(
                    Messages.format(
                    "The Result Set is not updatable. The result must be created with ResultSet.CONCUR_UPDATABLE. The primary keys are required and the query must contains only one table without functions and must select all primary keys from that table."));
        }
        ProviderSession config = this.getConfig();
        if (config == null) {
            throw SqlExceptions.create(
                    Messages.format(
                    "The Result Set is not updatable. The result must be created with ResultSet.CONCUR_UPDATABLE. The primary keys are required and the query must contains only one table without functions and must select all primary keys from that table."));
        }
        if (this.columns == null) {
            throw SqlExceptions.create(
                    Messages.format(
                    "The Result Set is not updatable. The result must be created with ResultSet.CONCUR_UPDATABLE. The primary keys are required and the query must contains only one table without functions and must select all primary keys from that table."));
        }
    }
}
