/*
 * Implements the callable-statement layer over PreparedStatementBase: input values are bound by
 * index or by name into the current query's parameter list, and output values are read after
 * execution from a result set taken from the statement's current result. execute and executeQuery
 * first drop null slots from the parameter list, then run the base execution. fetchResults then
 * stores the result in resultSet2, and output getters check the parameter's mode, map its index to
 * a name through the parameter metadata and read that name as a column. When the SQL has the form
 * "{? = call ...}", the prefix is stripped, index 1 becomes the return value read from the row
 * accessor, and other user indexes shift down by one. Parameter metadata is built lazily from the
 * ParameterizedQuery and cached for later binds and checks, while stream, Clob, XML and URL reads
 * raise unsupported-feature errors.
 */
package SyviTra;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.NClob;
import java.sql.ParameterMetaData;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLXML;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

/**
 * Fields below change as a statement is prepared, bound, executed and read; resultSet2 receives a
 * new result only in fetchResults, which runs after each of the three execute methods.
 */
public abstract class CallableStatementBase extends PreparedStatementBase
{
  /**
   * Set by resolveParameterName when the SQL opens with "? =". While true, user index 1 is the
   * return value and user index n maps to metadata index n - 1; getParameterIndex adds the 1 back,
   * so metadata index 2 is reported as user index 3.
   */
  private boolean hasReturnValueSyntax;
  /**
   * Loaded together with parameterMetaData2 in getParameterMetaData; buildParameterName takes a
   * slot's name from here first when that name starts with "@".
   */
  private List<ConstantNode> parameterInfos;
  /**
   * Read once from the session in the constructor. When true, execute reports no result set,
   * fetchResults moves to the first row and drops a result with no rows, and closeStatement also
   * closes resultSet2.
   */
  private boolean mapResultColumnsAsOutParameters;
  /**
   * Only invalidateCacheIfNeeded sets this to true and nothing here clears it later, so from then
   * on isValidationIgnored returns true and the output checks are skipped for this statement.
   */
  private boolean passthroughFallback;
  /**
   * Null until the first getParameterMetaData call, then reused. The resize step in
   * setParameterValue and checkInputParameter read the field directly, so they rely on that call
   * having happened first.
   */
  private ParameterMetaData parameterMetaData2;
  /**
   * Output values are read from this result by column label, with the parameter name as the label.
   * It is null before any execution, after closeResultSet, and when mapping is on and the result
   * had no rows.
   */
  private ResultSet resultSet2;
  /**
   * Holds the uncompacted parameter list, null slots included, saved by captureParameters. The
   * next bind puts it back, resized to the metadata count, so binding after an execute works
   * against the original slot layout.
   */
  private Parameters pendingParameters;

  /**
   * Initializes a new instance of the abstract CallableStatementBase class.
   */
  protected CallableStatementBase(String sql, AbstractConnection connection, int type, int concurrency, int holdability) throws SQLException {
    super(sql, connection, 2, type, concurrency, holdability);
    // These assignments run after the base constructor returns; hasReturnValueSyntax and
    // pendingParameters are not reset here, so any value stored in them while the base constructor
    // ran is kept.
    this.passthroughFallback = false;
    this.resultSet2 = null;
    this.parameterMetaData2 = null;
    this.parameterInfos = null;
    // Defaults to false when the session has no such setting.
    this.mapResultColumnsAsOutParameters = this.session.getBoolean("MapResultColumnsAsOutParameters", false);
  }

  //
  // PUBLIC METHODS
  //

  @Override
  public boolean execute() throws SQLException {
    // Saves the full list and leaves only non-null entries on the statement, so the base execution
    // sees bound or registered parameters only.
    captureParameters();
    boolean buildQueryResult = super.execute();
    // Must follow the base execution, because it reads the statement's current result into
    // resultSet2 for the output getters.
    fetchResults();
    // With mapping on, the row is consumed as output values, so the caller is told there is no
    // result set even when the base returned true.
    return this.mapResultColumnsAsOutParameters ? false : buildQueryResult;
  }

  @Override
  public ResultSet executeQuery() throws SQLException {
    // Same order as execute: compact the parameters, run, then capture the outputs.
    captureParameters();
    ResultSet closeResults = super.executeQuery();
    try {
      fetchResults();
      return closeResults;
    } catch (SQLException ex) {
      // A failure while capturing outputs closes the returned result set before rethrowing; an
      // error from close is dropped so the original exception is the one that reaches the caller.
      if (closeResults != null)
        try {
          closeResults.close();
        } catch (Exception e) {
        }
      throw ex;
    }
  }

  @Override
  public int executeUpdate() throws SQLException {
    // Calls the base directly without captureParameters, so the parameter list keeps its null
    // slots and pendingParameters is not replaced.
    int count = super.executeUpdate();
    fetchResults();
    return count;
  }

  /**
   * Index getters share one path: user index 1 under "? =" syntax reads the return value from the
   * row accessor; any other index passes the output checks, is mapped to its parameter name, and
   * that name is read as a column. With "{? = call p(?, ?)}", getArray(3) checks metadata index 2
   * and reads the column named after it.
   */
  public Array getArray(int index) throws SQLException {
    if (this.isReturnValueIndex(index))
      return (Array) this.getReturnValue(2003);
    this.checkOutputIndex(index);
    String name = this.getParameterName(index);
    // Relies on an execute having filled resultSet2; before that the field is null.
    return this.resultSet2.getArray(name);
  }

  public Array getArray(String name) throws SQLException {
    // Name getters look up the user index for the name, run the same output checks on it, and then
    // use the name directly as the column label.
    this.checkInputByName(name);
    return this.resultSet2.getArray(name);
  }

  public BigDecimal getBigDecimal(int index) throws SQLException {
    if (this.isReturnValueIndex(index)) {
      // The number is passed to the row accessor as the column type, as in the other return-value
      // branches.
      return (BigDecimal) this.getReturnValue(3);
    }
    this.checkOutputIndex(index);
    String name = this.getParameterName(index);
    return this.resultSet2.getBigDecimal(name);
  }

  public BigDecimal getBigDecimal(int index, int scale) throws SQLException {
    if (this.isReturnValueIndex(index)) {
      return (BigDecimal) this.getReturnValue(3);
    }
    this.checkOutputIndex(index);
    String name = this.getParameterName(index);
    // The scale goes to the ResultSet overload that takes one; the return-value branch above reads
    // the value without it.
    return this.resultSet2.getBigDecimal(name, scale);
  }

  public BigDecimal getBigDecimal(String name) throws SQLException {
    this.checkInputByName(name);
    return this.resultSet2.getBigDecimal(name);
  }

  public Blob getBlob(int index) throws SQLException {
    // The return value may come back as a Blob, returned as is, or as a byte array, wrapped in a
    // SerialBlob, so three bytes give a Blob of length 3. Null stays null, and any other type
    // raises an error naming its class.
    if (this.isReturnValueIndex(index)) {
      Object value = this.getReturnValue(2004);
      if (value != null) {
        if (value instanceof Blob) {
          return (Blob) value;
        }
        if (value instanceof byte[]) {
          return new javax.sql.rowset.serial.SerialBlob((byte[]) value);
        }
        throw SqlExceptions.create(String.format("Invalid data type: %s", value.getClass().getName()));
      }
      return null;
    }
    this.checkOutputIndex(index);
    String name = this.getParameterName(index);
    return this.resultSet2.getBlob(name);
  }

  public Blob getBlob(String name) throws SQLException {
    this.checkInputByName(name);
    return this.resultSet2.getBlob(name);
  }

  public boolean getBoolean(int index) throws SQLException {
    if (this.isReturnValueIndex(index)) {
      // The cast unboxes the value, so a null return value raises NullPointerException and a value
      // of another boxed type raises ClassCastException; the other primitive getters behave the
      // same way.
      return (Boolean) this.getReturnValue(16);
    }
    this.checkOutputIndex(index);
    String name = this.getParameterName(index);
    return this.resultSet2.getBoolean(name);
  }

  public boolean getBoolean(String name) throws SQLException {
    this.checkInputByName(name);
    return this.resultSet2.getBoolean(name);
  }

  public byte getByte(int index) throws SQLException {
    if (this.isReturnValueIndex(index)) {
      return (Byte) this.getReturnValue(-6);
    }
    this.checkOutputIndex(index);
    String name = this.getParameterName(index);
    return this.resultSet2.getByte(name);
  }

  public byte getByte(String name) throws SQLException {
    this.checkInputByName(name);
    return this.resultSet2.getByte(name);
  }

  public byte[] getBytes(int index) throws SQLException {
    // Byte arrays can be bound as input through setBytes but cannot be read back as output, by
    // index or by name.
    throw SqlExceptions.create(Messages.getMessage("Feature is not supported."));
  }

  public byte[] getBytes(String name) throws SQLException {
    throw SqlExceptions.create(Messages.getMessage("Feature is not supported."));
  }

  public Reader getCharacterStream(int parameterIndex) throws SQLException {
    // Character stream, Clob and NClob outputs are all refused with a fixed message, by index and
    // by name.
    throw SqlExceptions.create(Messages.getMessage("Character stream parameters are not currently supported"));
  }

  public Reader getCharacterStream(String parameterName) throws SQLException {
    throw SqlExceptions.create(Messages.getMessage("Character stream parameters are not currently supported"));
  }

  public Clob getClob(int parameterIndex) throws SQLException {
    throw SqlExceptions.create(Messages.getMessage("Clob type parameters are not currently supported"));
  }

  public Clob getClob(String parameterName) throws SQLException {
    throw SqlExceptions.create(Messages.getMessage("Clob type parameters are not currently supported"));
  }

  public Date getDate(int index) throws SQLException {
    if (this.isReturnValueIndex(index)) {
      return (Date) this.getReturnValue(91);
    }
    this.checkOutputIndex(index);
    String name = this.getParameterName(index);
    return this.resultSet2.getDate(name);
  }

  /**
   * The calendar is used only on the result-set path; the return value is returned without
   * adjustment.
   */
  public Date getDate(int index, Calendar calendar) throws SQLException {
    if (this.isReturnValueIndex(index)) {
      return (Date) this.getReturnValue(91);
    }
    this.checkOutputIndex(index);
    String name = this.getParameterName(index);
    return this.resultSet2.getDate(name, calendar);
  }

  public Date getDate(String name) throws SQLException {
    this.checkInputByName(name);
    return this.resultSet2.getDate(name);
  }

  public Date getDate(String name, Calendar calendar) throws SQLException {
    this.checkInputByName(name);
    return this.resultSet2.getDate(name, calendar);
  }

  public double getDouble(int index) throws SQLException {
    if (this.isReturnValueIndex(index)) {
      return (Double) this.getReturnValue(8);
    }
    this.checkOutputIndex(index);
    String name = this.getParameterName(index);
    return this.resultSet2.getDouble(name);
  }

  public double getDouble(String name) throws SQLException {
    this.checkInputByName(name);
    return this.resultSet2.getDouble(name);
  }

  public float getFloat(int index) throws SQLException {
    if (this.isReturnValueIndex(index)) {
      return (Float) this.getReturnValue(6);
    }
    this.checkOutputIndex(index);
    String name = this.getParameterName(index);
    return this.resultSet2.getFloat(name);
  }

  public float getFloat(String name) throws SQLException {
    this.checkInputByName(name);
    return this.resultSet2.getFloat(name);
  }

  public int getInt(int index) throws SQLException {
    if (this.isReturnValueIndex(index)) {
      return (Integer) this.getReturnValue(4);
    }
    this.checkOutputIndex(index);
    String name = this.getParameterName(index);
    return this.resultSet2.getInt(name);
  }

  public int getInt(String name) throws SQLException {
    this.checkInputByName(name);
    return this.resultSet2.getInt(name);
  }

  public long getLong(int index) throws SQLException {
    if (this.isReturnValueIndex(index)) {
      return (Long) this.getReturnValue(-5);
    }
    this.checkOutputIndex(index);
    String name = this.getParameterName(index);
    return this.resultSet2.getLong(name);
  }

  public long getLong(String name) throws SQLException {
    this.checkInputByName(name);
    return this.resultSet2.getLong(name);
  }

  public Reader getNCharacterStream(int parameterIndex) throws SQLException {
    throw SqlExceptions.create(Messages.getMessage("Character stream parameters are not currently supported"));
  }

  public Reader getNCharacterStream(String parameterName) throws SQLException {
    throw SqlExceptions.create(Messages.getMessage("Character stream parameters are not currently supported"));
  }

  public NClob getNClob(int parameterIndex) throws SQLException {
    throw SqlExceptions.create(Messages.getMessage("Clob type parameters are not currently supported"));
  }

  public NClob getNClob(String parameterName) throws SQLException {
    throw SqlExceptions.create(Messages.getMessage("Clob type parameters are not currently supported"));
  }

  public String getStringValue(int parameterIndex) throws SQLException {
    // Delegates to getString, so it applies the same return-value branch and output checks.
    return this.getString(parameterIndex);
  }

  public String getStringValue(String parameterName) throws SQLException {
    return this.getString(parameterName);
  }

  public Object getObject(int index) throws SQLException {
    if (this.isReturnValueIndex(index)) {
      // The return value is read with the generic column type and returned without conversion;
      // other indexes go through getObjectByName, which converts by the metadata's SQL type.
      return this.getReturnValue(2000);
    }
    this.checkOutputIndex(index);
    String name = this.getParameterName(index);
    return this.getObjectByName(name);
  }

  public Object getObject(int index, Map<String, Class<?>> map) throws SQLException {
    // Type-map variants are refused here; the Class-target variants at the end throw an unchecked
    // exception instead.
    throw SqlExceptions.create(Messages.getMessage("Feature is not supported."));
  }

  public Object getObject(String name) throws SQLException {
    this.checkInputByName(name);
    return this.getObjectByName(name);
  }

  public Object getObject(String name, Map<String, Class<?>> map) throws SQLException {
    throw SqlExceptions.create(Messages.getMessage("Feature is not supported."));
  }

  @Override
  public ParameterMetaData getParameterMetaData() throws SQLException {
    // Built once and cached; later calls return the same object even after the statement is
    // prepared again.
    if (this.parameterMetaData2 == null) {
      ColumnLookup lookup;
      // Metadata can only be built from a ParameterizedQuery, the type createSqlStatement here
      // produces; any other statement raises "No prepared statement to execute."
      if (this.currentStatement instanceof ParameterizedQuery) {
        try {
          lookup = ((ParameterizedQuery) this.currentStatement).getColumnLookup();
          // Any failure is wrapped as an SQLException and leaves the cache empty, so the next call
          // tries again.
          this.parameterInfos = ((ParameterizedQuery) this.currentStatement).getParameterInfos();
        } catch (Exception ex) {
          throw SqlExceptions.wrap(ex);
        }
      } else {
        throw SqlExceptions.create(Messages.getMessage("No prepared statement to execute."));
      }
      this.parameterMetaData2 = this.connWrapper.getFactory().createMetaData(lookup);
    }
    return this.parameterMetaData2;
  }

  public Ref getRef(int index) throws SQLException {
    // Ref and RowId getters have no return-value branch; the index goes straight to the output
    // checks.
    this.checkOutputIndex(index);
    String name = this.getParameterName(index);
    return this.resultSet2.getRef(name);
  }

  public Ref getRef(String name) throws SQLException {
    this.checkInputByName(name);
    return this.resultSet2.getRef(name);
  }

  public RowId getRowId(int index) throws SQLException {
    this.checkOutputIndex(index);
    String name = this.getParameterName(index);
    return this.resultSet2.getRowId(name);
  }

  public RowId getRowId(String name) throws SQLException {
    this.checkInputByName(name);
    return this.resultSet2.getRowId(name);
  }

  public short getShort(int index) throws SQLException {
    if (this.isReturnValueIndex(index)) {
      return (Short) this.getReturnValue(5);
    }
    this.checkOutputIndex(index);
    String name = this.getParameterName(index);
    return this.resultSet2.getShort(name);
  }

  public short getShort(String name) throws SQLException {
    this.checkInputByName(name);
    return this.resultSet2.getShort(name);
  }

  public SQLXML getSQLXML(int arg0) throws SQLException {
    throw SqlExceptions.create(Messages.getMessage("Feature is not supported."));
  }

  public SQLXML getSQLXML(String arg0) throws SQLException {
    throw SqlExceptions.create(Messages.getMessage("Feature is not supported."));
  }

  public String getString(int index) throws SQLException {
    if (this.isReturnValueIndex(index)) {
      // The return value is cast, not converted, so a non-String return value raises
      // ClassCastException.
      return (String) this.getReturnValue(12);
    }
    this.checkOutputIndex(index);
    String name = this.getParameterName(index);
    return this.resultSet2.getString(name);
  }

  public String getString(String name) throws SQLException {
    this.checkInputByName(name);
    return this.resultSet2.getString(name);
  }

  public Time getTime(int index, Calendar calendar) throws SQLException {
    // Like getTimestamp with a calendar, this overload has no return-value branch.
    this.checkOutputIndex(index);
    String name = this.getParameterName(index);
    return this.resultSet2.getTime(name, calendar);
  }

  public Time getTime(int index) throws SQLException {
    if (this.isReturnValueIndex(index)) {
      return (Time) this.getReturnValue(92);
    }
    this.checkOutputIndex(index);
    String name = this.getParameterName(index);
    return this.resultSet2.getTime(name);
  }

  public Time getTime(String name) throws SQLException {
    this.checkInputByName(name);
    return this.resultSet2.getTime(name);
  }

  public Time getTime(String name, Calendar calendar) throws SQLException {
    this.checkInputByName(name);
    return this.resultSet2.getTime(name, calendar);
  }

  public Timestamp getTimestamp(int index) throws SQLException {
    if (this.isReturnValueIndex(index)) {
      return (Timestamp) this.getReturnValue(93);
    }
    this.checkOutputIndex(index);
    String name = this.getParameterName(index);
    return this.resultSet2.getTimestamp(name);
  }

  public Timestamp getTimestamp(int index, Calendar calendar) throws SQLException {
    this.checkOutputIndex(index);
    String name = this.getParameterName(index);
    return this.resultSet2.getTimestamp(name, calendar);
  }

  public Timestamp getTimestamp(String name, Calendar calendar) throws SQLException {
    this.checkInputByName(name);
    return this.resultSet2.getTimestamp(name, calendar);
  }

  public Timestamp getTimestamp(String name) throws SQLException {
    this.checkInputByName(name);
    return this.resultSet2.getTimestamp(name);
  }

  public URL getURL(int arg0) throws SQLException {
    // URLs can be bound as input, as VARCHAR, but cannot be read as output.
    throw SqlExceptions.create(Messages.getMessage("Feature is not supported."));
  }

  public URL getURL(String arg0) throws SQLException {
    throw SqlExceptions.create(Messages.getMessage("Feature is not supported."));
  }

  @Override
  public boolean isConnectionOpen() throws SQLException {
    // Reports open when there is no wrapper or no session; otherwise the session's own state
    // decides.
    ProviderSession settings = (this.connWrapper == null ? null : this.connWrapper.session);
    return (settings != null ? settings.isOpen() : true);
  }

  @Override
  public boolean isPoolable() throws SQLException {
    // Pooling is not offered, and setPoolable throws rather than accepting a hint.
    return false;
  }

  @Override
  public boolean isWrapperFor(Class<?> clazz) throws SQLException {
    // An instance check on this object; unwrap below uses class assignability, which agrees for
    // every class this object is an instance of.
    return clazz.isInstance(this);
  }

  public void registerOutputType(int index, int sqlType, String typeName) throws SQLException {
    // The type name here and the scale in the next overload are dropped; both delegate to the
    // two-argument form.
    this.registerOutputType(index, sqlType);
  }

  public void registerOutputType(int index, int sqlType, int scale) throws SQLException {
    this.registerOutputType(index, sqlType);
  }

  public void registerOutputType(int parameterIndex, int sqlType) throws SQLException {
    // Registering the return value does nothing, because it is read through the row accessor
    // rather than a parameter slot.
    if (this.isReturnValueIndex(parameterIndex))
      return;

    // The output check runs before the metadata is touched, so a rejected index leaves both
    // metadata and slots unchanged.
    this.checkOutputIndex(parameterIndex);
    ParamMetaData meta = (ParamMetaData) SqlExceptions.requireNonNull(this.getParameterMetaData());
    // The metadata is keyed by internal index, while setOutputTypeByIndex below takes the user
    // index and converts it itself.
    meta.setOutputType(this.toInternalIndex(parameterIndex), sqlType);

    this.setOutputTypeByIndex(parameterIndex, sqlType);
  }

  public void registerOutputTypeByName(String name, int sqlType, String typeName) throws SQLException {
    this.registerOutputTypeByName(name, sqlType);
  }

  public void registerOutputTypeByName(String name, int sqlType, int scale) throws SQLException {
    this.registerOutputTypeByName(name, sqlType);
  }

  public void registerOutputTypeByName(String name, int sqlType) throws SQLException {
    // getParameterIndex returns a user index, already shifted up under "? =" syntax, and
    // registerOutputType shifts it back down: metadata index 2 becomes user index 3, then internal
    // 2 again.
    int index = this.getParameterIndex(name);
    this.registerOutputType(index, sqlType);
  }

  @Override
  public void setAsciiStream(int index, InputStream inputStream, int length) throws SQLException {
    // ASCII streams are refused in every form, by index and by name.
    throw SqlExceptions.create(Messages.getMessage("ASCII stream parameters are not currently supported"));
  }

  @Override
  public void setAsciiStream(int parameterIndex, InputStream x, long length) throws SQLException {
    throw SqlExceptions.create(Messages.getMessage("ASCII stream parameters are not currently supported"));
  }

  @Override
  public void setAsciiStream(int parameterIndex, InputStream x) throws SQLException {
    throw SqlExceptions.create(Messages.getMessage("ASCII stream parameters are not currently supported"));
  }

  public void setAsciiStream(String parameterName, InputStream x, int length) throws SQLException {
    throw SqlExceptions.create(Messages.getMessage("ASCII stream parameters are not currently supported"));
  }

  public void setAsciiStream(String parameterName, InputStream x) throws SQLException {
    throw SqlExceptions.create(Messages.getMessage("ASCII stream parameters are not currently supported"));
  }

  public void setAsciiStream(String parameterName, InputStream x, long length) throws SQLException {
    throw SqlExceptions.create(Messages.getMessage("ASCII stream parameters are not currently supported"));
  }

  @Override
  public void setBigDecimal(int index, BigDecimal value) throws SQLException {
    // Setters share bindByIndex or bindByName, each passing a java.sql.Types constant as the bound
    // type.
    this.bindByIndex(index, value, java.sql.Types.DECIMAL);
  }

  public void setBigDecimal(String name, BigDecimal value) throws SQLException {
    this.bindByName(name, value, java.sql.Types.DECIMAL);
  }

  @Override
  public void setBinaryStream(int index, InputStream inputStream) throws SQLException {
    // Only the form without a length binds; the length forms are refused.
    this.bindByIndex(index, inputStream, java.sql.Types.LONGVARBINARY);
  }

  @Override
  public void setBinaryStream(int index, InputStream inputStream, int length) throws SQLException {
    throw SqlExceptions.create(Messages.getMessage("Binary stream parameters are not currently supported"));
  }

  @Override
  public void setBinaryStream(int parameterIndex, InputStream x, long length) throws SQLException {
    throw SqlExceptions.create(Messages.getMessage("Binary stream parameters are not currently supported"));
  }

  public void setBinaryStream(String parameterName, InputStream x) throws SQLException {
    this.bindByName(parameterName, x, java.sql.Types.LONGVARBINARY);
  }

  public void setBinaryStream(String parameterName, InputStream x, int length) throws SQLException {
    throw SqlExceptions.create(Messages.getMessage("Binary stream parameters are not currently supported"));
  }

  public void setBinaryStream(String parameterName, InputStream x, long length) throws SQLException {
    throw SqlExceptions.create(Messages.getMessage("Binary stream parameters are not currently supported"));
  }

  @Override
  public void setBlob(int parameterIndex, InputStream inputStream, long length) throws SQLException {
    throw SqlExceptions.create(Messages.getMessage("Blob type parameters are not currently supported"));
  }

  @Override
  public void setBlob(int parameterIndex, InputStream x) throws SQLException {
    // A stream bound as a Blob takes the same path as other values; the form with a length is
    // refused.
    this.bindByIndex(parameterIndex, x, java.sql.Types.BLOB);
  }

  public void setBlob(String parameterName, Blob value) throws SQLException {
    this.bindByName(parameterName, value, java.sql.Types.BLOB);
  }

  public void setBlob(String parameterName, InputStream inputStream, long length) throws SQLException {
    throw SqlExceptions.create(Messages.getMessage("Blob type parameters are not currently supported"));
  }

  public void setBlob(String parameterName, InputStream x) throws SQLException {
    this.bindByName(parameterName, x, java.sql.Types.BLOB);
  }

  @Override
  public void setBoolean(int index, boolean value) throws SQLException {
    this.bindByIndex(index, value, java.sql.Types.BOOLEAN);
  }

  public void setBoolean(String name, boolean value) throws SQLException {
    this.bindByName(name, value, java.sql.Types.BOOLEAN);
  }

  @Override
  public void setByte(int index, byte value) throws SQLException {
    this.bindByIndex(index, value, java.sql.Types.TINYINT);
  }

  public void setByte(String name, byte value) throws SQLException {
    this.bindByName(name, value, java.sql.Types.TINYINT);
  }

  @Override
  public void setBytes(int index, byte[] value) throws SQLException {
    // setParameterValue turns the byte array into a ByteArrayInputStream before storing it.
    this.bindByIndex(index, value, java.sql.Types.BINARY);
  }

  public void setBytes(String name, byte[] value) throws SQLException {
    this.bindByName(name, value, java.sql.Types.BINARY);
  }

  @Override
  public void setCharacterStream(int parameterIndex, Reader reader) throws SQLException {
    throw SqlExceptions.create(Messages.getMessage("Character stream parameters are not currently supported"));
  }

  @Override
  public void setCharacterStream(int parameterIndex, Reader reader, long length) throws SQLException {
    throw SqlExceptions.create(Messages.getMessage("Character stream parameters are not currently supported"));
  }

  @Override
  public void setCharacterStream(int parameterIndex, Reader reader, int length) throws SQLException {
    throw SqlExceptions.create(Messages.getMessage("Character stream parameters are not currently supported"));
  }

  public void setCharacterStream(String parameterName, Reader reader) throws SQLException {
    throw SqlExceptions.create(Messages.getMessage("Character stream parameters are not currently supported"));
  }

  public void setCharacterStream(String parameterName, Reader reader, long length) throws SQLException {
    throw SqlExceptions.create(Messages.getMessage("Character stream parameters are not currently supported"));
  }

  public void setCharacterStream(String parameterName, Reader reader, int length) throws SQLException {
    throw SqlExceptions.create(Messages.getMessage("Character stream parameters are not currently supported"));
  }

  @Override
  public void setCharacterStream2(int parameterIndex, Reader reader) throws SQLException {
    // These stream setters are refused with the Clob message.
    throw SqlExceptions.create(Messages.getMessage("Clob type parameters are not currently supported"));
  }

  @Override
  public void setCharacterStream2(int parameterIndex, Reader reader, long length) throws SQLException {
    throw SqlExceptions.create(Messages.getMessage("Clob type parameters are not currently supported"));
  }

  public void setCharacterStream2(String parameterName, Reader reader, long length) throws SQLException {
    throw SqlExceptions.create(Messages.getMessage("Clob type parameters are not currently supported"));
  }

  public void setCharacterStream2(String parameterName, Reader reader) throws SQLException {
    throw SqlExceptions.create(Messages.getMessage("Clob type parameters are not currently supported"));
  }

  public void setClob(String parameterName, Clob value) throws SQLException {
    throw SqlExceptions.create(Messages.getMessage("Clob type parameters are not currently supported"));
  }

  @Override
  public void setDate(int index, Date value) throws SQLException {
    this.bindByIndex(index, value, java.sql.Types.DATE);
  }

  @Override
  public void setDate(int index, Date value, Calendar calendar) throws SQLException {
    // The calendar adjusts the value before binding and the bound type stays DATE; the time and
    // timestamp setters follow the same pattern.
    value = CalendarDate.withCalendar(value, calendar);
    this.bindByIndex(index, value, java.sql.Types.DATE);
  }

  public void setDate(String name, Date value) throws SQLException {
    this.bindByName(name, value, java.sql.Types.DATE);
  }

  public void setDate(String name, Date value, Calendar calendar) throws SQLException {
    value = CalendarDate.withCalendar(value, calendar);
    this.bindByName(name, value, java.sql.Types.DATE);
  }

  @Override
  public void setDouble(int index, double value) throws SQLException {
    this.bindByIndex(index, value, java.sql.Types.DOUBLE);
  }

  public void setDouble(String name, double value) throws SQLException {
    this.bindByName(name, value, java.sql.Types.DOUBLE);
  }

  @Override
  public void setFloat(int index, float value) throws SQLException {
    this.bindByIndex(index, value, java.sql.Types.FLOAT);
  }

  public void setFloat(String name, float value) throws SQLException {
    this.bindByName(name, value, java.sql.Types.FLOAT);
  }

  @Override
  public void setInt(int index, int value) throws SQLException {
    this.bindByIndex(index, value, java.sql.Types.INTEGER);
  }

  public void setInt(String name, int value) throws SQLException {
    this.bindByName(name, value, java.sql.Types.INTEGER);
  }

  @Override
  public void setLong(int index, long value) throws SQLException {
    this.bindByIndex(index, value, java.sql.Types.BIGINT);
  }

  public void setLong(String name, long value) throws SQLException {
    this.bindByName(name, value, java.sql.Types.BIGINT);
  }

  @Override
  public void setCharacterStream3(int parameterIndex, Reader reader) throws SQLException {
    // Also refused, with the character-stream message.
    throw SqlExceptions.create(Messages.getMessage("Character stream parameters are not currently supported"));
  }

  @Override
  public void setCharacterStream3(int parameterIndex, Reader reader, long length) throws SQLException {
    throw SqlExceptions.create(Messages.getMessage("Character stream parameters are not currently supported"));
  }

  public void setCharacterStream3(String parameterName, Reader reader, long length) throws SQLException {
    throw SqlExceptions.create(Messages.getMessage("Character stream parameters are not currently supported"));
  }

  public void setCharacterStream3(String parameterName, Reader reader) throws SQLException {
    throw SqlExceptions.create(Messages.getMessage("Character stream parameters are not currently supported"));
  }

  @Override
  public void setNClob(int parameterIndex, NClob value) throws SQLException {
    throw SqlExceptions.create(Messages.getMessage("Clob type parameters are not currently supported"));
  }

  public void setNClob(int parameterIndex, Reader reader, long length) throws SQLException {
    throw SqlExceptions.create(Messages.getMessage("Clob type parameters are not currently supported"));
  }

  public void setNClob(int parameterIndex, Reader reader) throws SQLException {
    throw SqlExceptions.create(Messages.getMessage("Clob type parameters are not currently supported"));
  }

  public void setNClob(String parameterName, Reader reader) throws SQLException {
    throw SqlExceptions.create(Messages.getMessage("Clob type parameters are not currently supported"));
  }

  public void setNClob(String parameterName, NClob value) throws SQLException {
    throw SqlExceptions.create(Messages.getMessage("Clob type parameters are not currently supported"));
  }

  public void setNClob(String parameterName, Reader reader, long length) throws SQLException {
    throw SqlExceptions.create(Messages.getMessage("Clob type parameters are not currently supported"));
  }

  @Override
  public void setString(int index, String value) throws SQLException {
    // Routed through setString2, which binds as VARCHAR like the name form.
    this.setString2(index, value);
  }

  public void setNString(String name, String value) throws SQLException {
    this.setString(name, value);
  }

  @Override
  public void setNull(int index, int sqlType, String typeName) throws SQLException {
    // The type name is ignored; a null value is bound with the caller's SQL type, which becomes
    // the slot's type.
    this.bindByIndex(index, null, sqlType);
  }

  @Override
  public void setNull(int index, int sqlType) throws SQLException {
    this.setNull(index, sqlType, null);
  }

  public void setNull(String name, int sqlType, String typeName) throws SQLException {
    this.bindByName(name, null, sqlType);
  }

  public void setNull(String name, int sqlType) throws SQLException {
    this.setNull(name, sqlType, null);
  }

  @Override
  public void setObject(int index, Object value, int sqlType, int scale) throws SQLException {
    // The caller's SQL type and scale are ignored; as in every setObject form, the type comes from
    // the value's class.
    this.setObject(index, value);
  }

  @Override
  public void setObject(int index, Object value, int sqlType) throws SQLException {
    this.setObject(index, value);
  }

  @Override
  public void setObject(int index, Object value) throws SQLException {
    // Calls getClass on the value, so a null value raises NullPointerException before binding;
    // setNull binds a null with an explicit type.
    this.bindByIndex(index, value, SqlTypeClasses.getSqlType(value.getClass()));
  }

  public void setObject(String name, Object value) throws SQLException {
    this.bindByName(name, value, SqlTypeClasses.getSqlType(value.getClass()));
  }

  public void setObject(String name, Object value, int sqlType) throws SQLException {
    this.bindByName(name, value, SqlTypeClasses.getSqlType(value.getClass()));
  }

  public void setObject(String name, Object value, int targetSqlType, int scale) throws SQLException {
    this.bindByName(name, value, SqlTypeClasses.getSqlType(value.getClass()));
  }

  @Override
  public void setPoolable(boolean arg0) throws SQLException {
    throw SqlExceptions.create(Messages.getMessage("Feature is not supported."));
  }

  @Override
  public void setRowId(int index, RowId value) throws SQLException {
    this.bindByIndex(index, value, java.sql.Types.ROWID);
  }

  public void setRowId(String name, RowId value) throws SQLException {
    this.bindByName(name, value, java.sql.Types.ROWID);
  }

  @Override
  public void setShort(int index, short value) throws SQLException {
    this.bindByIndex(index, value, java.sql.Types.SMALLINT);
  }

  public void setShort(String name, short value) throws SQLException {
    this.bindByName(name, value, java.sql.Types.SMALLINT);
  }

  @Override
  public void setSQLXML(int arg0, SQLXML arg1) throws SQLException {
    throw SqlExceptions.create(Messages.getMessage("Feature is not supported."));
  }

  public void setSQLXML(String arg0, SQLXML arg1) throws SQLException {
    throw SqlExceptions.create(Messages.getMessage("Feature is not supported."));
  }

  @Override
  public void setString2(int index, String value) throws SQLException {
    this.bindByIndex(index, value, java.sql.Types.VARCHAR);
  }

  public void setString(String name, String value) throws SQLException {
    this.bindByName(name, value, java.sql.Types.VARCHAR);
  }

  @Override
  public void setTime(int parameterIndex, Time x, Calendar cal) throws SQLException {
    x = CalendarDate.withCalendar(x, cal);
    this.bindByIndex(parameterIndex, x, java.sql.Types.TIME);
  }

  @Override
  public void setTime(int parameterIndex, Time x) throws SQLException {
    this.bindByIndex(parameterIndex, x, java.sql.Types.TIME);
  }

  public void setTime(String parameterName, Time x, Calendar cal) throws SQLException {
    x = CalendarDate.withCalendar(x, cal);
    this.bindByName(parameterName, x, java.sql.Types.TIME);
  }

  public void setTime(String parameterName, Time x) throws SQLException {
    this.bindByName(parameterName, x, java.sql.Types.TIME);
  }

  @Override
  public void setTimestamp(int parameterIndex, Timestamp x, Calendar cal) throws SQLException {
    x = CalendarDate.withCalendar(x, cal);
    this.bindByIndex(parameterIndex, x, java.sql.Types.TIMESTAMP);
  }

  @Override
  public void setTimestamp(int parameterIndex, Timestamp x) throws SQLException {
    this.bindByIndex(parameterIndex, x, java.sql.Types.TIMESTAMP);
  }

  public void setTimestamp(String parameterName, Timestamp x) throws SQLException {
    this.bindByName(parameterName, x, java.sql.Types.TIMESTAMP);
  }

  public void setTimestamp(String parameterName, Timestamp x, Calendar cal) throws SQLException {
    x = CalendarDate.withCalendar(x, cal);
    this.bindByName(parameterName, x, java.sql.Types.TIMESTAMP);
  }

  @Override
  public void setURL(int parameterIndex, URL value) throws SQLException {
    // The URL object itself is stored under the VARCHAR type; no conversion to text happens here.
    this.bindByIndex(parameterIndex, value, java.sql.Types.VARCHAR);
  }

  public void setURL(String parameterName, URL value) throws SQLException {
    this.bindByName(parameterName, value, java.sql.Types.VARCHAR);
  }

  @Override
  public <T> T unwrap(Class<T> type) throws SQLException {
    // Returns this object cast to the requested type when its class fits, otherwise throws an
    // SQLException naming the type.
    if (type.isAssignableFrom(getClass())) {
      return type.cast(this);
    }
    throw new SQLException("Cannot unwrap to " + type.getName());
  }

  public boolean wasNull() throws SQLException {
    // Reports false when no result is held; otherwise it reflects the last column read from
    // resultSet2. Return-value reads do not go through resultSet2's getters, so they do not change
    // it.
    return resultSet2 == null ? false : resultSet2.wasNull();
  }

  public <T> T getObject(int parameterIndex, Class<T> type) throws SQLException {
    // Throws an unchecked exception, unlike the other unsupported methods, which raise
    // SQLException.
    throw new UnsupportedOperationException("Not supported yet.");
  }

  public <T> T getObject(String parameterName, Class<T> type) throws SQLException {
    throw new UnsupportedOperationException("Not supported yet.");
  }


  //
  // OVERRIDES AND HELPERS
  //

  @Override
  public void validateParameters() throws SQLException {
    super.validateParameters();
    // Closing after validation means outputs from an earlier run can no longer be read once
    // validation has run.
    this.closeResultSet();
  }

  /**
   * Reads the raw value first only to test it for null. A non-null value is read again with the
   * typed getter chosen by the parameter's metadata SQL type, and each typed getter repeats the
   * name checks.
   */
  public Object getObjectByName(String name) throws SQLException {
    this.checkInputByName(name);
    Object result = null;
    try {
      result = this.resultSet2.getObject(name);
    } catch (Exception e) {
      // A failed read is treated as a null value.
    }
    if (result == null)
      return null;

    // The name is turned into a user index and then an internal one to look up the SQL type; for a
    // parameter of type INTEGER the value comes back as an Integer from getInt.
    int index = this.getParameterIndex(name);
    ParamMetaData meta = (ParamMetaData) SqlExceptions.requireNonNull(this.getParameterMetaData());
    int columnType = meta.getSqlType(this.toInternalIndex(index));

    switch (columnType) {
      case java.sql.Types.BIT:
      case java.sql.Types.BOOLEAN:
        result = this.getBoolean(name);
        break;

      case java.sql.Types.TINYINT:
        result = this.getByte(name);
        break;

      case java.sql.Types.SMALLINT:
        result = this.getShort(name);
        break;

      case java.sql.Types.INTEGER:
        result = this.getInt(name);
        break;

      case java.sql.Types.BIGINT:
        result = this.getLong(name);
        break;

      case java.sql.Types.FLOAT:
      case java.sql.Types.REAL:
        result = this.getFloat(name);
        break;

      case java.sql.Types.DOUBLE:
        result = this.getDouble(name);
        break;

      // Binary types fail here even though the raw value was read.
      case java.sql.Types.BINARY:
      case java.sql.Types.VARBINARY:
      case java.sql.Types.LONGVARBINARY:
        throw SqlExceptions.create(Messages.getMessage("Feature is not supported."));

      case java.sql.Types.CHAR:
      case java.sql.Types.VARCHAR:
      case java.sql.Types.LONGVARCHAR:
        result = this.getString(name);
        break;

      case java.sql.Types.DATE:
        result = this.getDate(name);
        break;

      case java.sql.Types.TIMESTAMP:
        result = this.getTimestamp(name);
        break;

      case java.sql.Types.TIME:
        result = this.getTime(name);
        break;

      case java.sql.Types.DECIMAL:
      case java.sql.Types.NUMERIC: {
        // Decimal values are parsed from their text. "12.50" gives BigDecimal 12.50, an empty
        // string gives 0 and null gives null. Text that cannot be parsed raises "Bad number
        // format" with the parameter name.
        String strValue = this.getString(name);
        if (strValue != null) {
          if (strValue.length() == 0) {
            result = new BigDecimal(0);
          } else {
            try {
              result = new BigDecimal(strValue);
            } catch (NumberFormatException ex) {
              throw SqlExceptions.create(Messages.getMessage("Bad number format: [{0}].", name, name));
            }
          }
        } else {
          result = null;
        }
        break;
      }

      case java.sql.Types.OTHER:
        // OTHER keeps the raw object from the first read.
        result = result;
        break;

      default:
        // Any type not listed above is returned in its string form.
        result = this.getString(name);
        break;
    }
    return result;
  }

  @Override
  protected int getCreateFlags() {
    return 4;
  }

  @Override
  public void closeStatement() throws SQLException {
    // The base close runs first. Without mapping, resultSet2 is left as it is after the statement
    // closes.
    super.closeStatement();

    if (this.mapResultColumnsAsOutParameters && this.resultSet2 != null) {
      this.closeResultSet();
    }
  }

  @Override
  protected void invalidateCacheIfNeeded() throws SQLException {
    // Prepares the statement and pads its parameter list with nulls up to the metadata count, so
    // the get and set calls by slot have a slot for every parameter. With three parameters and one
    // entry, two nulls are appended.
    try {
      if (this.currentStatement == null) {
        // A missing statement is reported as an invalid query with an empty argument.
        throw Messages.createException(null, "ExecutionException", "Invalid query [{0}].", new Object[]{""});
      }
      try {
        this.currentStatement.prepare();
      } catch (Exception e) {
        throw SqlExceptions.wrap(e);
      }
      try {
        int parameterCount = this.getParameterMetaData().getParameterCount();
        while (this.currentStatement.getParameters().size() < parameterCount) {
          this.currentStatement.getParameters().add(null);
        }
      } catch (Exception parameterError) {
        // When the count cannot be read and validation is ignored, the cache is marked invalid and
        // passthroughFallback is set, which keeps validation off from then on; the method returns
        // without padding.
        if (this.currentStatement instanceof ParameterizedQuery && this.isValidationIgnored()) {
          ((ParameterizedQuery) this.currentStatement).setCacheInvalid(true);
          this.passthroughFallback = true;
          return;
        }
        throw parameterError;
      }
    } catch (Exception ex) {
      // Any other failure, including the one rethrown above, reaches the caller wrapped as an
      // SQLException.
      throw SqlExceptions.wrap(ex);
    }
  }

  @Override
  protected Cursor createSqlStatement(String sql) throws SQLException {
    // The call text is rewritten before the base class parses it, so "{? = call p(?)}" reaches it
    // as "{call p(?)}". The result is wrapped so metadata can be built from it.
    return new ParameterizedQuery(this.session, super.createSqlStatement(this.resolveParameterName(sql)));
  }

  private boolean isValidationIgnored() {
    // Ignored at once when the fallback is set. Otherwise ignored only for a ParameterizedQuery
    // whose definition has no source and with both session settings on, each defaulting to false.
    return this.passthroughFallback || (this.currentStatement instanceof ParameterizedQuery
            && ((ParameterizedQuery) this.currentStatement).getDefinition().getSource() == null
            && this.session.getBoolean("QueryPassthrough", false)
            && this.session.getBoolean(QuoteKey.IgnoreCallParamValidationErrors, false));
  }


  //
  // PRIVATE METHODS
  //

  private Object getReturnValue(int columnType) throws SQLException {
    // The return value exists only when resultSet2 is a BaseResultSet whose row source is a
    // RowAccessor; otherwise the "doesn't support return value" error is raised.
    if (SqlExceptions.isInstanceOf(this.resultSet2, BaseResultSet.class)) {
      ResultCursor cursor = ((BaseResultSet) SqlExceptions.requireNonNull(this.resultSet2)).getRowSource();
      if (cursor instanceof RowAccessor) {
        try {
          return ((RowAccessor) cursor).getValue(columnType);
        } catch (Exception ex) {
          throw SqlExceptions.wrap(ex);
        }
      }
    }
    throw SqlExceptions.create("The data source doesn't support return value of store procedure");
  }

  // Strips a leading "? =" from "{? = call ...}" and remembers that index 1 is the return value.
  private String resolveParameterName(String parameterName) throws SQLException {
    // Empty SQL and text not wrapped in braces are returned unchanged and leave
    // hasReturnValueSyntax as it was.
    if (!StringUtils.isEmpty(parameterName)) {
      String trimmed = StringUtils.trim(parameterName);
      if (trimmed.charAt(0) == '{' && trimmed.charAt(trimmed.length() - 1) == '}') {
        // Takes the text inside the braces, trimmed: "{ ? = call p(?) }" gives "? = call p(?)".
        String body = StringUtils.trimTrailing(StringUtils.substringBefore(StringUtils.trimLeading(StringUtils.substringAfter(trimmed, '{')), '}'));
        TokenReader tokenizer = new TokenReader(body);
        Token[] tokens;
        try {
          // Only the first two tokens decide whether this is return-value syntax; tokenizer errors
          // are wrapped as SQLException.
          tokens = tokenizer.readTokens(2);
        } catch (Exception ex) {
          throw SqlExceptions.wrap(ex);
        }

        // Both tokens must be exactly "?" and "=". The text after "=" is trimmed and put back in
        // braces, so "? = call p(?)" becomes "{call p(?)}".
        if (((tokens[0].text.equals("?")) && (tokens[1].text.equals("=")))) {
          this.hasReturnValueSyntax = true;
          String call = StringUtils.substringAfter(body, '?');
          call = StringUtils.trimLeading(call);
          call = StringUtils.substringAfter(call, '=');
          call = StringUtils.trimLeading(call);
          return ("{" + call + "}");
        }
      }
    }
    return parameterName;
  }

  private void captureParameters() {
    // For a list [A, null, C], the statement is left with [A, C] in the same order while
    // pendingParameters keeps all three slots.
    this.pendingParameters = this.currentStatement.getParameters();
    Parameters newParameters = new Parameters();
    for (QueryParameter p : this.pendingParameters) {
      if (p != null)
        newParameters.add(p);
    }
    this.currentStatement.setParameters(newParameters);
  }

  private void bindByName(String parameterName, Object value, int sqlType) throws SQLException {
    // An empty name is rejected; passing -1 as the index tells setParameterValue to find the slot
    // by name.
    if (StringUtils.isEmpty(parameterName)) {
      throw SqlExceptions.create(Messages.getMessage("Parameter name is empty.", parameterName));
    }
    this.setParameterValue(-1, parameterName, value, sqlType);
  }

  private void bindByIndex(int index, Object value, int sqlType) throws SQLException {
    // Only the lower bound is checked here; indexes past the parameter count are appended rather
    // than placed in a slot.
    if (index < 1) {
      throw SqlExceptions.create(Messages.getMessage("Index [{0}] in the parameter metadata is out of range.", index));
    }
    this.setParameterValue(index, null, value, sqlType);
  }

  private void setParameterValue(int index, String name, Object value, int sqlType) throws SQLException {
    // The first bind after captureParameters puts back the saved list, resized to the metadata
    // count, and clears the saved copy so later binds skip this step.
    if (this.pendingParameters != null) {
      this.pendingParameters.resize(this.parameterMetaData2.getParameterCount());
      this.currentStatement.setParameters(this.pendingParameters);
      this.pendingParameters = null;
    }

    // Binds are dropped for passthrough queries.
    if ((this.currentStatement instanceof ParameterizedQuery) && ((ParameterizedQuery) this.currentStatement).isPassthrough())
      return;

    int i = -1;
    int arrayOffset = -1;
    // Index binds convert to the internal index. Name binds first split off a "#n" suffix as an
    // array offset, then look the name up without the mode filter.
    if (index != -1) {
      i = this.toInternalIndex(index);
      name = this.buildParameterName(i, name);
    } else {
      arrayOffset = this.parseHashIndex(name);
      i = this.findParameterIndex(name, arrayOffset, false);
      name = this.buildParameterName(i, name);
    }

    // An in-range slot must accept input. A slot outside 1 to count, including -1 for an unknown
    // name, is appended at the end instead.
    if (1 <= i && i <= this.getParameterMetaData().getParameterCount()) {
      this.checkInputParameter(i);
    } else {
      i = -1;
    }

    if (value instanceof byte[]) {
      value = new ByteArrayInputStream((byte[]) value);
    }

    // The existing entry decides the direction of the new one.
    QueryParameter entry = (i != -1 ? this.currentStatement.getParameters().get(i - 1) : null);
    DefaultValueConverter converter = DefaultValueConverter.FACTORY.create();

    // For a scalar value, an entry already in direction 1 or 2 becomes direction 2, and direction
    // 0 or no entry gives direction 0. Any other direction keeps the existing entry unchanged.
    if (arrayOffset <= -1) { // normal param
      if (entry != null) {
        switch (entry.getDirection()) {
          case 1:
          case 2:
            entry = new QueryParameter(name, sqlType, 2, value, true);
            break;

          case 0:
            entry = new QueryParameter(name, sqlType, 0, value, true);
            break;
        }
      } else {
        entry = new QueryParameter(name, sqlType, 0, value, true);
      }
    } else { // array parameter
      // For an array element, values collect as text under "array_value" in a ConnectionConfig,
      // either a new one when there is no entry or the one already in the slot. "ids#3" puts the
      // text at position 2, while "ids#0" uses the put without a position.
      ConnectionConfig c = null;
      if (entry == null) {
        c = ConfigFactory.create();
      } else {
        c = (ConnectionConfig) entry.getValue();
      }

      try {
        if (arrayOffset > 0) {
          c.put("array_value", converter.toText(value), arrayOffset - 1);
        } else {
          c.put("array_value", converter.toText(value));
        }
      } catch (Exception ex) {
        throw SqlExceptions.wrap(ex);
      }

      entry = new QueryParameter(name, sqlType, 0, c, true);
    }


    // Placed at its slot when one was found, otherwise added at the end.
    if (i != -1) {
      this.currentStatement.getParameters().set(i - 1, entry);
    } else {
      this.currentStatement.getParameters().add(entry);
    }
  }

  private void setOutputTypeByIndex(int index, int sqlType) throws SQLException {
    // getParameterName runs the output-parameter check and supplies the metadata name for the
    // slot.
    this.setOutputType(index, this.getParameterName(index), sqlType);
  }

  private void setOutputType(int index, String name, int sqlType) throws SQLException {
    // Takes a user index; the list slot is the internal index minus one, which relies on the
    // padding done by invalidateCacheIfNeeded.
    index = this.toInternalIndex(index);
    QueryParameter entry = this.currentStatement.getParameters().get(index - 1);

    if (entry != null) {
      // Direction 0 or 2 becomes 2 and keeps any bound input value. Direction 1 stays 1 with no
      // value, and an empty slot becomes direction 1. Any other direction keeps the entry.
      switch (entry.getDirection()) {
        case 0:
        case 2:
          entry = new QueryParameter(name, sqlType, 2, entry.getValue(), true);
          break;

        case 1:
          entry = new QueryParameter(name, sqlType, 1, null, true);
          break;
      }
    } else {
      entry = new QueryParameter(name, sqlType, 1, null, true);
    }

    this.currentStatement.getParameters().set(index - 1, entry);
  }

  private void checkInputByName(String name) throws SQLException {
    // Turns the name into its user index, throwing when no parameter passing the mode filter has
    // that name, then applies checkOutputIndex to that index.
    this.checkOutputIndex(this.getParameterIndex(name));
  }

  private void checkOutputIndex(int index) throws SQLException {
    // All checks are skipped while validation is ignored.
    if (this.isValidationIgnored())
      return;

    // Its own failures are swallowed, so the mode test below is what rejects a parameter that is
    // not OUT or INOUT.
    this.checkOutputParameter(index);

    int internalIndex = this.toInternalIndex(index);
    ParameterMetaData meta = this.getParameterMetaData();
    int mode = meta.getParameterMode(internalIndex);

    // Only the JDBC OUT and INOUT modes reported by the metadata pass.
    if (mode != ParameterMetaData.parameterModeOut && mode != ParameterMetaData.parameterModeInOut) {
      throw SqlExceptions.create(Messages.getMessage("Parameter at index [{0}] is not an output parameter.", index));
    }
  }

  private void checkInputParameter(int index) throws SQLException {
    // Takes an internal index; IN and INOUT pass, and the error message reports that internal
    // index.
    int value = this.parameterMetaData2.getParameterMode(index);
    if (value != ParameterMetaData.parameterModeIn && value != ParameterMetaData.parameterModeInOut) {
      throw SqlExceptions.create(Messages.getMessage("Parameter at index [{0}] is not an input parameter.", index));
    }
  }

  private boolean isReturnValueIndex(int index) {
    // True only for index 1, and only when the SQL used "? =" syntax.
    return (index == 1 && this.hasReturnValueSyntax);
  }

  private void fetchResults() throws SQLException {
    // Without a current result, resultSet2 keeps whatever it held.
    ResultCursor cursor = this.getCurrentResult();
    if (cursor != null) {
      try {
        ResultFactory factory = this.connWrapper.getFactory();
        // Both branches wrap the cursor through the factory. Only a plain query result is moved to
        // its first row when mapping is on, and one with no rows is closed, leaving resultSet2
        // null. A row-accessor result is not advanced here; getReturnValue reads it through its
        // row source.
        if (cursor instanceof RowAccessor) // RETURN VALUE
        {
          this.resultSet2 = factory.create(cursor, this.connWrapper);
        } else // NORMAL QUERY
        {
          this.resultSet2 = factory.create(cursor, this.connWrapper);

          if (this.mapResultColumnsAsOutParameters && !this.resultSet2.next())
            this.closeResultSet();
        }
      } catch (Exception ex) {
        // Failures while wrapping or advancing are rethrown as SQLException.
        throw SqlExceptions.wrap(ex);
      }
    }
  }

  private void closeResultSet() throws SQLException {
    try {
      if (this.resultSet2 != null) {
        this.resultSet2.close();
      }
    } finally {
      // The field is cleared even when close throws, so a result whose close failed is never kept.
      this.resultSet2 = null;
    }
  }

  private void checkOutputParameter(int index) throws SQLException {
    // The return value has no metadata slot, so it is not checked.
    if (this.isReturnValueIndex(index))
      return;

    try {
      ParamMetaData meta = (ParamMetaData) SqlExceptions.requireNonNull(this.getParameterMetaData());
      meta.checkParameter(this.toInternalIndex(index));
    } catch (Exception ex) {
      if (this.isValidationIgnored() && (this.currentStatement instanceof ParameterizedQuery)) {
        ((ParameterizedQuery) this.currentStatement).setCacheInvalid(true);
      }
    }
  }

  private String getParameterName(int parameterIndex) throws SQLException {
    this.checkOutputParameter(parameterIndex);
    ParamMetaData meta = (ParamMetaData) SqlExceptions.requireNonNull(this.getParameterMetaData());
    // Returns the metadata name of the slot at the internal index.
    return meta.getName(this.toInternalIndex(parameterIndex));
  }

  private int toInternalIndex(int index) {
    // Under "? =" syntax user index 3 becomes internal 2; otherwise indexes pass through
    // unchanged.
    if (this.hasReturnValueSyntax) {
      return index - 1;
    }
    return index;
  }

  private int getParameterIndex(String name) throws SQLException {
    // Searches only parameters that pass the mode filter and raises an error when none matches;
    // the result is shifted up under "? =" syntax.
    int index = this.findParameterIndex(name, -1, true);
    if (index == -1) {
      throw SqlExceptions.create(Messages.getMessage("No parameter named [{0}] was found.", name));
    }
    return this.hasReturnValueSyntax ? (index + 1) : index;
  }

  private int parseHashIndex(String name) throws SQLException {
    // A '#' at position 0 does not count. Otherwise the text after it becomes the offset, with -1
    // as the fallback passed to StringUtils.toInt: "ids#3" gives 3, and a name without '#' gives
    // -1.
    int index = name.indexOf('#');
    if (index > 0) {
      try {
        return StringUtils.toInt(name.substring(index + 1), -1);
      } catch (Exception ex) {
        throw SqlExceptions.wrap(ex);
      }
    }
    return -1;
  }

  private int findParameterIndex(String name, int arrayOffset, boolean checkParamMode) throws SQLException {
    // Scans metadata positions 1 to count in order, comparing normalized names case-insensitively
    // with any leading "@" dropped on both sides, so "@Qty" matches "qty". The first match wins.
    ParamMetaData meta = (ParamMetaData) SqlExceptions.requireNonNull(this.getParameterMetaData());

    String normalizedName = null;
    String normalizedNameMeta = null;
    normalizedName = StringUtils.normalize(name);

    int count = 0;
    count = meta.getCount();

    String arrayName = null;

    // For an array bind, the part of the name before '#' is kept as a second candidate to compare
    // against each metadata name.
    if (arrayOffset > -1) {
      int i = normalizedName.indexOf('#');
      arrayName = normalizedName.substring(0, i);
    }
    for (int i = 1; i <= count; i++) {
      if (checkParamMode) {
        int mode = meta.getMode(i);
        // With checkParamMode set, positions whose mode is neither 4 nor 2 are skipped; name binds
        // call this without the filter.
        if (mode != 4 && mode != 2)
          continue;
      }

      normalizedNameMeta = meta.getName(i);
      normalizedNameMeta = StringUtils.normalize(normalizedNameMeta);

      if (StringUtils.startsWith(normalizedNameMeta, "@", false)) {
        normalizedNameMeta = normalizedNameMeta.substring(1);
      }

      if (StringUtils.startsWith(normalizedName, "@", false)) {
        normalizedName = normalizedName.substring(1);
      }

      if (StringUtils.equalsIgnoreCase(normalizedName, normalizedNameMeta)) {
        return i;
      }

      // A match on the array name counts only when matchesOwner accepts that position; otherwise
      // the scan goes on.
      if (StringUtils.equalsIgnoreCase(arrayName, normalizedNameMeta)) {
        if (!meta.matchesOwner(i))
          continue;
        return i;
      }
    }
    return -1;
  }

  private String buildParameterName(int index, String name) throws SQLException {
    // Converts the 1-based index to a parameterInfos position; indexes -1 and 0 fall outside it
    // and skip the first rule.
    int listIndex = index - 1;
    ParamMetaData meta = (ParamMetaData) SqlExceptions.requireNonNull(this.getParameterMetaData());
    if (this.parameterInfos != null && -1 < listIndex && listIndex < this.parameterInfos.size()) {
      String paramName = this.parameterInfos.get(listIndex).getName();
      // First choice is a name from parameterInfos that starts with "@", returned without the "@";
      // names without "@" fall through.
      if (paramName.startsWith("@")) {
        return paramName.substring(1);
      }
    }
    // When the definition has no schema name, the caller's name is used, cut at any '#', so
    // "ids#2" gives "ids". Without a name, the metadata name is used for an in-range index.
    if ((this.currentStatement instanceof ParameterizedQuery) && (((ParameterizedQuery) this.currentStatement).getDefinition() != null) && (((ParameterizedQuery) this.currentStatement).getDefinition().getSchemaName() == null)) {
      if (name != null) {
        int arrayPos = name.indexOf('#');
        if (arrayPos > -1) {
          return name.substring(0, arrayPos);
        } else {
          return name;
        }
      } else if (1 <= index && index <= meta.getCount()) {
        return meta.getName(index);
      }
    }
    // The last resort is the position as text; an unresolved index becomes one past the current
    // list, so a list of four entries gives "5".
    if (index < 1) {
      index = this.currentStatement.getParameters().size() + 1;
    }
    return index + "";
  }
}
