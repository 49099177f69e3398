/*
 * Implements the statement-level calls of an ODBC-style driver API on top of a parent connection.
 * Each public method logs its arguments, clears earlier diagnostics, checks its input and returns
 * the int code that checkResult produces from a SqlResult, where null stands for success. Direct
 * execution decodes the caller's encoded text into a String, passes it to executeStatement and
 * then runs doExecute. Parameter and column bindings are kept in descriptor records that hold both
 * the caller's ByteBuffers and their native addresses. Metadata calls read the open resultSet or,
 * failing that, the handle's column infos, and catalog calls build an in-memory result that
 * replaces resultSet.
 */
package SyviTra;
import java.io.ByteArrayInputStream;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.Vector;

/**
 * Statement handle owned by one connection; the constructor hands the connection to init,
 * which sets up the descriptors and settings used by every call below.
 */
public class OdbcStatement extends SqlHandle {
    private DatabricksConnection parentDbc;
    private Cursor bookmarks;
    private Cursor metadataExecutor;
    /**
     * Rows of the open cursor, or null when none is open; bulkOperations treats null as an invalid
     * cursor state, and describeCol and colAttribute then fall back to handle.
     */
    private ResultCursor resultSet;
    /**
     * Second source of column information, consulted by describeCol and colAttribute only when
     * resultSet is null.
     */
    private Handle handle;
    private ColumnTypeMapper paramSource;
    private Sql nativeStatement;
    private int queryMode;
    /**
     * Written by cancel; volatile so the write is visible to any thread that later reads it.
     */
    private volatile boolean cancelled;
    private int currentParam;
    private int lookupMode;
    private String cursorName;
    /**
     * Application-side parameter records, filled by bindParameter with the C type, the caller's
     * buffers and their addresses; bulkOperations copies colBindings into the temporary
     * statement's instance of it.
     */
    private SqlDescriptor appRowDescriptor;
    private SqlDescriptor implicitAppRowDescriptor;
    /**
     * Column bindings made by bindCol, one record per column number, cut back by truncateRecords
     * when a null target is given.
     */
    private SqlDescriptor colBindings;
    private SqlDescriptor implicitRowDescriptorDefault;
    private int maxRows;
    private int maxLength;
    private int maxRows2;
    private int concurrency;
    private int asyncEnabled;
    private int paramMode;
    private ByteBuffer bookmarkBuffer;
    private SqlDescriptor columnBindingsCopy;
    /**
     * Records describing the current result columns; describeCol reads them while a result set is
     * open, and colAttribute reports their count.
     */
    private SqlDescriptor boundColumns;
    private SqlDescriptor boundRowBindings;
    private int queryTimeout;
    private int maxLength2;
    private int errorCode;
    private int identifierCase;
    private int bufferLength;
    private int asyncMode;
    private int precision;
    private int rowsetSizeTemp;
    private int columnCount;
    private int noScanOption;
    private int bindOffset;
    /**
     * Passed to the type adjustment in bindParameter; when it equals 3, colAttribute reports a bad
     * column number with the alternate invalid-index status.
     */
    private int paramBindState;
    private Locale locale;
    private RowCache connectionSettings;
    private ValueConverter connectionContext;
    private BufferRecordReader byteReader;
    private String cursorName2;
    private boolean hasResult;
    private boolean bitAsBoolean;
    private boolean inProgress;
    private boolean closed;

    public OdbcStatement(DatabricksConnection parentDbc) {
        super(parentDbc, null);
        // The superclass gets null as its second argument, so any per-statement setup must come
        // from init using the connection.
        init(parentDbc);
    }

    /**
     * Decodes the text with the given length and codepage, passes it through trimAtNull and hands
     * it to executeStatement; doExecute runs only if that step returns 0 or 1, and the code of
     * whichever step ran last is returned.
     */
    public int execDirect(final ByteBuffer statementText, final int textLength, final int codepage) {
        logMessage(9999, "SQLExecDirect",
                "Handler: {0}, statementText: {1}, textLength: {2}, codepage: {3}",
                new Object[]{getGlobalRef(), statementText, textLength, codepage});
        logMessage(5, null, "Memory Dump(statementText): {0}", new Object[]{statementText, textLength, codepage});
        SqlResult result = null;
        clearDiagnostics();
        // closeStatements runs before any decoding, so it takes effect even when the new text then
        // fails to decode.
        closeStatements();

        ValueHolder<String> stmt = new ValueHolder<>();
        // A non-null SqlResult from readString means decoding failed; it is returned at once and
        // nothing is executed.
        if ((result = valueWriter.readString(statementText, textLength, 2, stmt, codepage)) != null) {
            return checkResult(result);
        }

        logMessage(5, "SQLExecDirect", "statementText: {0}", new Object[]{stmt.value});
        stmt.value = trimAtNull(stmt.value);
        int rc = checkResult(executeStatement(stmt.value, codepage));
        // 0 and 1: success and success with info
        if (rc == 0 || rc == 1) {
            rc = checkResult(doExecute());
        }

        return rc;
    }

    /**
     * Runs whatever was set up earlier on this handle; unlike execDirect it neither calls
     * closeStatements nor decodes any text.
     */
    public int execute() {
        logMessage(9999, "SQLExecute", "Handler: {0}", new Object[]{getGlobalRef()});
        clearDiagnostics();
        cancelled = false;
        return checkResult(doExecute());
    }

    /**
     * Binds one parameter by filling two records with the same number: the application-side record
     * takes the C type, data buffer, buffer length and length/indicator buffer, and the
     * implementation-side record takes direction, SQL type, and size or scale chosen by type.
     */
    public int bindParameter(final int parameterNumber,
                             final short ioType,
                             final short cType,
                             final short sqlType,
                             final long precision,
                             final short scale,
                             final ByteBuffer ptr,
                             final long bufferLength,
                             final ByteBuffer length) {
        SqlResult result;
        logMessage(9999, "SQLBindParameter",
                "Handler: {0}, parameter: {1}, type: {2}, cType: {3}, sqlType: {4}, precision: {5}, scale: {6}, ptr: {7}, bufferLength: {8}, length: {9}",
                new Object[]{getGlobalRef(), parameterNumber, ioType, cType, sqlType, precision, scale, ptr, bufferLength, length});
        clearDiagnostics();
        // Parameter numbers are 1-based; zero and negative numbers are rejected before any
        // descriptor is touched.
        if (parameterNumber <= 0) {
            return checkResult(OdbcConstants.INVALID_DESCRIPTOR_INDEX_ALT);
        }

        // An SQL type of 0 is treated as 1 for every later lookup, so a call with sqlType 0 binds
        // as type 1.
        short actualSqlType = (sqlType == 0 ? (short) 1 : sqlType);
        short actualCType = cType;
        // 99 is SQL_C_DEFAULT: derive the C type from the SQL type
        if (cType == 99) {
            // The C type is derived by adjusting the SQL type for the connection's properties and
            // paramBindState and then mapping it through mode 2; a result of 0 means no mapping
            // exists.
            actualCType = (short) OdbcTypeMapper.checkPrecisionAndScale(2,
                    OdbcTypeMapper.adjustTypeForLimits(actualSqlType, paramBindState, 0,
                            findDescriptor().getConnProperties()), 0);
            if (actualCType == 0) {
                return checkResult(OdbcConstants.INVALID_SQL_DATA_TYPE);
            }
        }

        // Every C type, whether given or derived, is checked through mode 3, and a result of 0
        // rejects it as an invalid buffer type.
        short ctypeValidator = (short) OdbcTypeMapper.checkPrecisionAndScale(3, actualCType, 0);
        if (ctypeValidator == 0) {
            return checkResult(OdbcConstants.INVALID_BUFFER_TYPE);
        }

        // Both the C type and the SQL type must have type-info rows; only the first row of each is
        // read below.
        TypeInfoRow[] cTypeInfo = OdbcTypeMapper.getTypeInfoRows(ctypeValidator);
        if (cTypeInfo == null) {
            return checkResult(OdbcConstants.INVALID_BUFFER_TYPE);
        }
        TypeInfoRow[] sqlTypeInfo = OdbcTypeMapper.getTypeInfoRows(actualSqlType);
        if (sqlTypeInfo == null) {
            return checkResult(OdbcConstants.INVALID_BUFFER_TYPE);
        }

        // apd descriptor
        ResultColumn somecol = appRowDescriptor.getRecord(parameterNumber, true);

        // resolveType may reject the C type for this record; the SqlResult is returned before any
        // buffer field is written.
        if ((result = somecol.resolveType(actualCType)) != null) {
            return checkResult(result);
        }

        // Each buffer is kept both as a ByteBuffer and as the address from
        // DirectByteBufferAddress; bufferLength is narrowed to int by a cast.
        somecol.rawBytes = ptr;
        somecol.offset = jniEnv.DirectByteBufferAddress(ptr);
        somecol.position = (int) bufferLength;
        somecol.blob = length;
        somecol.setData(length, jniEnv.DirectByteBufferAddress(length));

        // Only when the C type's first info row reports data type 2 does the application record
        // also take the scale and precision.
        if (cTypeInfo[0].getVerboseType() == 2) {
            somecol.signed = scale;
            somecol.setDecimalDigits((short) precision);
        }

        // ipd descriptor
        ResultColumn paramcol = rowDescriptor.getRecord(parameterNumber, true);
        // The direction argument is stored in the record's searchable field.
        paramcol.searchable = ioType;

        if ((result = paramcol.resolveType(actualSqlType)) != null) {
            return checkResult(result);
        }

        // column size or precision for the SQL type
        switch (sqlTypeInfo[0].getVerboseType()) {
            case -10:
            case -9:
            case -8:
            case -4:
            case -3:
            case -2:
            case -1:
            case 1:
            case 12:
                paramcol.rowCount = (int) precision;
                break;
            case 2:
            case 3:
            case 6:
            case 7:
            case 8:
            case 1005:
                paramcol.setDecimalDigits((short) precision);
                break;
            default:
                break;
        }

        // assign scale for actualSqlType
        switch (sqlTypeInfo[0].getDataType()) {
            case 2:
            case 3:
                paramcol.signed = scale;
                break;
            case 92:
            case 93:
            case 106:
            case 110:
            case 112:
            case 113:
                paramcol.setDecimalDigits(scale);
                break;
            default:
                break;
        }

        // Success is reported only after both records are fully filled.
        return checkResult(null);
    }

    /**
     * Binds a result column to the caller's buffers through a record in colBindings, or unbinds
     * it; column 0 passes the check and only negative numbers are rejected.
     */
    public int bindCol(int iCol,
                       short fCType,
                       ByteBuffer rgbValue,
                       long cbValueMax,
                       ByteBuffer pcbValue) {
        logMessage(9999, "SQLBindCol",
                "Handler: {0}, columnNumber: {1}, targetType: {2}, targetValue: {3}, bufferLength: {4}, strLen_or_Ind: {5}",
                new Object[]{getGlobalRef(), iCol, fCType, rgbValue, cbValueMax, pcbValue});
        clearDiagnostics();
        if (iCol < 0) {
            return checkResult(OdbcConstants.INVALID_DESCRIPTOR_INDEX_ALT);
        }

        // a null target value unbinds the column
        if (rgbValue == null) {
            // This path returns before any type check, so fCType is ignored when unbinding.
            colBindings.truncateRecords(iCol);
            return checkResult(null);
        }

        int ctypeValidator = OdbcTypeMapper.checkPrecisionAndScale(3, fCType, 0);
        if (ctypeValidator == 0) {
            return checkResult(OdbcConstants.INVALID_BUFFER_TYPE);
        }

        if (OdbcTypeMapper.getTypeInfoRows(ctypeValidator) == null) {
            return checkResult(OdbcConstants.INVALID_BUFFER_TYPE);
        }

        ResultColumn boundColumn = colBindings.getRecord(iCol, true);

        // The record is marked with searchable 4, and both sqlType and typeCode take fCType as
        // given rather than the value returned by checkPrecisionAndScale.
        boundColumn.searchable = 4;
        boundColumn.sqlType = fCType;
        boundColumn.typeCode = fCType;

        // As in bindParameter, the buffers and their native addresses are both stored, and
        // cbValueMax is narrowed to int by a cast.
        boundColumn.rawBytes = rgbValue;
        boundColumn.offset = jniEnv.DirectByteBufferAddress(rgbValue);
        boundColumn.position = (int) cbValueMax;
        boundColumn.setData(pcbValue, jniEnv.DirectByteBufferAddress(pcbValue));
        boundColumn.blob = pcbValue;

        return checkResult(null);
    }

    /**
     * Needs an open result set; a temporary statement on the same connection takes copies of this
     * statement's bindings, and operation 4 builds an insert from the current result set, while 5
     * to 7 report not supported.
     */
    public int bulkOperations(short bulkOperation) {
        logMessage(9999, "SQLBulkOperations",
                "Handler: {0}, operation: {1}",
                new Object[]{getGlobalRef(), bulkOperation});
        clearDiagnostics();

        SqlResult result = null;
        if (resultSet == null) {
            return checkResult(OdbcConstants.INVALID_CURSOR_STATE);
        }

        OdbcStatement stmt = new OdbcStatement(findDescriptor());
        // colBindings feed the temporary statement's application parameter descriptor and
        // boundColumns its implementation parameter descriptor.
        SqlDescriptor.copyBetween(colBindings, stmt.appRowDescriptor);
        SqlDescriptor.copyBetween(boundColumns, stmt.rowDescriptor);

        switch (bulkOperation) {
            case 4:
                result = stmt.buildInsertStatement(resultSet, queryMode);
                break;
            case 5:
            case 6:
            case 7:
                return checkResult(OdbcConstants.FUNCTION_NOT_SUPPORTED);
            default:
                break;
        }

        return checkResult(result);
    }

    /**
     * Sets the cancelled flag first, so it stays set even when aborting fails; an abort exception
     * is logged and -1 is returned directly rather than through checkResult, otherwise 0.
     */
    public int cancel() {
        logMessage(9999, "SQLCancel", "Handler: {0}", new Object[]{getGlobalRef()});
        clearDiagnostics();

        cancelled = true;

        if (queryExecutor != null) {
            try {
                queryExecutor.abort();
            } catch (Exception e) {
                logMessage(5, "SQLCancel", "Cancel statement failed: {0}",
                        new Object[]{e.toString()});
                return -1;
            }
        }

        if (bookmarks != null) {
            try {
                bookmarks.abort();
            } catch (Exception e) {
                logMessage(5, "SQLCancel", "Cancel statement failed: {0}",
                        new Object[]{e.toString()});
                return -1;
            }
        }

        return 0;
    }

    /**
     * Delegates to resetState and returns checkResult(null) whatever state was there before.
     */
    public int closeCursor() {
        logMessage(9999, "SQLCloseCursor", "Handler: {0}", new Object[]{getGlobalRef()});
        clearDiagnostics();
        resetState();
        return checkResult(null);
    }

    /**
     * The names are only logged; after clearing diagnostics and calling closeStatements, the call
     * returns FUNCTION_NOT_SUPPORTED every time.
     */
    public int columnPrivileges(final ByteBuffer catalogName,
                                final short nameLength1,
                                final ByteBuffer schemaName,
                                final short nameLength2,
                                final ByteBuffer tableName,
                                final short nameLength3,
                                final ByteBuffer columnName,
                                final short nameLength4,
                                final int codepage) {
        logMessage(9999, "SQLColumnPrivileges",
                "Handler: {0}, szCatalogName: {1}, cbCatalogName: {2}, szSchemaName: {3}, cbSchemaName: {4}, szTableName: {5}, cbTableName: {6}, szColumnName: {7}, cbColumnName: {8}, codepage: {9}",
                new Object[]{getGlobalRef(), catalogName, nameLength1, schemaName, nameLength2, tableName, nameLength3, columnName, nameLength4, codepage});
        clearDiagnostics();
        closeStatements();
        return checkResult(OdbcConstants.FUNCTION_NOT_SUPPORTED);
    }

    /**
     * Reports one attribute of a result column, numeric into pNumAttr or text into pCharAttr;
     * definitions come from resultSet, else from handle, and if neither yields any, nothing is
     * written and checkResult(null) is returned.
     */
    public int colAttribute(int iCol,
                            int iField,
                            ByteBuffer pCharAttr,
                            short cbCharAttrMax,
                            ByteBuffer pcbCharAttr,
                            ByteBuffer pNumAttr,
                            int codepage) {
        logMessage(9999, "SQLColAttribute",
                "Handler: {0}, columnNumber: {1}, fieldIdentifier: {2}, characterAttribute: {3}, bufferLength: {4}, stringLength: {5}, numericAttribute: {6}, codepage: {7}",
                new Object[]{getGlobalRef(), iCol, iField, pCharAttr, cbCharAttrMax, pcbCharAttr, pNumAttr, codepage});
        clearDiagnostics();

        SqlResult result = null;
        TableInfo[] columns = null;
        if (resultSet != null) {
            try {
                columns = resultSet.getColumns();
            } catch (Exception e) {
                return checkResult(OdbcConstants.GENERAL_ERROR.withMessage(e.toString()));
            }
        } else if (handle != null) {
            try {
                columns = handle.getColumnInfos();
            } catch (Exception e) {
                return checkResult(OdbcConstants.GENERAL_ERROR.withMessage(e.toString()));
            }
        }

        if (columns != null) {
            // Column numbers are 1-based against the array: with 3 columns, iCol 3 reads
            // columns[2] while iCol 0 or 4 is rejected.
            if (iCol <= 0 || iCol > columns.length) {
                return checkResult(
                        paramBindState == 3 ?
                                OdbcConstants.INVALID_DESCRIPTOR_INDEX_ALT :
                                OdbcConstants.INVALID_DESCRIPTOR_INDEX);
            }

            // A temporary record at 0-based position iCol - 1 is filled from the definition and is
            // not stored in any descriptor.
            ResultColumn column = new ResultColumn(null, iCol - 1);
            try {
                populateColumn(column, columns[iCol - 1]);
            } catch (Exception e) {
                return checkResult(OdbcConstants.GENERAL_ERROR.withMessage(e.toString()));
            }

            Long longValue = null;
            String stringValue = null;
            if (column != null) {
                // Several field identifiers share a branch; the count field reads boundColumns
                // rather than the array, and an unknown identifier returns
                // INVALID_DESCRIPTOR_FIELD before anything is written.
                switch (iField) {
                    case 0:
                    case 1001:
                        longValue = (long) boundColumns.getRecordCount();
                        break;
                    case 1:
                    case 1011:
                        stringValue = column.columnName;
                        break;
                    case 2:
                        longValue = (long) column.typeCode;
                        break;
                    case 3:
                    case 1003:
                        longValue = column.rowCount;
                        break;
                    case 4:
                    case 1005:
                        longValue = (long) column.getDecimalDigits();
                        break;
                    case 5:
                    case 1006:
                        longValue = (long) column.signed;
                        break;
                    case 6:
                        longValue = column.totalBytes;
                        break;
                    case 7:
                    case 1008:
                        longValue = (long) column.nullable;
                        break;
                    case 8:
                        longValue = (long) column.firstNonNull(column.sqlDataType, (short) 0);
                        break;
                    case 9:
                        longValue = (long) column.flags;
                        break;
                    case 10:
                        longValue = (long) column.baseType;
                        break;
                    case 11:
                        longValue = (long) column.scale;
                        break;
                    case 12:
                        longValue = (long) column.displaySize;
                        break;
                    case 13:
                        longValue = (long) column.radix;
                        break;
                    case 14:
                        stringValue = column.literalPrefix;
                        break;
                    case 15:
                        stringValue = column.remarks;
                        break;
                    case 16:
                        stringValue = column.comment;
                        break;
                    case 17:
                        stringValue = column.schema;
                        break;
                    case 18:
                        stringValue = column.tableName;
                        break;
                    case 22:
                        stringValue = column.label;
                        break;
                    case 23:
                        stringValue = column.name;
                        break;
                    case 27:
                        stringValue = column.className;
                        break;
                    case 28:
                        stringValue = column.typeName;
                        break;
                    case 29:
                        stringValue = column.catalogName;
                        break;
                    case 32:
                        longValue = (long) column.getPrecision();
                        break;
                    case 35:
                        longValue = (long) column.caseSensitive;
                        break;
                    case 1002:
                        longValue = (long) column.sqlType;
                        break;
                    case 1012:
                        longValue = (long) column.isNullable;
                        break;
                    case 1013:
                        longValue = column.position;
                        break;
                    default:
                        return checkResult(OdbcConstants.INVALID_DESCRIPTOR_FIELD);
                }
            }

            // A numeric value is written only when pNumAttr is given, and then pcbCharAttr, if
            // present, receives the platform word size as the length.
            if (longValue != null) {
                if (pNumAttr != null) {
                    logMessage(5, null, "Value: {0}", new Object[]{longValue});
                    Codec.writeAddressMasked(longValue, pNumAttr, 0);

                    if (result == null && pcbCharAttr != null) {
                        Codec.writeNativeShort((short) OdbcInitOptions.instance.wordSize, pcbCharAttr, 0);
                    }
                }
            } else {
                logMessage(5, null, "Value: {0}",
                        new Object[]{stringValue == null ? "<NULL>" : stringValue});
                // A null string writes length 0; otherwise parseValue encodes the text with the
                // codepage into pCharAttr, and truncation is returned as a warning.
                if (stringValue == null) {
                    Codec.writeNativeShort((short) 0, pcbCharAttr, 0);
                } else {
                    result = valueWriter.writeString(stringValue, pCharAttr, cbCharAttrMax, pcbCharAttr, "short",
                            1, codepage);
                    if (result == OdbcConstants.STRING_RIGHT_TRUNCATED) {
                        return checkResult(OdbcConstants.toWarning(
                                OdbcConstants.STRING_RIGHT_TRUNCATED));
                    }
                }
            }
        }

        return checkResult(result);
    }

    /**
     * SQLColAttributes, handled the same way as SQLColAttribute.
     */
    public int colAttributes(int icol,
                             int fDescType,
                             ByteBuffer rgbDesc,
                             short cbDescMax,
                             ByteBuffer pcbDesc,
                             ByteBuffer pfDesc,
                             int codepage) {
        logMessage(9999, "SQLColAttributes",
                "Handler: {0}, icol: {1}, fDescType: {2}, rgbDesc: {3}, cbDescMax: {4}, pcbDesc: {5}, pfDesc: {6}, codepage: {7}",
                new Object[]{getGlobalRef(), icol, fDescType, rgbDesc, cbDescMax, pcbDesc, pfDesc, codepage});
        // Logs under its own name and then delegates, so each call produces two entry log lines.
        return colAttribute(icol, fDescType, rgbDesc, cbDescMax, pcbDesc, pfDesc, codepage);
    }

    /**
     * Builds the column catalog in memory: decodes four name filters, expands a table pattern into
     * table names, reads the columns of each table, converts each row's type data through
     * populateColumnMetadata into an 18-value row, and turns the rows into a MetadataQuery result
     * that replaces resultSet.
     */
    public int columns(final ByteBuffer catalogName,
                       final short nameLength1,
                       final ByteBuffer schemaName,
                       final short nameLength2,
                       final ByteBuffer tableName,
                       final short nameLength3,
                       final ByteBuffer columnName,
                       final short nameLength4,
                       final int codepage) {
        logMessage(9999, "SQLColumns",
                "Handler: {0}, catalogName: {1}, nameLength1: {2}, schemaName: {3}, nameLength2: {4}, tableName: {5}, nameLength3: {6}, columnName: {7}, nameLength4: {8}, codepage: {9}",
                new Object[]{getGlobalRef(), catalogName, nameLength1, schemaName, nameLength2, tableName, nameLength3, columnName, nameLength4, codepage});
        clearDiagnostics();
        SqlResult result = null;
        closeStatements();

        ValueHolder<String> catalogHolder = new ValueHolder<String>();
        // A null buffer skips decoding and leaves the holder as constructed; a decode failure
        // returns at once.
        if (catalogName != null && (result = valueWriter.readString(catalogName, nameLength1, 2, catalogHolder, codepage)) != null) {
            return checkResult(result);
        }
        catalogHolder.value = trimAtNull(catalogHolder.value);

        ValueHolder<String> schemaHolder = new ValueHolder<String>();
        if (schemaName != null && (result = valueWriter.readString(schemaName, nameLength2, 2, schemaHolder, codepage)) != null) {
            return checkResult(result);
        }
        schemaHolder.value = trimAtNull(schemaHolder.value);

        ValueHolder<String> tableHolder = new ValueHolder<String>();
        if (tableName != null && (result = valueWriter.readString(tableName, nameLength3, 2, tableHolder, codepage)) != null) {
            return checkResult(result);
        }
        tableHolder.value = trimAtNull(tableHolder.value);

        ValueHolder<String> columnHolder = new ValueHolder<String>();
        if (columnName != null && (result = valueWriter.readString(columnName, nameLength4, 2, columnHolder, codepage)) != null) {
            return checkResult(result);
        }
        columnHolder.value = trimAtNull(columnHolder.value);

        logMessage(5, null, "Memory Dump(catalogName): {0}", new Object[]{catalogName, nameLength1, codepage});
        logMessage(5, null, "Memory Dump(schemaName): {0}", new Object[]{schemaName, nameLength2, codepage});
        logMessage(5, null, "Memory Dump(tableName): {0}", new Object[]{tableName, nameLength3, codepage});
        logMessage(5, null, "Memory Dump(columnName): {0}", new Object[]{columnName, nameLength4, codepage});
        logMessage(5, null, "CatalogName: {0} , SchemaName: {1} , TableName: {2} , ColumnName: {3}",
                new Object[]{catalogHolder.value, schemaHolder.value, tableHolder.value, columnHolder.value});

        // Catalog and schema are honoured only when the lowest bit of the connection's usage value
        // is set; otherwise both the filters and the returned catalog and schema values become
        // null.
        boolean fqCatalog = (findDescriptor().getCatalogUsage() & 1) > 0;
        boolean fqSchema = (findDescriptor().getSchemaUsage() & 1) > 0;
        boolean memAllocTypeInfo = findDescriptor().getNativeConnection().getBoolean("SupportNativeDataType", false);
        int maxColumnNameLen = findDescriptor().getMaxColumnNameLength();
        // The defaults are applied before the usage check, so a value they supply is still dropped
        // when the usage bit is clear.
        applyDefaultNames(catalogHolder, schemaHolder);

        catalogHolder.value = fqCatalog ? catalogHolder.value : null;
        schemaHolder.value = fqSchema ? schemaHolder.value : null;

        if (findDescriptor() != null) {
            try {
                ResultCursor metaData;
                Vector<Vector> vTotalRows = new Vector<Vector>();
                Vector<Object> vRows;
                Vector<String> vTables = new Vector<String>();

                // A pattern table name is expanded by calling getTables for the catalog, schema and
                // pattern and taking column 2 of each row; a literal name becomes the single entry.
                if (OptionUtils.isPattern(tableHolder.value)) {
                    metaData = getTables(catalogHolder.value, schemaHolder.value, tableHolder.value, (String[]) null);
                    while (metaData.next()) {
                        vTables.add((String) metaData.getValue(2));
                    }
                } else {
                    vTables.add(tableHolder.value);
                }

                for (int outRowNum = 0; outRowNum < vTables.size(); outRowNum++) {
                    metaData = getColumns(catalogHolder.value, schemaHolder.value, vTables.get(outRowNum), columnHolder.value);
                    while (metaData.next()) {
                        String catName = (String) metaData.getValue(0);
                        String schName = (String) metaData.getValue(1);
                        String tabName = (String) metaData.getValue(2);
                        String colName = (String) metaData.getValue(3);
                        boolean isAutoIncrement = (Boolean) metaData.getValue(4);
                        boolean isNullable = (Boolean) metaData.getValue(5);
                        int ordinalPosition = (Integer) metaData.getValue(6);
                        int dataType = (Integer) metaData.getValue(7);
                        String metadataSqlTypeName = (String) metaData.getValue(8);
                        int columnSize = (Integer) metaData.getValue(9);
                        Integer decimalDigits = (Integer) metaData.getValue(10);
                        Integer numPrecRadix = (Integer) metaData.getValue(11);
                        String remarks = (String) metaData.getValue(12);

                        // Names longer than a positive limit are skipped with a log entry, so a
                        // limit of 128 drops a 129-character name, while a limit of 0 or less
                        // disables the check.
                        if (maxColumnNameLen > 0 && colName != null && colName.length() > maxColumnNameLen) {
                            logMessage(4, "SQLColumns", "The length of column name {0} is greater than {1}. Skipping column. Set SqlMaxColumnNameLen to a higher value to include the column.", new Object[]{colName, maxColumnNameLen});
                            continue;
                        }

                        // The holders let populateColumnMetadata rewrite type, size, digits and
                        // radix in place; digits and radix may be null, and the radix goes into
                        // the holder named scale, narrowed to short.
                        ValueHolder<Integer> rdbmsType = new ValueHolder<Integer>(dataType);
                        ValueHolder<Long> paramSize = new ValueHolder<Long>(Long.valueOf(columnSize));
                        ValueHolder<Integer> actualSize = new ValueHolder<Integer>(decimalDigits);
                        ValueHolder<Short> scale = new ValueHolder<Short>(numPrecRadix == null ? null : Short.valueOf((short) numPrecRadix.intValue()));
                        ValueHolder<Long> bufferLength = new ValueHolder<Long>();
                        ValueHolder<Integer> isNumeric = new ValueHolder<Integer>();
                        ValueHolder<TypeInfoRow> typeInfo = new ValueHolder<TypeInfoRow>();

                        OdbcTypeMapper.populateColumnMetadata(rdbmsType, paramSize, actualSize, scale, null, bufferLength, isNumeric, typeInfo, isAutoIncrement, getConnectionType(), indicatorBuffer, lengthBuffer, findDescriptor().getConnProperties());

                        vRows = new Vector<Object>();
                        vRows.add(fqCatalog ? catName : null);
                        vRows.add(fqSchema ? schName : null);
                        vRows.add(tabName);
                        vRows.add(colName);
                        vRows.add(Short.valueOf((short) rdbmsType.value.intValue()));
                        // SupportNativeDataType picks the type name reported by the source over
                        // the mapped type-info name.
                        vRows.add(memAllocTypeInfo ? metadataSqlTypeName : typeInfo.value.getTypeName());
                        // Size and buffer length are masked to 31 bits before narrowing, so they
                        // never come out negative: 0x80000005 becomes 5.
                        vRows.add(Integer.valueOf((int) (0x7fffffffL & paramSize.value)));
                        vRows.add(Integer.valueOf((int) (0x7fffffffL & bufferLength.value)));
                        vRows.add(scale.value);
                        vRows.add(typeInfo.value.getNumPrecRadix());
                        vRows.add(Short.valueOf((short) (isNullable ? 1 : 0)));
                        vRows.add(remarks);
                        vRows.add(null);
                        vRows.add(Short.valueOf(typeInfo.value.getVerboseType()));
                        vRows.add(typeInfo.value.getSubcode());
                        vRows.add(isNumeric.value);
                        // The ordinal is shifted by one, so a source value of 0 is reported as 1.
                        vRows.add(Integer.valueOf(ordinalPosition + 1));
                        // Nullability appears twice, once as the numeric flag and once here as the
                        // text YES or NO.
                        vRows.add(isNullable ? "YES" : "NO");
                        vTotalRows.add(vRows);
                    }
                }

                // All rows are collected before the result is built, so an exception on any table
                // discards the collected rows and leaves a GENERAL_ERROR status; applyColumnDefs
                // then takes the new result's column definitions.
                resultSet = new MetadataQuery(findDescriptor().getNativeConnection()).execute(MetadataQuery.columnColumns, vTotalRows).getResults();
                describeColumns(resultSet.getColumns());
            } catch (Exception e) {
                logMessage(4, null, "GetColumns is failed. Error:{0}.", new Object[]{e.toString()});
                result = OdbcConstants.GENERAL_ERROR.withMessage(e.toString());
            }
        } else {
            result = OdbcConstants.NULL_POINTER_USE;
        }

        return checkResult(result);
    }

    /**
     * Describes one result column into whichever output buffers are given; a missing or
     * out-of-range column yields INVALID_DESCRIPTOR_INDEX_ALT, and no result set or handle yields
     * NOT_A_CURSOR_SPECIFICATION.
     */
    public int describeCol(int icol,
                           ByteBuffer szColName,
                           short cbColNameMax,
                           ByteBuffer pcbColName,
                           ByteBuffer pfSQLType,
                           ByteBuffer pcbColDef,
                           ByteBuffer pibScale,
                           ByteBuffer pfNullable,
                           int codepage) {
        logMessage(9999, "SQLDescribeCol",
                "Handler: {0}, columnNumber: {1}, columnName: {2}, bufferLength: {3}, nameLength: {4}, dataType: {5}, columnSize: {6}, decimalDigits: {7}, nullable: {8}, codepage: {9}",
                new Object[]{getGlobalRef(), icol, szColName, cbColNameMax, pcbColName, pfSQLType, pcbColDef, pibScale, pfNullable, codepage});
        clearDiagnostics();
        SqlResult result = null;
        ResultColumn column = null;

        if (resultSet == null && handle == null) {
            result = OdbcConstants.NOT_A_CURSOR_SPECIFICATION;
        } else {
            if (resultSet != null) {
                // With an open result set the record comes from boundColumns, called with false
                // unlike in the binding methods.
                column = boundColumns.getRecord(icol, false);
            } else if (handle != null) {
                try {
                    TableInfo[] infos = handle.getColumnInfos();
                    TableInfo info = infos != null
                            && icol > 0 && icol <= infos.length ?
                            infos[icol - 1] : null;

                    if (info != null) {
                        // Unlike colAttribute, this temporary record is given the 1-based number
                        // icol.
                        column = new ResultColumn(null, icol);
                        populateColumn(column, info);
                    }
                } catch (Exception e) {
                    return checkResult(OdbcConstants.GENERAL_ERROR.withMessage(e.toString()));
                }
            }

            if (column != null) {
                Object dummy = null;
                if (szColName != null) {
                    result = valueWriter.writeString(column.columnName, szColName, cbColNameMax, pcbColName, "short", 2, codepage);
                }

                // pcbColName is then overwritten with the name's character count as a short,
                // replacing whatever parseValue may have written there.
                if (pcbColName != null) {
                    Codec.writeNativeShort((short) column.columnName.length(), pcbColName, 0);
                }

                if (pfSQLType != null) {
                    Codec.writeNativeShort(column.typeCode, pfSQLType, 0);
                }
                if (pcbColDef != null) {
                    // The column size comes from rowCount, narrowed to int before the
                    // address-sized write.
                    Codec.writeAddressMasked((int) column.rowCount, pcbColDef, 0);
                }
                if (pibScale != null) {
                    Codec.writeNativeShort(column.signed, pibScale, 0);
                }

                if (pfNullable != null) {
                    Codec.writeNativeShort(column.nullable, pfNullable, 0);
                }

                // A truncated name returns a warning before any summary log; otherwise the
                // described values are logged unless suppressLog is set.
                if (result == OdbcConstants.STRING_RIGHT_TRUNCATED || dummy != null) {
                    return checkResult(OdbcConstants.toWarning(
                            OdbcConstants.STRING_RIGHT_TRUNCATED));
                } else if (!suppressLog) {
                    StringBuilder msgText = new StringBuilder();
                    msgText.append(formatMessage("columnName: {0}, ", new Object[]{column.columnName}));
                    msgText.append(formatMessage("dataType: {0}, ", new Object[]{column.typeCode}));
                    msgText.append(formatMessage("columnSize: {0}, ", new Object[]{column.rowCount}));
                    msgText.append(formatMessage("decimalDigits: {0}, ", new Object[]{column.signed}));
                    msgText.append(formatMessage("nullable: {0}, ", new Object[]{column.nullable}));
                    logMessage(5, null, msgText.toString(), new Object[0]);
                }
            } else {
                result = OdbcConstants.INVALID_DESCRIPTOR_INDEX_ALT;
            }
        }

        return checkResult(result);
    }

/*
 * Implements the statement handle behind ODBC-style calls. Each public method logs its arguments,
 * clears diagnostics, does its work and returns the int code from checkResult. prepare reads the
 * SQL text and builds handle and parsedStatement, which describeParam, numParams and
 * numResultCols later read, so prepare has to run first. foreignKeys and getTypeInfo build their
 * rows in memory and run them through MetadataQuery into resultSet. fetch, getData and
 * numResultCols then read resultSet. Shared descriptor objects hold column bindings, parameters
 * and array settings, and getStmtAttr exposes them.
 */
	
	private DatabricksConnection dbcConnection;
	
	private Cursor cursor;

	/**
	 * When this is null or has no type map, getTypeInfo uses the fixed rows from
	 * OdbcTypeMapper.getTypeInfoRows instead of building rows from the map.
	 */
	private ColumnTypeMapper odbcToHiveDataTypeMapper;
	



	/**
	 * 获取预处理语句参数的描述
	 */
	public int describeParam(int astmt, ByteBuffer buf1, ByteBuffer buf2, ByteBuffer buf3, ByteBuffer buf4){
		// Log level 9999 records the raw call with its buffer arguments. The level 5 messages
		// further down record the decoded values.
		logMessage(9999, "SQLDescribeParam", "Handler: {0}, ipar: {1}, pfSqlType: {2}, pcbParamDef: {3}, pibScale: {4}, pfNullable: {5}", new Object[]{getGlobalRef(), astmt, buf1, buf2, buf3, buf4});
		
		clearDiagnostics();
		
		// Without a prepared statement there is nothing to describe, so this returns
		// NO_SCHEMA_TABLES before touching any buffer.
		if (handle == null) return checkResult(OdbcConstants.NO_SCHEMA_TABLES);
		
		try {
			TableInfo columnDefn = null;
			
			TableInfo[] paramDefinitions = handle.getColumnDefinitions();
			
			// astmt is 1-based: with three definitions, astmt 1 selects element 0 and astmt 3
			// selects element 2. Zero, a negative value or 4 leaves columnDefn null and produces
			// INVALID_DESCRIPTOR_INDEX_ALT.
			if (paramDefinitions != null && paramDefinitions.length>0 && astmt >0 && astmt <=paramDefinitions.length){
				columnDefn = paramDefinitions[astmt-1];
			}
			
			if (columnDefn == null) return checkResult(OdbcConstants.INVALID_DESCRIPTOR_INDEX_ALT);
			
			String columnName = (columnDefn==null)?null:columnDefn.getColumnName();
			
			logMessage(5, "Info", "columnName: {0}", new Object[]{columnName});
			
			// The holders start with the column's own type, size, radix and scale.
			// populateColumnMetadata adjusts them in place for the connection type and type
			// options, and the adjusted values are what get written out.
			ValueHolder sqlType = new ValueHolder<>(Integer.valueOf(columnDefn.getDataType()));
			ValueHolder columnSize = new ValueHolder<>(Long.valueOf(columnDefn.getColumnSize()));						
			ValueHolder radix = new ValueHolder<>(Integer.valueOf(columnDefn.getNumericPrecision()));
			ValueHolder scale = new ValueHolder<>(Short.valueOf((short)columnDefn.getNumericScale()));
			
			OdbcTypeMapper.populateColumnMetadata(sqlType, columnSize, radix, scale, null, null, null, null, columnDefn.isKey(), getConnectionType(), this.indicatorBuffer, this.lengthBuffer, findDescriptor().getConnProperties());
		
			logMessage(5, "Info", "sqlType: {0}, size: {1}, scale: {2}", new Object[]{sqlType.value, columnSize.value, scale.value});
			
			// Each output buffer is optional and written at offset 0. The SQL type and the scale
			// go out as shorts and the size as a long, so the caller's buffers must be at least
			// that wide.
			if (buf1 != null){
				Codec.writeNativeShort((short)((Integer)sqlType.value).intValue(), buf1, 0);
			}
			
			if (buf2 != null){
				Codec.writeNativeLong(((Long)columnSize.value).longValue(), buf2, 0);
			}
			if (buf3 != null){
				Codec.writeNativeShort(((Short)scale.value).shortValue(), buf3, 0);
			}
		} catch (Exception e) {
			// An exception in this block is logged and reported as a general error, and any
			// buffers written before the failure keep their values.
			logMessage(4,"Error:", e.toString(), new Object[0]);
			return checkResult(OdbcConstants.GENERAL_ERROR.withMessage(e.toString()));
		}
		
		return checkResult(null);
	}

	
	/**
	 * 批量取回结果行（bulk fetches）
	 */
	public int extendedFetch(int fetchType, long rowNumber, ByteBuffer pcrow, ByteBuffer rgfRowStatus){
		logMessage(9999, "SQLExtendedFetch", "Handler: {0}, fFetchType: {1}, irow: {2}, pcrow: {3}, rgfRowStatus: {4}", new Object[]{getGlobalRef(), fetchType, rowNumber, pcrow, rgfRowStatus});
		
		clearDiagnostics();
		
		// only forward fetching is allowed while the cursor is not scrollable
		if ((asyncEnabled == 0) && (fetchType != 1)) return checkResult(OdbcConstants.FETCH_TYPE_OUT_OF_RANGE);

		// pcrow and rgfRowStatus go straight to fetch, which does the actual row movement.
		// fetch reaches the same routine with nulls instead.
		return fetch(pcrow, rgfRowStatus);
	}


	/**
	 * 检索外键列表
	 */
	public int foreignKeys(ByteBuffer szPkCatalogName, short cbPkCatalogName, 
						   ByteBuffer szPkSchemaName, short cbPkSchemaName, 
						   ByteBuffer szPkTableName, short cbPkTableName, 
						   ByteBuffer szFkCatalogName, short cbFkCatalogName, 
						   ByteBuffer szFkSchemaName, short cbFkSchemaName, 
						   ByteBuffer szFkTableName, short cbFkTableName, int codepage){
		logMessage(9999, "SQLForeignKeys", "Handler: {0}, szPkCatalogName: {1}, cbPkCatalogName: {2}, szPkSchemaName: {3}, cbPkSchemaName: {4}, szPkTableName: {5}, cbPkTableName: {6}, szFkCatalogName: {7}, cbFkCatalogName: {8}, szFkSchemaName: {9}, cbFkSchemaName: {10}, szFkTableName: {11}, cbFkTableName: {12}, codepage:{13}", new Object[]{getGlobalRef(),
						  szPkCatalogName, cbPkCatalogName,
						  szPkSchemaName, cbPkSchemaName,
						  szPkTableName, cbPkTableName,
						  szFkCatalogName, cbFkCatalogName,
						  szFkSchemaName, cbFkSchemaName,
						  szFkTableName, cbFkTableName,
						  codepage});
		
		clearDiagnostics();
		
		String fkTableName = null;
		
		String fkSchemaName = null;
		
		String fkCatalogName = null;
		
		String pkTableName = null;
		
		String pkSchemaName = null;
		
		String pkCatalogName = null;
		
		// Any earlier result on this handle is closed before the new catalog result replaces
		// resultSet.
		closeStatements();
		
		ValueHolder pkCatalogHolder = new ValueHolder<>();
		
		SqlResult localResult = null;
		
		//szPkCatalogName
		if(szPkCatalogName != null 
		   && (localResult = valueWriter.readString(szPkCatalogName, cbPkCatalogName, 2, pkCatalogHolder, codepage)) != null)
		{
			return checkResult(localResult);
		}
		
		pkCatalogName = (String) pkCatalogHolder.value;
		
		
		ValueHolder fkCatalogHolder = new ValueHolder<>();
		//szFkCatalogName
		if(szFkCatalogName != null 
		   && (localResult = valueWriter.readString(szFkCatalogName, cbFkCatalogName, 2, fkCatalogHolder, codepage)) != null)
		{
			return checkResult(localResult);
		}
		
		fkCatalogName = (String) fkCatalogHolder.value;
		
		ValueHolder pkSchemaHolder = new ValueHolder<>();
		// szPkSchemaName
		if (szPkSchemaName != null 
			&& (localResult = valueWriter.readString(szPkSchemaName, cbPkSchemaName, 2, pkSchemaHolder, codepage)) != null)
		{
			return checkResult(localResult);
		}
		
		pkSchemaName = (String) pkSchemaHolder.value;
		
		ValueHolder fkSchemaHolder = new ValueHolder<>();
		//szFkSchemaName
		if (szFkSchemaName != null 
			&& (localResult = valueWriter.readString(szFkSchemaName, cbFkSchemaName, 2, fkSchemaHolder, codepage)) != null)
		{
			return checkResult(localResult);
		}
		
		fkSchemaName = (String) fkSchemaHolder.value;
		
		ValueHolder pkTableHolder = new ValueHolder<>();
		//szPkTableName
		if (szPkTableName != null 
			&& (localResult = valueWriter.readString(szPkTableName, cbPkTableName, 2, pkTableHolder, codepage)) != null)
		{
			return checkResult(localResult);
		}
		
		pkTableName = (String) pkTableHolder.value;
		
		ValueHolder fkTableHolder = new ValueHolder<>();
		//szFkTableName
		if (szFkTableName != null 
			&& (localResult = valueWriter.readString(szFkTableName, cbFkTableName, 2, fkTableHolder, codepage)) != null)
		{
			return checkResult(localResult);
		}
		
		fkTableName = (String) fkTableHolder.value;
		
		logMessage(5, null, "szPkCatalogName: {0}", new Object[]{szPkCatalogName, cbPkCatalogName, codepage});
		logMessage(5, null, "szPkSchemaName: {0}", new Object[]{szPkSchemaName, cbPkSchemaName, codepage});
		logMessage(5, null, "szPkTableName: {0}", new Object[]{szPkTableName, cbPkTableName, codepage});
		logMessage(5, null, "szFkCatalogName: {0}", new Object[]{szFkCatalogName, cbFkCatalogName, codepage});
		logMessage(5, null, "szFkSchemaName: {0}", new Object[]{szFkSchemaName, cbFkSchemaName, codepage});
		logMessage(5, null, "szFkTableName: {0}", new Object[]{szFkTableName, cbFkTableName, codepage});
		logMessage(5, null, "PkCatalogName: {0}, PkSchemaName: {1}, PkTableName: {2}, FkCatalogName: {3}, FkSchemaName: {4}, FkTableName: {5}", new Object[]{pkCatalogHolder, pkSchemaHolder, pkTableHolder, fkCatalogHolder, fkSchemaHolder, fkTableHolder});
		
		// The names are decoded before this connection check, so a decoding error is reported
		// before a missing connection.
		if (!findDescriptor().isConnected()) return checkResult(OdbcConstants.CONNECTION_DOES_NOT_EXIST);
		
		// Only the lowest bit of the catalog and schema usage flags counts. For example, a usage
		// value of 0x6 has that bit clear, so both the PK and FK catalog names become null and are
		// ignored by the lookup and the filter.
		boolean usePkCatalogName = (findDescriptor().getCatalogUsage() & 0x1) > 0 ? true : false;
		
		boolean usePkSchemaName = (findDescriptor().getSchemaUsage() & 0x1) > 0 ? true : false;
		
		pkCatalogName = usePkCatalogName ? pkCatalogName : null;
		String fkCatName = usePkCatalogName ? fkCatalogName : null;
		pkSchemaName = usePkSchemaName ? pkSchemaName : null;
		String fkSchName = usePkSchemaName ? fkSchemaName : null;
		
		ResultCursor queryResult = null;
		
		boolean filterRequired = false;
		
		// If foreign key detection is off, queryResult stays null. The call then still succeeds,
		// returning a result with the foreign key columns and no rows.
		if (findDescriptor().getNativeConnection().getBoolean("enableforeignkeydetection", false))	{
			
			// If only the PK table is given, the lookup runs on it with mode 2. If only the FK
			// table is given, it runs on that with mode 1. If neither is given, no lookup runs and
			// the result is empty.
			if ((OptionUtils.isNullOrEmpty(fkTableName)) || (OptionUtils.isNullOrEmpty(pkTableName))) {
				if (!OptionUtils.isNullOrEmpty(pkTableName)) {
					try {
						queryResult = getForeignKeys(pkCatalogName, pkSchemaName, pkTableName, 2);
					}
					catch (Exception ex) {
		            	return checkResult(OdbcConstants.GENERAL_ERROR.withMessage(ex.toString()));
					}
				}
				else if (!OptionUtils.isNullOrEmpty(fkTableName)) {
					try {
						queryResult = getForeignKeys(fkCatName, fkSchName, fkTableName, 1);
					}
					catch (Exception ex) {
		            	return checkResult(OdbcConstants.GENERAL_ERROR.withMessage(ex.toString()));
					}
				}
			}
			else {
				// With both tables given, the lookup runs from the FK side. Each returned row is
				// then kept only if its PK table matches, and its PK schema and catalog too when
				// those are usable and not empty.
				filterRequired = true;
				try {
					queryResult = getForeignKeys(fkCatName, fkSchName, fkTableName, 1);
				}
				catch (Exception ex) {
	            	return checkResult(OdbcConstants.GENERAL_ERROR.withMessage(ex.toString()));
				}
			}
		}
		
		try {
			String PK_CAT_NAME = null;
			String PK_SCH_NAME = null;
			String PK_TBL_NAME = null;
			String PK_COL_NAME = null;
			String FK_CAT_NAME = null;
			String FK_SCH_NAME = null;
			String FK_TBL_NAME = null;
			String FK_COL_NAME = null;
			Short KEY_SEQ = null;
			Short UPDATE_RULE = null;
			Short DELETE_RULE = null;
			String FK_NAME = null;
			String PK_NAME = null;
			Short DEFERRABILITY = null;
			
			Vector rowData = new Vector();
			
			if (queryResult != null) {
				// Iterate over result set to filter and map columns.
				while (queryResult.next()) {
					// The lookup's columns come in FK-first order (FK catalog, schema, table and
					// column at 0 to 3, the two key names at 4 and 5, PK names at 6 to 9, sequence
					// at 10). They are read into named variables so the output row can be rebuilt
					// in a different order.
					FK_CAT_NAME = (String) queryResult.getValue(0, 12);
					FK_SCH_NAME = (String) queryResult.getValue(1, 12);
					FK_TBL_NAME = (String) queryResult.getValue(2, 12);
					FK_COL_NAME = (String) queryResult.getValue(3, 12);
					PK_NAME = (String) queryResult.getValue(4, 12);
					FK_NAME = (String) queryResult.getValue(5, 12);
					PK_CAT_NAME = (String) queryResult.getValue(6, 12);
					PK_SCH_NAME = (String) queryResult.getValue(7, 12);
					PK_TBL_NAME = (String) queryResult.getValue(8, 12);
					PK_COL_NAME = (String) queryResult.getValue(9, 12);
					KEY_SEQ = (Short) queryResult.getValue(10, 5);
					
					// The update rule, delete rule and deferrability are not taken from the
					// lookup, so every output row carries null in those three columns.
					UPDATE_RULE = null;
					DELETE_RULE = null;
					DEFERRABILITY = null;
					
					if (!filterRequired || (OptionUtils.isEqual(PK_TBL_NAME,pkTableName) && (!usePkSchemaName || OptionUtils.isNullOrEmpty(pkSchemaName) || OptionUtils.isEqual(PK_SCH_NAME,pkSchemaName)) && (!usePkCatalogName || OptionUtils.isNullOrEmpty(pkCatalogName) || OptionUtils.isEqual(PK_CAT_NAME,pkCatalogName)))) {
	                	// The output row is PK names first, then FK names, then sequence, the two
	                	// rules, FK name, PK name and deferrability: 14 values in the order of
	                	// MetadataQuery.foreignKeyColumns.
	                	Vector row = new Vector();
	                	
	                	row.add(PK_CAT_NAME);
						row.add(PK_SCH_NAME);
						row.add(PK_TBL_NAME);
						row.add(PK_COL_NAME);	
						row.add(FK_CAT_NAME);
						row.add(FK_SCH_NAME);
						row.add(FK_TBL_NAME);
						row.add(FK_COL_NAME);
						row.add(KEY_SEQ);
						row.add(UPDATE_RULE);				
						row.add(DELETE_RULE);
						row.add(FK_NAME);
						row.add(PK_NAME);
						row.add(DEFERRABILITY);
		                
		                rowData.add(row);
	                }
				}
			}
			MetadataQuery query = new MetadataQuery(findDescriptor().getNativeConnection());
			
			// The collected rows, which may be none, become the new resultSet, and its columns
			// are published with setResultColumns so that column metadata calls see them.
			this.resultSet = query.execute(MetadataQuery.foreignKeyColumns, rowData).getResults();
			
			describeColumns(this.resultSet.getColumns());
			
		} catch (Exception e) {
            return checkResult(OdbcConstants.GENERAL_ERROR.withMessage(e.toString()));
		}
		
		return checkResult(null);
	}

	/**
	 * 结束语句的处理
	 */
	public int freeStmt(int fOption){
		logMessage(9999, "SQLFreeStmt", "Handler: {0}, option: {1}", new Object[]{getGlobalRef(), fOption});
		
		clearDiagnostics();
		
		SqlResult result = null;
		
		// Option 0 closes open results, 1 returns close2's own code without passing through
		// checkResult here, 2 clears the column bindings, 3 succeeds without changing anything,
		// and any other value returns INVALID_OPTION_ID.
		switch (fOption) {
			case 0:
				closeStatements();
				break;
			case 1:
				return close2();
			case 2:
				this.colBindings.reset();
				break;
			case 3:
				break;
			default:
				result = OdbcConstants.INVALID_OPTION_ID;
				break;
		}
		
		return checkResult(result);
	}

	/**
	 * 取回查询结果的下一行
	 */
	public int fetch(){
		logMessage(9999, "SQLFetch", "Handler: {0}", new Object[]{getGlobalRef()});
		
		clearDiagnostics();
		
		// A plain fetch has no row count or row status buffers, so both arguments are null.
		return fetch((ByteBuffer) null, (ByteBuffer) null);
	}

	/**
	 * 返回翻动（scroll）查询结果集的下一个结果rowSet
	 */
	public int fetchScroll(short fetchOrientation, long fetchOffset){
		logMessage(9999, "SQLFetchScroll", "Handler: {0}, fetchOrientation: {1}, fetchOffset: {2}", new Object[]{getGlobalRef(), fetchOrientation, fetchOffset});
		
		clearDiagnostics();
		
		// This is the same forward-only gate as extendedFetch, applied to fetchOrientation. The
		// offset plays no part in the fetch.
		if ((asyncEnabled == 0) && (fetchOrientation != 1)) return checkResult(OdbcConstants.FETCH_TYPE_OUT_OF_RANGE);
		
		return fetch((ByteBuffer) null, (ByteBuffer) null);
	}

	/**
	 * Writes the cursor name into szCursor using the code page. Its length goes to pcbCursor,
	 * sized as a short, and truncation is handled by valueWriter.writeString.
	 */
	public int getCursorName(ByteBuffer szCursor, short cbCursorMax, ByteBuffer pcbCursor, int codepage){
		logMessage(9999, "SQLGetCursorName", "Handler: {0}, cursorName: {1}, bufferLength: {2}, nameLength: {3}, codepage: {4}", new Object[]{getGlobalRef(), szCursor, cbCursorMax, pcbCursor, codepage});
		
		clearDiagnostics();
		
		SqlResult result = null;
		
		// When no name is set, the next name from findDescriptor is stored, so the same name is
		// returned on later calls.
		if (OptionUtils.isNullOrEmpty(this.cursorName)) this.cursorName = findDescriptor().nextCursorName();
		
		logMessage(5, null, "cursorName: {0}", new Object[]{this.cursorName});
		
		result = valueWriter.writeString(this.cursorName, szCursor, cbCursorMax, pcbCursor, "short", 2, codepage);
		
		return checkResult(result);
	}


	/**
	 *  获取一列的数据
	 */
	public int getData(int colNumber, short targetType, long targetValue, long bufferLength, long strLen_or_Ind){
		// The trace text is built only when logging is on. The memory dump below is added after
		// writeColumnValue runs, so it shows the bytes actually written.
		StringBuilder traceBuilder = null;
		if(!suppressLog){
			traceBuilder = new StringBuilder();
			logMessage(9999, "SQLGetData", "Handler: {0}, columnNumber: {1}, targetType: {2}, targetValue: {3}, bufferLength: {4}, strLen_or_Ind: {5}", new Object[]{getGlobalRef(), colNumber, targetType, targetValue, bufferLength, strLen_or_Ind});
		}
		
		clearDiagnostics();
		
		// targetValue and strLen_or_Ind are raw native addresses, not buffers. The three zero
		// arguments go to writeColumnValue in place of the row and offset values that a bulk fetch
		// would supply.
		SqlResult result = writeColumnValue(this.resultSet, colNumber, targetType, 0, 0L, 0L, targetValue, bufferLength, strLen_or_Ind, this.colBindings.getRecord(colNumber, false), this.boundColumns.getRecord(colNumber, false), traceBuilder);
		
		if (null != traceBuilder){
			// Dumps bufferLength bytes at the target address and one native word at the indicator
			// address, whose width comes from OdbcInitOptions.instance.wordSize.
			traceBuilder.append(formatMessage("Memory(targetValue): {0}, ", new Object[]{formatBuffer(this.jniEnv.NewDirectByteBuffer(targetValue), 0, (int)bufferLength)}));
			traceBuilder.append(formatMessage("Memory(strLen_or_Ind): {0}, ", new Object[]{formatBuffer(this.jniEnv.NewDirectByteBuffer(strLen_or_Ind), 0, OdbcInitOptions.instance.wordSize)}));
			logMessage(5, "SQLGetData", traceBuilder.toString(), new Object[0]);
		}
		
		return checkResult(result);
	}

	/**
	 * 检索语句属性的当前设置
	 */
	public int getStmtAttr(int attribute, ByteBuffer atributeValue, int bufferLength, ByteBuffer stringLength, int codepage){
		logMessage(9999, "SQLGetStmtAttr", "Handler: {0}, attribute: {1}, value: {2}, bufferLength: {3}, stringLength: {4}, codepage: {5}", new Object[]{getGlobalRef(), attribute, atributeValue, bufferLength, stringLength, codepage});
		
		clearDiagnostics();
		
		SqlResult result = null;
		AttributeValue param = null;
		// Each known attribute is wrapped as either a long value or a native pointer. Pointer
		// cases turn a descriptor's buffer into its address through Codec.addressAsLong, and
		// cases 10010 to 10013 hand back descriptor handles. Attribute 13 and any unlisted id fall
		// to default.
		switch (attribute) {
			case -2:
				param = new AttributeValue(attribute, AttributeType.AVT_Long, this.concurrency);
				break;
			case -1:
				param = new AttributeValue(attribute, AttributeType.AVT_Long, this.maxRows2);
				break;
			case 0:
				param = new AttributeValue(attribute, AttributeType.AVT_Long, this.asyncMode);
				break;
			case 1:
				param = new AttributeValue(attribute, AttributeType.AVT_Long, this.errorCode);
				break;
			case 2:
				param = new AttributeValue(attribute, AttributeType.AVT_Long, this.bufferLength);
				break;
			case 3:
				param = new AttributeValue(attribute, AttributeType.AVT_Long, this.maxLength2);
				break;
			case 4:
				param = new AttributeValue(attribute, AttributeType.AVT_Long, this.maxRows);
				break;
			case 5:
				param = new AttributeValue(attribute, AttributeType.AVT_Long, this.colBindings.getBufferOffset());
				break;
			case 6:
				param = new AttributeValue(attribute, AttributeType.AVT_Long, this.asyncEnabled);
				break;
			case 7:
				param = new AttributeValue(attribute, AttributeType.AVT_Long, this.maxLength);
				break;
			case 8:
				param = new AttributeValue(attribute, AttributeType.AVT_Long, this.queryTimeout);
				break;
			case 9:
				param = new AttributeValue(attribute, AttributeType.AVT_Long, this.bindOffset);
				break;
			case 10:
				param = new AttributeValue(attribute, AttributeType.AVT_Long, this.columnCount);
				break;
			case 11:
				param = new AttributeValue(attribute, AttributeType.AVT_Long, this.precision);
				break;
			case 12:
				param = new AttributeValue(attribute, AttributeType.AVT_Long, this.noScanOption);
				break;
			case 14:
				param = new AttributeValue(attribute, AttributeType.AVT_Long, this.rowsetSizeTemp);
				break;
			case 15:
				param = new AttributeValue(attribute, AttributeType.AVT_Long, this.paramMode);
				break;
			case 16:
				param = new AttributeValue(attribute, AttributeType.AVT_Pointer, Codec.addressAsLong(this.bookmarkBuffer, this.jniEnv));
				break;
			case 17:
				param = new AttributeValue(attribute, AttributeType.AVT_Pointer, Codec.addressAsLong(this.appRowDescriptor.getLengthBuffer(), this.jniEnv));
				break;
			case 18:
				param = new AttributeValue(attribute, AttributeType.AVT_Long, this.appRowDescriptor.getBufferOffset());
				break;
			case 19:
				param = new AttributeValue(attribute, AttributeType.AVT_Pointer, Codec.addressAsLong(this.appRowDescriptor.getDataBuffer(), this.jniEnv));
				break;
			case 20:
				param = new AttributeValue(attribute, AttributeType.AVT_Pointer, Codec.addressAsLong(this.rowDescriptor.getDataBuffer(), this.jniEnv));
				break;
			case 21:
				param = new AttributeValue(attribute, AttributeType.AVT_Pointer, Codec.addressAsLong(this.rowDescriptor.getStatusBuffer(), this.jniEnv));
				break;
			case 22:
				param = new AttributeValue(attribute, AttributeType.AVT_Long, this.appRowDescriptor.getArraySize());
				break;
			case 23:
				param = new AttributeValue(attribute, AttributeType.AVT_Pointer, Codec.addressAsLong(this.colBindings.getLengthBuffer(), this.jniEnv));
				break;
			case 24:
				param = new AttributeValue(attribute, AttributeType.AVT_Pointer, Codec.addressAsLong(this.colBindings.getDataBuffer(), this.jniEnv));
				break;
			case 25:
				param = new AttributeValue(attribute, AttributeType.AVT_Pointer, Codec.addressAsLong(this.boundColumns.getDataBuffer(), this.jniEnv));
				break;
			case 26:
				param = new AttributeValue(attribute, AttributeType.AVT_Pointer, Codec.addressAsLong(this.boundColumns.getStatusBuffer(), this.jniEnv));
				break;
			case 27:
				param = new AttributeValue(attribute, AttributeType.AVT_Long, this.colBindings.getArraySize());
				break;
			case 10010:
				param = new AttributeValue(attribute, AttributeType.AVT_Pointer, this.colBindings.getGlobalRef().longValue());
				break;
			case 10011:
				param = new AttributeValue(attribute, AttributeType.AVT_Pointer, this.appRowDescriptor.getGlobalRef().longValue());
				break;
			case 10012:
				param = new AttributeValue(attribute, AttributeType.AVT_Pointer, this.boundColumns.getGlobalRef().longValue());
				break;
			case 10013:
				param = new AttributeValue(attribute, AttributeType.AVT_Pointer, this.rowDescriptor.getGlobalRef().longValue());
				break;
			case 10014:
				param = new AttributeValue(attribute, AttributeType.AVT_Long, this.identifierCase);
				break;
			default:
				result = OdbcConstants.INVALID_OPTION_ID;
				break;
		}
		
		// An unknown attribute returns here, before anything is logged or written to the caller's
		// buffer.
		if(null != result){
			return checkResult(result);
		}
		
		logMessage(5, null, "Value:{0}", new Object[]{param!=null&&param.value!=null?param.value:"<NULL>"});
		
		if(null != param){
			// Writing into atributeValue and stringLength, including the size check against
			// bufferLength, is left to valueWriter.bindParameter.
			result = valueWriter.bindParameter(param, atributeValue, bufferLength, stringLength, "int", codepage);
		}
		
		return checkResult(result);
	}

	/**
	 * 返回一个给定数据类型的可支持数据类型信息
	 */
	public int getTypeInfo(short dataType, int codepage){
		logMessage(9999, "SQLGetTypeInfo", "Handler: {0}, dataType: {1}, codepage:{2}", new Object[]{getGlobalRef(), dataType, codepage});
		
		clearDiagnostics();		
		
		// The type list replaces any earlier result on this handle, just as the catalog calls do.
		closeStatements();
		
		TypeInfoRow[] allHiveTypes = null;
		odbcToHiveDataTypeMapper = this.connection.getNativeConnection().getColumnTypeMapper();
		
		// With a type map present, rows are built for the requested code from that map and the
		// type options. Otherwise the fixed rows for the code are used.
		if (odbcToHiveDataTypeMapper != null && odbcToHiveDataTypeMapper.getColumns() != null){
			allHiveTypes = OdbcTypeMapper.buildTypeInfoForCode(odbcToHiveDataTypeMapper.getColumns(), dataType, paramBindState, findDescriptor().getConnProperties());
		} else {
			allHiveTypes = OdbcTypeMapper.getTypeInfoRows(dataType);
		}
		
		// An unsupported code gives an empty array instead of an error. The call still succeeds,
		// with a result that has all columns and no rows.
		if (null == allHiveTypes) {
			logMessage(5, null, "Unsupported data type '{0}'", new Object[]{dataType});
			allHiveTypes = new TypeInfoRow[0];
		}
		
		try
        {
            Vector rowData = new Vector();
            
            for(TypeInfoRow type : allHiveTypes){
            	 // The reported column size is clamped to the limits set by the type options, then
            	 // narrowed to int.
            	 int columnPrecision = (int)OdbcTypeMapper.clampToLimits(type.getDataType(), type.getColumnSize(), false, findDescriptor().getConnProperties());
            	 
            	 short searchable = type.getSearchable();
            	 
            	 // The 19 values are added in the order of MetadataQuery.typeInfoColumns. Adding,
            	 // removing or moving one would shift every later column.
            	 Vector row = new Vector();
                 row.add(type.getTypeName());
                 row.add(type.getDataType());
                 row.add(columnPrecision);
                 row.add(type.getLiteralPrefix());
                 row.add(type.getLiteralSuffix());
                 row.add(type.getCreateParams());
                 row.add(type.getNullable());
                 row.add(type.getCaseSensitive());
                 row.add(searchable);
                 row.add(type.getUnsignedAttribute());
                 row.add(type.getFixedPrecScale());
                 row.add(type.getAutoUniqueValue());
                 row.add(type.getLocalTypeName());
                 row.add(type.getMinimumScale());
                 row.add(type.getMaximumScale());
                 row.add(type.getVerboseType());
                 row.add(type.getSubcode());
                 row.add(type.getNumPrecRadix());
                 row.add(type.getIntervalPrecision());
                 
                 rowData.add(row);
            }
            
            MetadataQuery query = new MetadataQuery(findDescriptor().getNativeConnection());
            
            this.resultSet = query.execute(MetadataQuery.typeInfoColumns, rowData).getResults();
            
            describeColumns(this.resultSet.getColumns());
        }
        catch (Exception ex)
        {
        	logMessage(4, "Error", ex.toString(), new Object[0]);
        	return checkResult(OdbcConstants.GENERAL_ERROR.withMessage(ex.toString()));
        }
        
        return checkResult(null);
	}

	/**
	 * No statement on this handle ever produces a second result, so this always reports no more
	 * data.
	 */
	public int moreResults(){
		logMessage(9999, "SQLMoreResults", "Handler: {0}", new Object[]{getGlobalRef()});
		
		clearDiagnostics();
		
		logMessage(5, null, "SQL_NO_DATA", new Object[0]);
		
		return 100; // SQL_NO_DATA
	}

	public int numResultCols(ByteBuffer pccol){
		logMessage(9999, "SQLNumResultCols", "Handler: {0}, columnCount: {1}", new Object[]{getGlobalRef(), pccol});
		
		clearDiagnostics();
		
		SqlResult result = null;
		
		int columnCount = 0;
		
		TableInfo[] columnDefns = null;
		// Before a catalog call has produced resultSet, the count comes from the prepared
		// statement's column definitions. If there are none, it comes from the parsed select list,
		// and otherwise it is 0.
		if (this.resultSet == null){
			
			try {
				columnDefns = handle != null ? handle.getColumnInfos() : null;
			} catch (Exception e) {
				return checkResult(OdbcConstants.GENERAL_ERROR.withMessage(e.toString()));
			}
			
			columnCount = handle != null && columnDefns != null ? columnDefns.length :
						  parsedStatement != null && parsedStatement.asSelect() != null ? parsedStatement.asSelect().getColumns().size() : 0;
			
		} else {
			try {
				TableInfo[] defs = this.resultSet.getColumns();
				columnCount = defs == null ? 0 :defs.length;
			} catch (Exception e) {
				return checkResult(OdbcConstants.GENERAL_ERROR.withMessage(e.toString()));
			}
		}
		
		logMessage(5, null, "columnCount: {0}", new Object[]{columnCount});
		
		// The count is written as a short at offset 0 only when the caller supplied a buffer.
		if(pccol != null) Codec.writeNativeShort((short)columnCount, pccol, 0);
		
		return checkResult(result);
	}

	/**
	 * 返回语句中参数的个数
	 */
	public int numParams(ByteBuffer pcpar){
		logMessage(9999, "SQLNumParams", "Handler: {0}, pcpar: {1}", new Object[]{getGlobalRef(), pcpar});
		
		clearDiagnostics();
		
		SqlResult result = null;
		
		short count = 0;
		
		// Counting needs a parsed statement from prepare. Without one, the call returns
		// FUNCTION_SEQUENCE_ERROR and pcpar is not touched.
		if(parsedStatement != null && parsedStatement.getNode() != null){
			count = (short)parsedStatement.getNode().getParameterNodes().size();
			
			logMessage(5, null, "pcpar: {0}", new Object[]{Short.valueOf(count)});
			
			if(pcpar != null) Codec.writeNativeShort(count, pcpar, 0);
			
			return checkResult(result);
		}
		
		return checkResult(OdbcConstants.FUNCTION_SEQUENCE_ERROR);
	}

	/**
	 * 取参数（inserts 和 updates）数据
	 */
	public int paramData(ByteBuffer prgbValue){
		logMessage(9999, "SQLParamData", "Handler: {0}, value: {1}", new Object[]{getGlobalRef(), prgbValue});
		
		clearDiagnostics();
		
		// -1 marks that no parameter has been picked yet. The number read after doExecute
		// returns decides which record is used below.
		this.currentParam = -1;
		
		SqlResult result = null;
		
		result = doExecute();
		
		// A null result means there is nothing left to supply, so success is returned at once.
		// Only the need-data code goes on to report a buffer address.
		if (result == null) return checkResult(result);
		
		// 99 = SQL_NEED_DATA
		if (result.getCode() != 99) return checkResult(result);
		
		int parNumber = this.currentParam;
		
		// The parameter's record is fetched from appRowDescriptor with true as the second
		// argument.
		ResultColumn record = this.appRowDescriptor.getRecord(parNumber, true);
		
		if (record.rawBytes != null)
		{
			try
			{
				// The address of the parameter's data buffer is written into prgbValue so the
				// caller can tell which parameter is asking for data. A record without a data
				// pointer leaves prgbValue unchanged.
				Codec.writeAddress(Codec.addressAsLong(record.rawBytes, this.jniEnv), prgbValue, 0);
			} catch (Exception ex) {
            	result = OdbcConstants.GENERAL_ERROR.withMessage(ex.toString());
            }
		}
		
		return checkResult(result);
	}

	/**
	 * Prepares SQL text: the earlier result is closed first, then the text is decoded with the
	 * code page, processed by executeStatement, and only if that returns null turned into
	 * handle.
	 */
	public int prepare(ByteBuffer szSqlStr, int cbSqlStr, int codepage){
		logMessage(9999, "SQLPrepare", "Handler: {0}, statementText: {1}, textLength: {2}, codepage: {3}", new Object[]{getGlobalRef(), szSqlStr, cbSqlStr, codepage});
		
		clearDiagnostics();
		
		closeStatements();
		
		ValueHolder szStringParameter = new ValueHolder<>();
		
		SqlResult result = null;
		
		if ((result = valueWriter.readString(szSqlStr, cbSqlStr, 2, szStringParameter, codepage)) != null) return checkResult(result);
		
		logMessage(5, "SQLPrepare", "statementText: {0}", new Object[]{szStringParameter.value});
		
		result = executeStatement((String)szStringParameter.value, codepage);
		
		if (result == null)
			try {
				// On success this replaces handle, which describeParam and numResultCols
				// read.
				this.handle = getPreparedStatement(this.parsedStatement);
			}
			catch (Exception e) {
				// A failure clears handle so that no earlier statement survives, and
				// reports a syntax error.
				this.handle = null;
				
				result = OdbcConstants.SYNTAX_ERROR.withMessage(e.toString());
				
				// A ConfigException keeps the message built from e.toString(). For other
				// exceptions a new result with the same code and state is built, which uses the
				// default syntax error message when e.getMessage() is null and e.toString()
				// otherwise.
				if (!(e instanceof ConfigException)) {
					result = new SqlResult(OdbcConstants.SYNTAX_ERROR.getCode(), OdbcConstants.SYNTAX_ERROR.getSqlState(), e.getMessage() == null ? OdbcConstants.SYNTAX_ERROR.getMessage() : e.toString());
				}
			}
		
		return checkResult(result);
	}

/*
 * Serves native catalog and statement calls for one statement handle, taking raw ByteBuffer
 * arguments and returning an int code that checkResult derives from a SqlResult (null means success).
 * The catalog methods share one path: parse the name buffers with valueWriter, query the
 * connection through the get* helpers, rebuild each row into a Vector, and run those rows through
 * MetadataQuery so that the statement's resultSet and descriptor handle describe the new rows.
 * putData moves parameter data in chunks using the currentParam encoding, and setPos and its
 * helpers move the cursor held in connectionSettings and re-read bound columns. setStmtAttr
 * installs the buffers and descriptor handles that putData, setPos and fetchRows later read.
 */

    private DatabricksConnection connection;
    private Cursor executor;

	/**
	 * Every buffer may be null, which skips parsing and leaves that holder unfilled, so the lookup
	 * gets no filter for that name; the first parse that returns a SqlResult stops further parsing
	 * and becomes the result.
	 */
	public int primaryKeys(ByteBuffer szCatalogName, short cbCatalogName, ByteBuffer szSchemaName, short cbSchemaName, ByteBuffer szTableName, short cbTableName, int raw) {
        logMessage(9999, "SQLPrimaryKeys", "Handler: {0}, szCatalogName: {1}, cbCatalogName: {2}, szSchemaName: {3}, cbSchemaName: {4}, szTableName: {5}, cbTableName: {6}, codepage: {7}", new Object[]{getGlobalRef(), szCatalogName, Short.valueOf(cbCatalogName), szSchemaName, Short.valueOf(cbSchemaName), szTableName, Short.valueOf(cbTableName), Integer.valueOf(raw)});
        clearDiagnostics();
        // Drops any open result before running the new query, because resultSet is replaced by the
        // metadata rows at the end.
        closeStatements();
        SqlResult _status = null;
        ValueHolder catalogHolder = new ValueHolder();
        if (szCatalogName == null || (_status = valueWriter.readString(szCatalogName, cbCatalogName, 2, catalogHolder, raw)) == null) {
            ValueHolder schemaHolder = new ValueHolder();
            if (szSchemaName == null || (_status = valueWriter.readString(szSchemaName, cbSchemaName, 2, schemaHolder, raw)) == null) {
                ValueHolder tableHolder = new ValueHolder();
                if (szTableName == null || (_status = valueWriter.readString(szTableName, cbTableName, 2, tableHolder, raw)) == null) {
                    DatabricksConnection descriptor = findDescriptor();
                    if (descriptor.isConnected()) {
                        logMessage(5, null, "szCatalogName: {0}", new Object[]{szCatalogName, Short.valueOf(cbCatalogName), Integer.valueOf(raw)});
                        logMessage(5, null, "szSchemaName: {0}", new Object[]{szSchemaName, Short.valueOf(cbSchemaName), Integer.valueOf(raw)});
                        logMessage(5, null, "szTableName: {0}", new Object[]{szTableName, Short.valueOf(cbTableName), Integer.valueOf(raw)});
                        logMessage(5, null, "CatalogName: {0}, SchemaName: {1}, TableName: {2}", new Object[]{catalogHolder.value, schemaHolder.value, tableHolder.value});
                        // Only the low bit of the catalog and schema usage flags matters; when it
                        // is clear the name is passed to getPrimaryKeys as null and the matching
                        // output column is filled with null.
                        boolean useCatalog = (findDescriptor().getCatalogUsage() & 0x1) > 0;
                        boolean useSchema = (findDescriptor().getSchemaUsage() & 0x1) > 0;
                        String schema = null;
                        String catalog = null;
                        if (useCatalog) {
                            catalog = (String) catalogHolder.value;
                        }
                        if (useSchema) {
                            schema = (String) schemaHolder.value;
                        }
                        try {
                            ResultCursor rs = getPrimaryKeys(catalog, schema, (String) tableHolder.value);
                            try {
                                Vector params = new Vector();
                                // Each value is fetched with a conversion code whose result
                                // matches the cast: 12 yields the String columns and 5 yields the
                                // Short key sequence.
                                while (rs.next() == true) {
                                    String tableCat = (String) rs.getValue(0, 12);
                                    String tableSchem = (String) rs.getValue(1, 12);
                                    String tableName = (String) rs.getValue(2, 12);
                                    String columnName = (String) rs.getValue(3, 12);
                                    Short keySeq = (Short) rs.getValue(4, 5);
                                    String pkName = (String) rs.getValue(5, 12);
                                    Vector row = new Vector();
                                    row.add(useCatalog ? tableCat : null);
                                    row.add(useSchema ? tableSchem : null);
                                    row.add(tableName);
                                    row.add(columnName);
                                    row.add(keySeq);
                                    row.add(pkName);
                                    params.add(row);
                                }
                                // The collected rows become a fresh result, and its metadata is
                                // installed as the descriptor handle so that later column calls
                                // describe these rows and not the query's source.
                                MetadataQuery execute = new MetadataQuery(findDescriptor().getNativeConnection()).execute(MetadataQuery.primaryKeyColumns, params);
                                resultSet = execute.getResults();
                                describeColumns(resultSet.getColumns());
                            } catch (Exception e) {
                                _status = OdbcConstants.GENERAL_ERROR.withMessage(e.toString());
                            }
                        } catch (Exception e) {
                            _status = OdbcConstants.GENERAL_ERROR.withMessage(e.toString());
                        }
                    } else {
                        _status = OdbcConstants.CONNECTION_DOES_NOT_EXIST;
                    }
                }
            }
        }
        return checkResult(_status);
    }


	/**
	 * Follows the same parse and connection path as primaryKeys, but passes the catalog and schema
	 * names to getProcedures whatever the usage flags say; the flags only blank the catalog and
	 * schema output columns.
	 */
	public int procedures(ByteBuffer szCatalogName, short cbCatalogName, ByteBuffer szSchemaName, short cbSchemaName, ByteBuffer szProcName, short cbProcName, int raw) {
        logMessage(9999, "SQLProcedures", "Handler: {0}, szCatalogName: {1}, cbCatalogName: {2}, szSchemaName: {3}, cbSchemaName: {4}, szProcName: {5}, cbProcName: {6}, codepage: {7}", new Object[]{getGlobalRef(), szCatalogName, Short.valueOf(cbCatalogName), szSchemaName, Short.valueOf(cbSchemaName), szProcName, Short.valueOf(cbProcName), Integer.valueOf(raw)});
        clearDiagnostics();
        closeStatements();
        SqlResult _status = null;
        ValueHolder catalogHolder = new ValueHolder();
        if (szCatalogName == null || (_status = valueWriter.readString(szCatalogName, cbCatalogName, 2, catalogHolder, raw)) == null) {
            ValueHolder schemaHolder = new ValueHolder();
            if (szSchemaName == null || (_status = valueWriter.readString(szSchemaName, cbSchemaName, 2, schemaHolder, raw)) == null) {
                ValueHolder procHolder = new ValueHolder();
                if (szProcName == null || (_status = valueWriter.readString(szProcName, cbProcName, 2, procHolder, raw)) == null) {
                    DatabricksConnection descriptor = findDescriptor();
                    if (descriptor.isConnected()) {
                        ResultCursor rs;
                        try {
                            rs = getProcedures((String) catalogHolder.value, (String) schemaHolder.value, (String) procHolder.value);
                        } catch (Exception e) {
                            // A failed lookup returns at once, since there is no row set to walk.
                            return checkResult(OdbcConstants.GENERAL_ERROR.withMessage(e.toString()));
                        }
                        boolean useCatalog = (findDescriptor().getCatalogUsage() & 0x1) > 0;
                        boolean useSchema = (findDescriptor().getSchemaUsage() & 0x1) > 0;
                        try {
                            Vector params = new Vector();
                            while (rs.next() == true) {
                                Vector row = new Vector();
                                String procCat = (String) rs.getValue(0);
                                String procSchem = (String) rs.getValue(1);
                                String procName = (String) rs.getValue(2);
                                String procType = (String) rs.getValue(3);
                                String remarks = (String) rs.getValue(4);
                                // The type text maps to 1 for PROCEDURE and 2 for FUNCTION; any
                                // other value, including null, stays 0.
                                int iProcType = 0x0;
                                if (OptionUtils.equalsIgnoreCase("PROCEDURE", procType)) {
                                    iProcType = 1;
                                } else if (OptionUtils.equalsIgnoreCase("FUNCTION", procType)) {
                                    iProcType = 2;
                                }
                                row.add(useCatalog ? procCat : null);
                                row.add(useSchema ? procSchem : null);
                                row.add(procName);
                                // Three columns are always null, so every output row has eight
                                // entries with the remarks in the seventh and the numeric type in
                                // the eighth.
                                row.add(null);
                                row.add(null);
                                row.add(null);
                                row.add(remarks);
                                row.add(Short.valueOf((short) iProcType));
                                params.add(row);
                            }
                            MetadataQuery execute = new MetadataQuery(findDescriptor().getNativeConnection()).execute(MetadataQuery.procedureColumns, params);
                            resultSet = execute.getResults();
                            describeColumns(resultSet.getColumns());
                        } catch (Exception e) {
                            _status = OdbcConstants.GENERAL_ERROR.withMessage(e.toString());
                        }
                    } else {
                        _status = OdbcConstants.CONNECTION_DOES_NOT_EXIST;
                    }
                }
            }
        }
        return checkResult(_status);
    }


	/**
	 * Adds a fourth name filter for the column, parsed like the others, and for each source row
	 * derives ODBC-style size and type details before building the output row.
	 */
	public int procedureColumns(ByteBuffer szCatalogName, short cbCatalogName, ByteBuffer szSchemaName, short cbSchemaName, ByteBuffer szProcName, short cbProcName, ByteBuffer szColumnName, short cbColumnName, int raw) {
        logMessage(9999, "SQLProcedureColumns", "Handler: {0}, szCatalogName: {1}, cbCatalogName: {2}, szSchemaName: {3}, cbSchemaName: {4}, szProcName: {5}, cbProcName: {6}, szColumnName: {7}, cbColumnName: {8}, codepage: {9}", new Object[]{getGlobalRef(), szCatalogName, Short.valueOf(cbCatalogName), szSchemaName, Short.valueOf(cbSchemaName), szProcName, Short.valueOf(cbProcName), szColumnName, Short.valueOf(cbColumnName), Integer.valueOf(raw)});
        clearDiagnostics();
        closeStatements();
        SqlResult _status = null;
        ValueHolder catalogHolder = new ValueHolder();
        if (szCatalogName == null || (_status = valueWriter.readString(szCatalogName, cbCatalogName, 2, catalogHolder, raw)) == null) {
            ValueHolder schemaHolder = new ValueHolder();
            if (szSchemaName == null || (_status = valueWriter.readString(szSchemaName, cbSchemaName, 2, schemaHolder, raw)) == null) {
                ValueHolder procHolder = new ValueHolder();
                if (szProcName == null || (_status = valueWriter.readString(szProcName, cbProcName, 2, procHolder, raw)) == null) {
                    ValueHolder columnNameHolder = new ValueHolder();
                    if (szColumnName == null || (_status = valueWriter.readString(szColumnName, cbColumnName, 2, columnNameHolder, raw)) == null) {
                        DatabricksConnection descriptor = findDescriptor();
                        if (descriptor.isConnected()) {
                            ResultCursor rs;
                            try {
                                rs = getProcedureColumns((String) catalogHolder.value, (String) schemaHolder.value, (String) procHolder.value, (String) columnNameHolder.value);
                            } catch (Exception e) {
                                return checkResult(OdbcConstants.GENERAL_ERROR.withMessage(e.toString()));
                            }
                            boolean useCatalog = (findDescriptor().getCatalogUsage() & 0x1) > 0;
                            boolean useSchema = (findDescriptor().getSchemaUsage() & 0x1) > 0;
                            // Read once per call; when true the source type name is reported as
                            // is, otherwise the name derived by populateColumnMetadata is used.
                            boolean supportNativeType = findDescriptor().getNativeConnection().getBoolean("SupportNativeDataType", false);
                            try {
                                Vector params = new Vector();
                                while (rs.next() == true) {
                                    Vector row = new Vector();
                                    String procCat = (String) rs.getValue(0);
                                    String procSchem = (String) rs.getValue(1);
                                    String procName = (String) rs.getValue(2);
                                    String columnName = (String) rs.getValue(3);
                                    // Unboxing these Integer and Boolean columns assumes the
                                    // source row never holds null there; only decimal digits and
                                    // radix are kept as nullable wrappers.
                                    int columnType = (Integer) rs.getValue(4);
                                    int dataType = (Integer) rs.getValue(5);
                                    String typeName = (String) rs.getValue(6);
                                    int columnSize = (Integer) rs.getValue(7);
                                    Integer decimalDigits = (Integer) rs.getValue(8);
                                    Integer numPrecRadix = (Integer) rs.getValue(9);
                                    boolean isNullable = (Boolean) rs.getValue(10);
                                    String remarks = (String) rs.getValue(11);
                                    int ordinalPosition = (Integer) rs.getValue(12);
                                    ValueHolder dataTypeHolder = new ValueHolder(Integer.valueOf(dataType));
                                    ValueHolder columnSizeHolder = new ValueHolder(Long.valueOf(columnSize));
                                    ValueHolder decimalDigitsHolder = new ValueHolder(decimalDigits);
                                    ValueHolder numPrecRadixHolder = new ValueHolder(numPrecRadix == null ? null : Short.valueOf((short) numPrecRadix.intValue()));
                                    ValueHolder bufferLenHolder = new ValueHolder();
                                    ValueHolder octetLenHolder = new ValueHolder();
                                    ValueHolder columnInfoHolder = new ValueHolder();
                                    // Fills the buffer length, octet length and column info
                                    // holders and may rewrite the data type, size, digits and
                                    // radix holders, which is why the row below reads those
                                    // holders and not the local values.
                                    OdbcTypeMapper.populateColumnMetadata(dataTypeHolder, columnSizeHolder, decimalDigitsHolder, numPrecRadixHolder, null, bufferLenHolder, octetLenHolder, columnInfoHolder, false, getConnectionType(), indicatorBuffer, lengthBuffer, findDescriptor().getConnProperties());
                                    int odbcColType = 0;
                                    // Codes 0, 1, 2 and 4 pass through unchanged and every other
                                    // code becomes 0; a source value of 3, for example, is
                                    // reported as 0.
                                    switch (columnType) {
                                        case 0: {
                                            odbcColType = 0;
                                            break;
                                        }
                                        case 1: {
                                            odbcColType = 1;
                                            break;
                                        }
                                        case 2: {
                                            odbcColType = 2;
                                            break;
                                        }
                                        case 4: {
                                            odbcColType = 4;
                                            break;
                                        }
                                        default: {
                                            odbcColType = 0;
                                            break;
                                        }
                                    }
                                    row.add(useCatalog ? procCat : null);
                                    row.add(useSchema ? procSchem : null);
                                    row.add(addAtPrefix(procName));
                                    row.add(columnName);
                                    row.add(Short.valueOf((short) odbcColType));
                                    row.add(Short.valueOf((short) ((Integer) dataTypeHolder.value).intValue()));
                                    row.add(supportNativeType ? typeName : ((TypeInfoRow) columnInfoHolder.value).getTypeName());
                                    // Masking with 0x7FFFFFFF keeps the low 31 bits so the value
                                    // fits a non-negative int: 0x100000005 becomes 5, and -1
                                    // becomes 2147483647.
                                    row.add(Integer.valueOf((int) (((Long) columnSizeHolder.value).longValue() & 0x7FFFFFFFL)));
                                    row.add(Integer.valueOf((int) (((Long) bufferLenHolder.value).longValue() & 0x7FFFFFFFL)));
                                    row.add(numPrecRadixHolder.value);
                                    row.add(((TypeInfoRow) columnInfoHolder.value).getNumPrecRadix());
                                    row.add(Short.valueOf(isNullable ? (short) 1 : (short) 0));
                                    row.add(remarks);
                                    row.add(null);
                                    row.add(Short.valueOf(((TypeInfoRow) columnInfoHolder.value).getVerboseType()));
                                    row.add(((TypeInfoRow) columnInfoHolder.value).getSubcode());
                                    row.add(octetLenHolder.value);
                                    // The source ordinal is raised by one before output, so a
                                    // source value of 0 is reported as 1.
                                    row.add(Integer.valueOf(ordinalPosition + 1));
                                    row.add(isNullable ? "YES" : "NO");
                                    params.add(row);
                                }
                                MetadataQuery execute = new MetadataQuery(findDescriptor().getNativeConnection()).execute(MetadataQuery.procedureColumnColumns, params);
                                resultSet = execute.getResults();
                                describeColumns(resultSet.getColumns());
                            } catch (Exception e) {
                                _status = OdbcConstants.GENERAL_ERROR.withMessage(e.toString());
                            }
                        } else {
                            _status = OdbcConstants.CONNECTION_DOES_NOT_EXIST;
                        }
                    }
                }
            }
        }
        return checkResult(_status);
    }


	/**
	 * Appends one chunk of data to the parameter named by currentParam and decides from the bound
	 * length whether more chunks are expected; calling it while currentParam is -1 is a sequence
	 * error.
	 */
	public int putData(ByteBuffer rgbValue, long cbValue) {
        logMessage(9999, "SQLPutData", "Handler: {0}, data: {1}, strLen_or_Ind: {2}", new Object[]{getGlobalRef(), rgbValue, Long.valueOf(cbValue)});
        clearDiagnostics();
        if (currentParam == -1) {
            return checkResult(OdbcConstants.FUNCTION_SEQUENCE_ERROR);
        }
        // A pending cancel discards the parameter state before reporting; the status chosen
        // depends on whether paramBindState is 3.
        if (cancelled) {
            resetState();
            return checkResult(paramBindState == 3 ? OdbcConstants.OPERATION_CANCELED_ALT : OdbcConstants.OPERATION_CANCELED);
        }
        // Negative values encode the parameter index as -index - 100.
        int index = currentParam > 0 ? currentParam : -currentParam - 100;
        // Both records are fetched with the create flag, so a record for this index is produced if
        // the descriptor lacks one.
        ResultColumn appParamRecord = rowDescriptor.getRecord(index, true);
        ResultColumn appRowRecord = appRowDescriptor.getRecord(index, true);
        try {
            appParamRecord.appendData(rgbValue, (int) cbValue);
        } catch (Exception e) {
            return checkResult(OdbcConstants.GENERAL_ERROR.withMessage(e.toString()));
        }
        if (appParamRecord.buffer != null && appRowRecord.getData() != null) {
            long lengthVal = appRowRecord.readLong(lookupMode);
            if (lengthVal != -2L) {
                // The bound length appears to encode the expected total as -(n + 100), so
                // dataToCopy is -lengthVal - 100: a length of -150 expects 50 bytes, and -2 is
                // skipped, so no completion check is made for it.
                long dataToCopy = -(lengthVal - (-100));
                // An expected total of 0 keeps the parameter open in its negative encoded form,
                // while enough buffered bytes (for example 50 of 50) sets -1 to mark the parameter
                // complete.
                if (dataToCopy == 0L) {
                    currentParam = -index - 100;
                } else if (appParamRecord.buffer.size() >= dataToCopy) {
                    currentParam = -1;
                }
            }
        }
        return checkResult((SqlResult) null);
    }


	/**
	 * Only update, insert and delete statements report a count; every other statement, and a
	 * missing statement, reports -1.
	 */
	public int rowCount(ByteBuffer pcrow) {
        logMessage(9999, "SQLRowCount", "Handler: {0}, rowCount: {1}", new Object[]{getGlobalRef(), pcrow});
        clearDiagnostics();
        int result = -1;
        if (parsedStatement != null && (parsedStatement.asUpdate() != null || parsedStatement.asInsert() != null || parsedStatement.asDelete() != null)) {
            int count = 0;
            try {
                // A missing result set, a failing count lookup and any negative count all report
                // 0, so a failed update reads as zero rows rather than -1.
                count = resultSet == null ? 0 : resultSet.getUpdateCount();
            } catch (Exception e) {
                count = 0;
            }
            result = count > -1 ? count : 0;
        }
        logMessage(5, null, "rowCount: {0}", new Object[]{Integer.valueOf(result)});
        if (pcrow != null) {
            // The count is written as a native int at offset 0 of the caller's buffer, and a null
            // buffer skips the write but still reports success.
            Codec.writeNativeInt(result, pcrow, 0);
        }
        return checkResult((SqlResult) null);
    }


	/**
	 * The cursor name is stored only when parsing succeeds, so a failed parse leaves the previous
	 * name in place and returns the parse status.
	 */
	public int setCursorName(ByteBuffer szCursorName, short cbCursorName, int raw) {
        logMessage(9999, "SQLSetCursorName", "Handler: {0}, cursorName: {1}, nameLength: {2}, codepage: {3}", new Object[]{getGlobalRef(), szCursorName, Short.valueOf(cbCursorName), Integer.valueOf(raw)});
        clearDiagnostics();
        SqlResult status = null;
        ValueHolder value = new ValueHolder();
        if ((status = valueWriter.readString(szCursorName, cbCursorName, 2, value, raw)) == null) {
            cursorName = (String) value.value;
        }
        return checkResult(status);
    }


	/**
	 * Needs an open result and row cache, and refuses when asyncEnabled is nonzero; the option is
	 * cut to a short before the switch.
	 */
	public int setPos(long irow, int fOption, int fLock) {
        logMessage(9999, "SQLSetPos", "Handler: {0}, irow: {1}, fOption: {2}, fLock: {3}", new Object[]{getGlobalRef(), Long.valueOf(irow), Integer.valueOf(fOption), Integer.valueOf(fLock)});
        clearDiagnostics();
        if (resultSet == null || connectionSettings == null) {
            return checkResult(OdbcConstants.INVALID_CURSOR_STATE);
        }
        if (asyncEnabled != 0) {
            return checkResult(OdbcConstants.FUNCTION_NOT_SUPPORTED);
        }
        switch ((short) fOption) {
            case 0: {
                // Option 0 is accepted only for row 1, matching the single-row rowset that
                // scrollToRow also requires; any other row is reported as not implemented.
                if (irow == 1L) {
                    return checkResult((SqlResult) null);
                }
                return checkResult(OdbcConstants.OPTIONAL_FEATURE_NOT_IMPLEMENTED);
            }
            case 2: {
                SqlResult result = scrollToRow(irow, fOption);
                // The values read for the row are written to it, failing as a statement does.
                if (result == null) {
                    try {
                        connectionSettings.updateRow();
                    } catch (Exception e) {
                        result = OdbcConstants.SYNTAX_ERROR.withMessage(e.toString());
                    }
                }
                return checkResult(result);
            }
            case 1:
            case 3: {
                return checkResult(OdbcConstants.OPTIONAL_FEATURE_NOT_IMPLEMENTED);
            }
            default: {
                return checkResult(OdbcConstants.FUNCTION_NOT_SUPPORTED);
            }
        }
    }

    /**
     * Moves the cursor back to the 1-based row irow and re-reads the bound columns; it only steps
     * backward, so a target past the current 0-based position is out of range.
     */
    private SqlResult scrollToRow(long irow, int fOption) {
        SqlResult result = null;
        // Only a rowset of one row is handled, and row 0 is rejected.
        if (1 != colBindings.getArraySize() || irow == 0L) {
            return OdbcConstants.OPTIONAL_FEATURE_NOT_IMPLEMENTED;
        }
        int currentPos = connectionSettings.getPosition();
        if (currentPos >= 0) {
            // The stored position is 0-based while irow is 1-based: with currentPos 4 and irow 2
            // the target is 1, reached by three calls to previous.
            if ((int) irow - 1 <= currentPos) {
                long requiredPos = irow - 1L;
                // Step the result set back one row at a time until the requested row is reached.
                while (currentPos != (int) requiredPos) {
                    try {
                        if (resultSet.previous()) {
                            currentPos--;
                            continue;
                        }
                        // When previous returns false the cursor cannot reach the target, so the
                        // loop stops with an invalid position.
                        result = OdbcConstants.INVALID_CURSOR_POSITION;
                    } catch (Exception e) {
                        result = OdbcConstants.INVALID_CURSOR_POSITION.withMessage(e.toString());
                    }
                    break;
                }
                // The reached position is stored even when stepping stopped early, so the cache
                // matches where the result set now stands; columns are re-read only when stepping
                // fully succeeded.
                connectionSettings.setPosition(currentPos);
                if (result == null) {
                    result = fetchRows();
                }
            } else {
                result = OdbcConstants.ROW_VALUE_OUT_OF_RANGE;
            }
        } else {
            result = OdbcConstants.INVALID_CURSOR_POSITION;
        }
        return result;
    }

    /**
     * Reads every bound column of the current row through readColumn and stores each value in the
     * row cache, then records the bookmark if a bookmark fetcher exists; the first failing column
     * ends the pass with its status.
     */
    private SqlResult fetchRows() {
        SqlResult result = null;
        Long rows = null;
        // The bound values are read as SQLBulkOperations reads them: through a statement whose
        // parameter descriptors are copies of the column bindings.
        OdbcStatement reader = new OdbcStatement(findDescriptor());
        SqlDescriptor.copyBetween(colBindings, reader.appRowDescriptor);
        SqlDescriptor.copyBetween(boundColumns, reader.rowDescriptor);
        StringBuffer logBuffer = suppressLog ? null : new StringBuffer();
        for (ResultColumn rec : colBindings.getRecords()) {
            if (rec == null) {
                continue;
            }
            // The row count is read lazily and only once, from offset 0 of the length buffer, or
            // taken as 0 when there is none, and it is passed as cbValue for every column.
            if (rows == null) {
                rows = Long.valueOf(0L);
                if (colBindings.getLengthBuffer() != null) {
                    rows = Codec.readUnsignedAddress(colBindings.getLengthBuffer(), 0);
                }
            }
            int bodc = rec.getOrdinal();
            int fCType = rec.typeCode;
            long cbMaxLength = 0L;
            long cbValue = rows;
            ByteBuffer bindPtr = rec.rawBytes;
            long index = rec.position;
            long recbOffset = rec.readLong(0);
            ValueHolder data = new ValueHolder();
            if ((result = reader.readColumn(bodc, fCType, 0, cbMaxLength, cbValue, bindPtr, index, recbOffset, null, data)) != null) {
                return result;
            }
            try {
                // Ordinals are 1-based while the cache is 0-based, so column 1 is stored at slot
                // 0.
                connectionSettings.setValue(rec.getOrdinal() - 1, data.value);
            } catch (Exception e) {
                return OdbcConstants.GENERAL_ERROR.withMessage(e.toString());
            }
        }
        if (logBuffer != null) {
            logMessage(5, null, logBuffer.toString(), new Object[0]);
        }
        try {
            if (bookmarks != null) {
                connectionSettings.setBookmark(bookmarks.getBookmark());
            }
        } catch (Exception e) {
            result = OdbcConstants.GENERAL_ERROR.withMessage(e.toString());
        }
        return result;
    }


	/**
	 * Applies one attribute by numeric code; most codes store a value read from the buffer or
	 * assign a fixed value, and the descriptor codes swap which handle the statement uses, so
	 * later putData, setPos and fetchRows calls read the new handle.
	 */
	public int setStmtAttr(int option, ByteBuffer value, int len, int raw) {
        logMessage(9999, "SQLSetStmtAttr", "Handler: {0}, attribute: {1}, value: {2}, stringLength: {3}, codepage: {4}", new Object[]{getGlobalRef(), Integer.valueOf(option), value, Integer.valueOf(len), Integer.valueOf(raw)});
        clearDiagnostics();
        SqlResult result = null;
        switch (option) {
            case 6: {
                // Any nonzero request is stored and then forced back to 0, and the caller is told
                // the value was changed, so setPos never sees a nonzero setting from this path.
                asyncEnabled = (int) Codec.addressAsInt(value, jniEnv);
                if (asyncEnabled != 0) {
                    asyncEnabled = 0;
                    result = OdbcConstants.OPTION_VALUE_CHANGED;
                }
                break;
            }
            case 26: {
                boundColumns.setStatusBuffer(value);
                break;
            }
            case 25: {
                boundColumns.setDataBuffer(value);
                break;
            }
            case 24: {
                colBindings.setDataBuffer(value);
                break;
            }
            case 23: {
                colBindings.setLengthBuffer(value);
                break;
            }
            case 27: {
                colBindings.setArraySize(Codec.addressAsShort(value, jniEnv));
                break;
            }
            case 22: {
                appRowDescriptor.setArraySize(Codec.addressAsShort(value, jniEnv));
                break;
            }
            case 21: {
                rowDescriptor.setStatusBuffer(value);
                break;
            }
            case 20: {
                rowDescriptor.setDataBuffer(value);
                break;
            }
            case 19: {
                appRowDescriptor.setDataBuffer(value);
                break;
            }
            case 18: {
                appRowDescriptor.setBufferOffset(Codec.addressAsShort(value, jniEnv));
                break;
            }
            case 17: {
                appRowDescriptor.setLengthBuffer(value);
                break;
            }
            case 16: {
                // This code clears the bookmark buffer whatever value is passed.
                bookmarkBuffer = null;
                break;
            }
            case 0: {
                asyncMode = 0;
                break;
            }
            case 1: {
                errorCode = Codec.addressAsShort(value, jniEnv);
                break;
            }
            case 2: {
                // Like several cases below, this assigns a fixed value and ignores the caller's
                // buffer.
                bufferLength = 2;
                break;
            }
            case 3: {
                maxLength2 = Codec.addressAsShort(value, jniEnv);
                break;
            }
            case -1: {
                maxRows2 = 0;
                break;
            }
            case -2: {
                concurrency = 1;
                break;
            }
            case 7: {
                maxLength = 1;
                break;
            }
            case 4: {
                maxRows = 0;
                break;
            }
            case 8: {
                queryTimeout = 0;
                break;
            }
            case 15: {
                paramMode = Codec.addressAsShort(value, jniEnv);
                break;
            }
            case 14: {
                rowsetSizeTemp = Codec.addressAsShort(value, jniEnv);
                break;
            }
            case 9: {
                bindOffset = Codec.addressAsShort(value, jniEnv);
                colBindings.setArraySize(Codec.addressAsShort(value, jniEnv));
                break;
            }
            case 11: {
                precision = Codec.addressAsShort(value, jniEnv);
                break;
            }
            case 10: {
                columnCount = 0;
                break;
            }
            case 12: {
                noScanOption = 0;
                break;
            }
            case 5: {
                colBindings.setBufferOffset(Codec.addressAsShort(value, jniEnv));
                break;
            }
            // The buffer holds a native handle that jniEnv turns back into an object; a null
            // buffer or a failed lookup is an invalid attribute value.
            case 10010: {
                if (value == null) {
                    result = OdbcConstants.INVALID_ATTRIBUTE_VALUE;
                    break;
                }
                Object colBindingsHandle;
                try {
                    colBindingsHandle = jniEnv.PtrToObject(Codec.addressAsInt(value, jniEnv));
                } catch (Exception e) {
                    result = OdbcConstants.INVALID_ATTRIBUTE_VALUE.withMessage(e.toString());
                    break;
                }
                if (colBindingsHandle instanceof SqlDescriptor) {
                    // A descriptor of type 1 is accepted only when it is this statement's own
                    // implicit descriptor, compared by global reference; any other type-1 handle
                    // is rejected and the current binding is kept.
                    if (((SqlDescriptor) colBindingsHandle).getDescType() == 1 && this.implicitRowDescriptorDefault.getGlobalRef() != ((SqlDescriptor) colBindingsHandle).getGlobalRef()) {
                        result = OdbcConstants.AUTO_DESCRIPTOR_USE;
                        break;
                    }
                    colBindings = (SqlDescriptor) colBindingsHandle;
                    // A newly installed handle has its data offset reset to the default so that
                    // offsets left from an earlier use do not shift the bound buffers.
                    colBindings.setDataOffset(SqlDescriptor.DEFAULT_BUFFER_OFFSET);
                    break;
                } else {
                    // Any object that is not a descriptor reverts to the implicit row descriptor,
                    // so passing an unrelated handle restores the default binding.
                    colBindings = implicitRowDescriptorDefault;
                    break;
                }
            }
            // These codes are accepted and ignored, returning success without changing any state.
            case 1226:
            case 1227:
            case 1228: {
                break;
            }
            case 10012: {
                if (value == null) {
                    result = OdbcConstants.INVALID_ATTRIBUTE_VALUE;
                    break;
                }
                Object boundColumnsHandle;
                try {
                    boundColumnsHandle = jniEnv.PtrToObject(Codec.addressAsInt(value, jniEnv));
                } catch (Exception e) {
                    result = OdbcConstants.INVALID_ATTRIBUTE_VALUE.withMessage(e.toString());
                    break;
                }
                // Unlike the row descriptor cases, no type check is made here, so any descriptor
                // handle is installed; non-descriptors fall back to boundRowBindings.
                if (boundColumnsHandle instanceof SqlDescriptor) {
                    boundColumns = (SqlDescriptor) boundColumnsHandle;
                    boundColumns.setDataOffset(SqlDescriptor.DEFAULT_DATA_OFFSET);
                    break;
                } else {
                    boundColumns = boundRowBindings;
                    break;
                }
            }
            case 10013: {
                if (value == null) {
                    result = OdbcConstants.INVALID_ATTRIBUTE_VALUE;
                    break;
                }
                Object params;
                try {
                    params = jniEnv.PtrToObject(Codec.addressAsInt(value, jniEnv));
                } catch (Exception e) {
                    result = OdbcConstants.INVALID_ATTRIBUTE_VALUE.withMessage(e.toString());
                    break;
                }
                // Any descriptor handle becomes the parameter descriptor that putData appends to;
                // a non-descriptor restores columnBindingsCopy.
                if (params instanceof SqlDescriptor) {
                    rowDescriptor = (SqlDescriptor) params;
                    rowDescriptor.setDataOffset(SqlDescriptor.DEFAULT_DATA_OFFSET);
                    break;
                } else {
                    rowDescriptor = columnBindingsCopy;
                    break;
                }
            }
            case 10014: {
                identifierCase = Codec.addressAsShort(value, jniEnv);
                break;
            }
            case 10011: {
                if (value == null) {
                    result = OdbcConstants.INVALID_ATTRIBUTE_VALUE;
                    break;
                }
                Object rowsDescHandle;
                try {
                    rowsDescHandle = jniEnv.PtrToObject(Codec.addressAsInt(value, jniEnv));
                } catch (Exception e) {
                    result = OdbcConstants.INVALID_ATTRIBUTE_VALUE.withMessage(e.toString());
                    break;
                }
                if (rowsDescHandle instanceof SqlDescriptor) {
                    // Applies the same type-1 rule as the row bindings case, comparing against
                    // implicitAppRowDescriptor, which is also the fallback for non-descriptor
                    // objects.
                    if (((SqlDescriptor) rowsDescHandle).getDescType() == 1 && this.implicitAppRowDescriptor.getGlobalRef() != ((SqlDescriptor) rowsDescHandle).getGlobalRef()) {
                        result = OdbcConstants.AUTO_DESCRIPTOR_USE;
                        break;
                    }
                    appRowDescriptor = (SqlDescriptor) rowsDescHandle;
                    appRowDescriptor.setDataOffset(SqlDescriptor.DEFAULT_BUFFER_OFFSET);
                    break;
                } else {
                    appRowDescriptor = implicitAppRowDescriptor;
                    break;
                }
            }
            // Unknown codes change nothing and report an invalid option.
            default: {
                result = OdbcConstants.INVALID_OPTION_ID;
                break;
            }
        }
        return checkResult(result);
    }

/*
 * Implements the statement-level part of an ODBC-style call surface: scroll options, several
 * catalog calls that build synthetic result sets, row counting, descriptor resets, closing, and
 * helpers for parameter names and generated inserts. The catalog methods share one pattern: log
 * the call, clear diagnostics, decode each name buffer through valueWriter.readString, run a
 * metadata query, then filter or reshape each row into a Vector record. Those records are wrapped
 * by MetadataQuery into resultSet, and its column definitions are published through
 * setResultColumns. resultSet is the state shared across the file: the catalog methods replace
 * it, getRowCount reads it, and close2 closes it and nulls it. Every failure is turned into a
 * status through checkResult and returned early.
 */

    private DatabricksConnection m_oDSN;
    private Cursor m_iFetch;
    private DatabricksConnection m_hParent;
    /**
     * Read only by setScrollOptions. It picks the value for statement attribute 6 and is itself
     * the value written for attribute 8.
     */
    private int m_lMaxRows;
    /**
     * Released by close2 when present.
     */
    private RowCache m_iParamData;

    /**
     * Validates a keyset size and a concurrency mode against capability bits from the descriptor's
     * getInfo, then writes statement attributes 6, 7, 8 and 9 in that order. A positive status
     * from any step is returned unchanged, so the later attributes are never set once an earlier
     * one fails; 0 means every step succeeded.
     */
    public int setScrollOptions(int fConcurrency, long crowKeyset, int crowRowset, int dwMode) {
        logMessage(9999, "SQLSetScrollOptions", "Handler: {0}, fConcurrency: {1}, crowKeyset: {2}, crowRowset: {3}, codepage: {4}", new Object[]{getGlobalRef(), Integer.valueOf(fConcurrency), Long.valueOf(crowKeyset), Integer.valueOf(crowRowset), Integer.valueOf(dwMode)});
        clearDiagnostics();
        // The getInfo type depends only on crowKeyset. The values 0, -3, -1 and -2 each select a
        // fixed type, and any other keyset larger than the rowset shares the -1 type.
        int fAttrType = -1;
        if (crowKeyset == 0) {
            fAttrType = 147;
        } else if (crowKeyset == -3) {
            fAttrType = 168;
        } else if (crowKeyset == -1) {
            fAttrType = 151;
        } else if (crowKeyset == -2) {
            fAttrType = 145;
        } else if (crowKeyset <= crowRowset) {
            return checkResult(OdbcConstants.ROW_VALUE_OUT_OF_RANGE);
        } else {
            fAttrType = 151;
        }
        // getInfo writes a 4-byte native int into this buffer. A status above zero from it ends
        // the call before any attribute is touched.
        ByteBuffer pValue = ByteBuffer.allocate(4);
        int DAStatus = findDescriptor().getInfo(fAttrType, pValue, (short) 0, null, 0);
        if (DAStatus > 0) {
            return DAStatus;
        }
        // The capability word is read as a bit set. Concurrency 1, 2, 3 and 4 need bits 1, 2, 4
        // and 8, so a word of 5 accepts modes 1 and 3 and rejects 2 and 4.
        int pCaps = Codec.readNativeInt(pValue, 0);
        if (fConcurrency == 1) {
            if ((pCaps & 1) == 0) {
                return checkResult(OdbcConstants.OPTIONAL_FEATURE_NOT_IMPLEMENTED);
            }
        } else if (fConcurrency == 2) {
            if ((pCaps & 2) == 0) {
                return checkResult(OdbcConstants.OPTIONAL_FEATURE_NOT_IMPLEMENTED);
            }
        } else if (fConcurrency == 3) {
            if ((pCaps & 4) == 0) {
                return checkResult(OdbcConstants.OPTIONAL_FEATURE_NOT_IMPLEMENTED);
            }
        } else if (fConcurrency == 4) {
            if ((pCaps & 8) == 0) {
                return checkResult(OdbcConstants.OPTIONAL_FEATURE_NOT_IMPLEMENTED);
            }
        } else {
            // Any concurrency outside 1 to 4 is rejected before any statement attribute is
            // changed.
            return checkResult(OdbcConstants.CONCURRENCY_OUT_OF_RANGE);
        }
        // Attribute 6 takes 0, -3, 1 or 2 when m_lMaxRows is 0, -3, -1 or -2. For other m_lMaxRows
        // values it is written only when crowKeyset exceeds crowRowset, and then the value is 1.
        if (this.m_lMaxRows == 0) {
            int DAStatus2 = setStmtAttr(6, jniEnv.NewDirectByteBuffer(0), 0, dwMode);
            if (DAStatus2 > 0) {
                return DAStatus2;
            }
        } else if (this.m_lMaxRows == -3) {
            int DAStatus3 = setStmtAttr(6, jniEnv.NewDirectByteBuffer(-3), 0, dwMode);
            if (DAStatus3 > 0) {
                return DAStatus3;
            }
        } else if (this.m_lMaxRows == -1) {
            int DAStatus4 = setStmtAttr(6, jniEnv.NewDirectByteBuffer(1), 0, dwMode);
            if (DAStatus4 > 0) {
                return DAStatus4;
            }
        } else if (this.m_lMaxRows == -2) {
            int DAStatus5 = setStmtAttr(6, jniEnv.NewDirectByteBuffer(2), 0, dwMode);
            if (DAStatus5 > 0) {
                return DAStatus5;
            }
        } else if (crowKeyset > crowRowset) {
            int DAStatus6 = setStmtAttr(6, jniEnv.NewDirectByteBuffer(1), 0, dwMode);
            if (DAStatus6 > 0) {
                return DAStatus6;
            }
        }
        // The concurrency value is written as given, since it has already been checked against the
        // capability bits.
        int DAStatus7 = setStmtAttr(7, jniEnv.NewDirectByteBuffer(fConcurrency), 0, dwMode);
        if (DAStatus7 > 0) {
            return DAStatus7;
        }
        // The value written for attribute 8 is m_lMaxRows rather than crowKeyset; crowKeyset only
        // steers the info type, the range check and the attribute 6 choice.
        int DAStatus8 = setStmtAttr(8, jniEnv.NewDirectByteBuffer(this.m_lMaxRows), 0, dwMode);
        if (DAStatus8 > 0) {
            return DAStatus8;
        }
        int DAStatus9 = setStmtAttr(9, jniEnv.NewDirectByteBuffer(crowRowset), 0, dwMode);
        if (DAStatus9 > 0) {
            return DAStatus9;
        }
        return 0;
    }

    /**
     * Builds a special-columns result from the table's column metadata. It decodes the three
     * names, fetches the columns, keeps the rows that pass the identifier-type, nullable and scope
     * filter, maps each kept row's SQL type, and stores an eight-field record per row in
     * resultSet.
     */
    public int specialColumns(int fIdentifierType, ByteBuffer rgCatalogName, short cbCatalogName, ByteBuffer rgSchemaName, short cbSchemaName, ByteBuffer rgTableName, short cbTableName, int fScope, int fNullable, int dwMode) {
        logMessage(9999, "SQLSpecialColumns", "Handler: {0}, identifierType: {1}, catalogName: {2}, nameLength1: {3}, schemaName: {4}, nameLength2: {5}, tableName: {6}, nameLength3: {7}, scope: {8}, nullable: {9}, codepage: {10}", new Object[]{getGlobalRef(), Integer.valueOf(fIdentifierType), rgCatalogName, Short.valueOf(cbCatalogName), rgSchemaName, Short.valueOf(cbSchemaName), rgTableName, Short.valueOf(cbTableName), Integer.valueOf(fScope), Integer.valueOf(fNullable), Integer.valueOf(dwMode)});
        clearDiagnostics();
        Object rs = null;
        closeStatements();
        ValueHolder iCatInst = new ValueHolder();
        // A null buffer skips decoding and leaves the holder's value unset, and that unset value
        // is what the metadata query receives for the name. A decode failure returns its status at
        // once, so the later names are never read.
        if (null != rgCatalogName) {
            SqlResult iStat = valueWriter.readString(rgCatalogName, cbCatalogName, 2, iCatInst, dwMode);
            if (null != iStat) {
                return checkResult(iStat);
            }
        }
        ValueHolder iSchInst = new ValueHolder();
        if (null != rgSchemaName) {
            SqlResult iStat2 = valueWriter.readString(rgSchemaName, cbSchemaName, 2, iSchInst, dwMode);
            if (null != iStat2) {
                return checkResult(iStat2);
            }
        }
        ValueHolder iTabInst = new ValueHolder();
        if (null != rgTableName) {
            SqlResult iStat3 = valueWriter.readString(rgTableName, cbTableName, 2, iTabInst, dwMode);
            if (null != iStat3) {
                return checkResult(iStat3);
            }
        }
        logMessage(5, null, "Memory(catalogName): {0}", new Object[]{rgCatalogName, Short.valueOf(cbCatalogName), Integer.valueOf(dwMode)});
        logMessage(5, null, "Memory(schemaName): {0}", new Object[]{rgSchemaName, Short.valueOf(cbSchemaName), Integer.valueOf(dwMode)});
        logMessage(5, null, "Memory(tableName): {0}", new Object[]{rgTableName, Short.valueOf(cbTableName), Integer.valueOf(dwMode)});
        // Applied after all three names are decoded, so the defaults only see the decoded catalog
        // and schema values.
        applyDefaultNames(iCatInst, iSchInst);
        ResultCursor oRowSrc = null;
        try {
            // No column pattern is given. Any exception from the query becomes GENERAL_ERROR
            // carrying the exception text.
            oRowSrc = getColumns((String) iCatInst.value, (String) iSchInst.value, (String) iTabInst.value, (String) null);
        } catch (Exception oException) {
            return checkResult(OdbcConstants.GENERAL_ERROR.withMessage(oException.toString()));
        }
        // When the connection property is true, the record carries the source's own type name;
        // otherwise it carries the name produced by mapSqlType.
        boolean bUseNativeDataType = findDescriptor().getNativeConnection().getBoolean("SupportNativeDataType", false);
        try {
            Vector oRecordSet = new Vector();
            while (oRowSrc.next()) {
                String szColumnName = (String) oRowSrc.getValue(3);
                boolean bNull = ((Boolean) oRowSrc.getValue(4)).booleanValue();
                boolean bIsBestRow = ((Boolean) oRowSrc.getValue(5)).booleanValue();
                int lDataType = ((Integer) oRowSrc.getValue(7)).intValue();
                String szTypeName = (String) oRowSrc.getValue(8);
                int lColumnSize = ((Integer) oRowSrc.getValue(9)).intValue();
                Integer iDecimalDigits = (Integer) oRowSrc.getValue(10);
                Integer iNumPrecRadix = (Integer) oRowSrc.getValue(11);
                boolean bIsSigned = ((Boolean) oRowSrc.getValue(13)).booleanValue();
                // Column 4 is folded to 1 or -1 and must equal fIdentifierType. Column 5 must
                // be false unless fNullable is 1, and fScope must be at most 2. For example, a row
                // with column 4 true passes the first test only when fIdentifierType is 1.
                int nullable = bNull ? 1 : -1;
                int fScope2 = 2;
                if (nullable == fIdentifierType && (fNullable == 1 || !bIsBestRow) && fScope <= fScope2) {
                    ValueHolder iDataType = new ValueHolder(lDataType);
                    ValueHolder iColumnSize = new ValueHolder(Long.valueOf(lColumnSize));
                    ValueHolder iDecimalDigits2 = new ValueHolder(iDecimalDigits);
                    ValueHolder iNumPrecRadix2 = new ValueHolder(iNumPrecRadix == null ? null : Short.valueOf((short) iNumPrecRadix.intValue()));
                    ValueHolder iBufferLength = new ValueHolder();
                    ValueHolder iTypeName = new ValueHolder();
                    // mapSqlType rewrites the holders in place. The data type, column size, buffer
                    // length and type name are read back from them below, so they must hold an
                    // Integer, Long, Long and TypeInfoRow after the call.
                    OdbcTypeMapper.populateColumnMetadata(iDataType, iColumnSize, iDecimalDigits2, iNumPrecRadix2, null, iBufferLength, null, iTypeName, false, getConnectionType(), indicatorBuffer, lengthBuffer, findDescriptor().getConnProperties());
                    Vector oRecord = new Vector();
                    // Every record reports scope 2 whatever fScope was requested.
                    oRecord.add(Short.valueOf((short) fScope2));
                    oRecord.add(szColumnName);
                    oRecord.add(Short.valueOf((short) ((Integer) iDataType.value).intValue()));
                    oRecord.add(bUseNativeDataType ? szTypeName : ((TypeInfoRow) iTypeName.value).getTypeName());
                    // Masking with Integer.MAX_VALUE keeps the low 31 bits and drops the sign. A
                    // size of -1 or 4294967295 becomes 2147483647, while 255 stays 255.
                    oRecord.add((int) ((((Long) iColumnSize.value).longValue()) & Integer.MAX_VALUE));
                    oRecord.add((int) ((((Long) iBufferLength.value).longValue()) & Integer.MAX_VALUE));
                    oRecord.add(iNumPrecRadix2.value);
                    // A signed column is reported as 2 and an unsigned one as 1.
                    oRecord.add(Short.valueOf((short) (bIsSigned ? 2 : 1)));
                    oRecordSet.add(oRecord);
                }
            }
            // The finished record set replaces any earlier row source, and its column definitions
            // become the statement's result columns.
            this.resultSet = new MetadataQuery(findDescriptor().getNativeConnection()).execute(MetadataQuery.specialColumns, oRecordSet).getResults();
            describeColumns(this.resultSet.getColumns());
        } catch (Exception e) {
            return checkResult(OdbcConstants.GENERAL_ERROR.withMessage(e.toString()));
        }
        return checkResult((SqlResult) null);
    }

    /**
     * Builds an index-statistics result from getIndexInfo rows after decoding the three names as
     * specialColumns does. Each kept row becomes a 13-field record, with clustered-index rows
     * moved ahead of the others.
     */
    public int statistics(ByteBuffer szCatalogName, short cbCatalogName, ByteBuffer szSchemaName, short cbSchemaName, ByteBuffer szTableName, short cbTableName, int fUnique, int fReserved, int dwMode) {
        logMessage(9999, "SQLStatistics", "Handler: {0}, catalogName: {1}, nameLength1: {2}, schemaName: {3}, nameLength2: {4}, tableName: {5}, nameLength3: {6}, unique: {7}, reserved: {8}, codepage: {9}", new Object[]{getGlobalRef(), szCatalogName, Short.valueOf(cbCatalogName), szSchemaName, Short.valueOf(cbSchemaName), szTableName, Short.valueOf(cbTableName), Integer.valueOf(fUnique), Integer.valueOf(fReserved), Integer.valueOf(dwMode)});
        clearDiagnostics();
        Object rs = null;
        closeStatements();
        ValueHolder iCatInst = new ValueHolder();
        if (null != szCatalogName) {
            SqlResult iStat = valueWriter.readString(szCatalogName, cbCatalogName, 2, iCatInst, dwMode);
            if (null != iStat) {
                return checkResult(iStat);
            }
        }
        ValueHolder iSchInst = new ValueHolder();
        if (null != szSchemaName) {
            SqlResult iStat2 = valueWriter.readString(szSchemaName, cbSchemaName, 2, iSchInst, dwMode);
            if (null != iStat2) {
                return checkResult(iStat2);
            }
        }
        ValueHolder iTabInst = new ValueHolder();
        if (null != szTableName) {
            SqlResult iStat3 = valueWriter.readString(szTableName, cbTableName, 2, iTabInst, dwMode);
            if (null != iStat3) {
                return checkResult(iStat3);
            }
        }
        logMessage(5, null, "Memory(catalogName): {0}", new Object[]{szCatalogName, Short.valueOf(cbCatalogName), Integer.valueOf(dwMode)});
        logMessage(5, null, "Memory(schemaName): {0}", new Object[]{szSchemaName, Short.valueOf(cbSchemaName), Integer.valueOf(dwMode)});
        logMessage(5, null, "Memory(tableName): {0}", new Object[]{szTableName, Short.valueOf(cbTableName), Integer.valueOf(dwMode)});
        applyDefaultNames(iCatInst, iSchInst);
        ResultCursor oRowSrc = null;
        try {
            oRowSrc = getIndexInfo((String) iCatInst.value, (String) iSchInst.value, (String) iTabInst.value);
        } catch (Exception oException) {
            return checkResult(OdbcConstants.GENERAL_ERROR.withMessage(oException.toString()));
        }
        // Catalog and schema values are emitted only when bit 1 of the descriptor's usage flags is
        // set; otherwise those fields are null.
        boolean bUseCatalog = (findDescriptor().getCatalogUsage() & 1) > 0;
        boolean bUseSchema = (findDescriptor().getSchemaUsage() & 1) > 0;
        String szCatalog = null;
        String szSchema = null;
        String szTable = null;
        String szIndexName = null;
        int fType = -1;
        try {
            Vector oRecordSet = new Vector();
            int lClusterIndex = 0;
            while (oRowSrc.next()) {
                Vector oRecord = new Vector();
                szCatalog = (String) oRowSrc.getValue(0);
                szSchema = (String) oRowSrc.getValue(1);
                szTable = (String) oRowSrc.getValue(2);
                String szIndexQualifier = (String) oRowSrc.getValue(3);
                szIndexName = (String) oRowSrc.getValue(4);
                boolean bUnique = ((Boolean) oRowSrc.getValue(5)).booleanValue();
                boolean bClustered = ((Boolean) oRowSrc.getValue(6)).booleanValue();
                short iType = ((Short) oRowSrc.getValue(7)).shortValue();
                String szColumnName = (String) oRowSrc.getValue(8);
                short lOrdinalPosition = ((Short) oRowSrc.getValue(9)).shortValue();
                // Source types 1 and 2 pass through unchanged, and every other type is reported as
                // 3.
                switch (iType) {
                    case 1:
                        fType = 1;
                        break;
                    case 2:
                        fType = 2;
                        break;
                    default:
                        fType = 3;
                        break;
                }
                // Narrowing to short and comparing back to the int passes only when fReserved fits
                // in a short. For example, 70000 narrows to 4464, so no row is kept.
                short fResult = (short) fReserved;
                Object iCardinality = null;
                Object iPages = null;
                Object szFilterCondition = null;
                // With fUnique 0, only unique indexes are kept; any nonzero fUnique keeps all
                // indexes.
                if ((0 != fUnique || bUnique) && fResult == fReserved) {
                    oRecord.add(bUseCatalog ? szCatalog : null);
                    oRecord.add(bUseSchema ? szSchema : null);
                    oRecord.add(szTable);
                    // The non-unique field is 0 for a unique index and 1 otherwise. The
                    // cardinality, pages and filter fields are always null.
                    oRecord.add(Short.valueOf((short) (bUnique ? 0 : 1)));
                    oRecord.add(iCardinality);
                    oRecord.add(szIndexQualifier);
                    oRecord.add(Short.valueOf((short) fType));
                    // The ordinal is shifted up by one, so a source position 0 is reported as 1.
                    oRecord.add(Short.valueOf((short) (lOrdinalPosition + 1)));
                    oRecord.add(szIndexName);
                    oRecord.add(szColumnName);
                    oRecord.add(iCardinality);
                    oRecord.add(iPages);
                    oRecord.add(szFilterCondition);
                    // clustered index rows come first
                    if (bClustered) {
                        // lClusterIndex counts the clustered rows placed so far, so clustered rows
                        // keep their arrival order. Rows N1, C1, N2, C2 come out as C1, C2, N1,
                        // N2.
                        oRecordSet.insertElementAt(oRecord, lClusterIndex);
                        lClusterIndex++;
                    } else {
                        oRecordSet.add(oRecord);
                    }
                }
            }
            this.resultSet = new MetadataQuery(findDescriptor().getNativeConnection()).execute(MetadataQuery.indexInfoColumns, oRecordSet).getResults();
            describeColumns(this.resultSet.getColumns());
        } catch (Exception e) {
            return checkResult(OdbcConstants.GENERAL_ERROR.withMessage(e.toString()));
        }
        return checkResult((SqlResult) null);
    }

    /**
     * Logs the arguments and closes earlier statements, then always reports DRIVER_NOT_CAPABLE
     * without decoding any name.
     */
    public int tablePrivileges(ByteBuffer szCatalogName, short cbCatalogName, ByteBuffer szSchemaName, short cbSchemaName, ByteBuffer szTableName, short cbTableName, int dwMode) {
        logMessage(9999, "SQLTablePrivileges", "Handler: {0}, szCatalogName: {1}, cbCatalogName: {2}, szSchemaName: {3}, cbSchemaName: {4}, szTableName: {5}, cbTableName: {6}, codepage: {7}", new Object[]{getGlobalRef(), szCatalogName, Short.valueOf(cbCatalogName), szSchemaName, Short.valueOf(cbSchemaName), szTableName, Short.valueOf(cbTableName), Integer.valueOf(dwMode)});
        clearDiagnostics();
        closeStatements();
        return checkResult(OdbcConstants.DRIVER_NOT_CAPABLE);
    }

    /**
     * Decodes four arguments and then picks one of several listings. The special values
     * ALL_CATALOGS, ALL_SCHEMAS and ALL_TABLE_TYPES route to getCatalogs, getTablePrivileges and
     * getTypeList. All other cases list tables filtered by type and by name length.
     */
    public int tables(ByteBuffer szCatalogName, short cbCatalogName, ByteBuffer szSchemaName, short cbSchemaName, ByteBuffer szTableName, short cbTableName, ByteBuffer szTableType, short cbTableType, int dwMode) {
        logMessage(9999, "SQLTables", "Handler: {0}, catalogName: {1}, nameLength1: {2}, schemaName: {3}, nameLength2: {4}, tableName: {5}, nameLength3: {6}, tableType: {7}, nameLength4: {8}, codepage: {9}", new Object[]{getGlobalRef(), szCatalogName, Short.valueOf(cbCatalogName), szSchemaName, Short.valueOf(cbSchemaName), szTableName, Short.valueOf(cbTableName), szTableType, Short.valueOf(cbTableType), Integer.valueOf(dwMode)});
        clearDiagnostics();
        closeStatements();
        ValueHolder iCatInst = new ValueHolder();
        if (null != szCatalogName) {
            SqlResult iStat = valueWriter.readString(szCatalogName, cbCatalogName, 2, iCatInst, dwMode);
            if (null != iStat) {
                return checkResult(iStat);
            }
        }
        ValueHolder iSchInst = new ValueHolder();
        if (null != szSchemaName) {
            SqlResult iStat2 = valueWriter.readString(szSchemaName, cbSchemaName, 2, iSchInst, dwMode);
            if (null != iStat2) {
                return checkResult(iStat2);
            }
        }
        ValueHolder iTabInst = new ValueHolder();
        if (null != szTableName) {
            SqlResult iStat3 = valueWriter.readString(szTableName, cbTableName, 2, iTabInst, dwMode);
            if (null != iStat3) {
                return checkResult(iStat3);
            }
        }
        ValueHolder iTypInst = new ValueHolder();
        if (null != szTableType) {
            SqlResult iStat4 = valueWriter.readString(szTableType, cbTableType, 2, iTypInst, dwMode);
            if (null != iStat4) {
                return checkResult(iStat4);
            }
        }
        logMessage(5, null, "Memory(catalogName): {0}", new Object[]{szCatalogName, Short.valueOf(cbCatalogName), Integer.valueOf(dwMode)});
        logMessage(5, null, "Memory(schemaName): {0}", new Object[]{szSchemaName, Short.valueOf(cbSchemaName), Integer.valueOf(dwMode)});
        logMessage(5, null, "Memory(tableName): {0}", new Object[]{szTableName, Short.valueOf(cbTableName), Integer.valueOf(dwMode)});
        logMessage(5, null, "Memory(tableType): {0}", new Object[]{szTableType, Short.valueOf(cbTableType), Integer.valueOf(dwMode)});
        logMessage(5, null, "CatalogName: {0}, SchemaName: {1}, TableName: {2}, TableType: {3}", new Object[]{iCatInst.value, iSchInst.value, iTabInst.value, iTypInst.value});
        try {
            // Branches are tried in order and the first match wins. The strict form needs actual
            // empty strings, and the next form also accepts null or empty values for schema, table
            // and type.
            if (ResultCheck.ALL_CATALOGS.equals(iCatInst.value) && "".equals(iSchInst.value) && "".equals(iTabInst.value)) {
                this.resultSet = getCatalogs();
            } else if (ResultCheck.ALL_CATALOGS.equals(iCatInst.value) && OptionUtils.isNullOrEmpty((String) iSchInst.value) && OptionUtils.isNullOrEmpty((String) iTabInst.value) && OptionUtils.isNullOrEmpty((String) iTypInst.value)) {
                this.resultSet = getCatalogs();
            } else if (ResultCheck.ALL_SCHEMAS.equals(iSchInst.value) && "".equals(iCatInst.value) && "".equals(iTabInst.value)) {
                this.resultSet = getTablePrivileges((String) null);
            } else if (ResultCheck.ALL_SCHEMAS.equals(iSchInst.value) && OptionUtils.isNullOrEmpty((String) iCatInst.value) && OptionUtils.isNullOrEmpty((String) iTabInst.value)) {
                this.resultSet = getTablePrivileges((String) null);
            } else if (ResultCheck.ALL_TABLE_TYPES.equals(iTypInst.value) && "".equals(iCatInst.value) && "".equals(iSchInst.value) && "".equals(iTabInst.value)) {
                this.resultSet = getTypeList();
            } else {
                String[] rgTableTypes = null;
                // An empty type argument or ALL_TABLE_TYPES leaves rgTableTypes null, so getTables
                // applies no type filter.
                if (!OptionUtils.isNullOrEmpty((String) iTypInst.value) && !ResultCheck.ALL_TABLE_TYPES.equals(iTypInst.value)) {
                    if (OdbcConnectionAttributes.mapBaseTableType) {
                        // With the mapping on, BASE TABLE is added to the requested list. For
                        // example, "TABLE,VIEW" becomes "TABLE,VIEW, BASE TABLE" before splitting
                        // on commas.
                        rgTableTypes = OptionUtils.split(((String) iTypInst.value) + ", BASE TABLE", true, ',', false, true);
                    } else {
                        rgTableTypes = OptionUtils.split((String) iTypInst.value, true, ',', false, true);
                    }
                }
                ResultCursor oRowSrc2 = getTables((String) iCatInst.value, (String) iSchInst.value, (String) iTabInst.value, rgTableTypes);
                boolean bUseCatalog = (findDescriptor().getCatalogUsage() & 1) > 0;
                boolean bUseSchema = (findDescriptor().getSchemaUsage() & 1) > 0;
                // A maximum of zero or less turns the length check off. Otherwise longer names are
                // logged and left out, so a 40-character name with a maximum of 32 is skipped.
                int maxTableLength = findDescriptor().getMaxTableNameLength();
                Vector oRecordSet = new Vector();
                while (oRowSrc2.next()) {
                    String szTableCat = (String) oRowSrc2.getValue(0);
                    String szTableSchem = (String) oRowSrc2.getValue(1);
                    String szTableName3 = (String) oRowSrc2.getValue(2);
                    String szTableType2 = (String) oRowSrc2.getValue(3);
                    String szRemarks = (String) oRowSrc2.getValue(4);
                    if (maxTableLength > 0 && szTableName3 != null && szTableName3.length() > maxTableLength) {
                        logMessage(4, "SQLTables", "The length of table name '{0}' is greater than {1}. Skipping table. Set SqlMaxTableNameLen to a higher value to include the table.", new Object[]{szTableName3, Integer.valueOf(maxTableLength)});
                    } else {
                        // Rows of type BASE TABLE are reported as TABLE when the mapping is on,
                        // matching the type added to the filter above.
                        if (OdbcConnectionAttributes.mapBaseTableType && OptionUtils.equalsIgnoreCase("BASE TABLE", szTableType2)) {
                            szTableType2 = "TABLE";
                        }
                        Vector oRecord = new Vector();
                        oRecord.add(bUseCatalog ? szTableCat : null);
                        oRecord.add(bUseSchema ? szTableSchem : null);
                        oRecord.add(szTableName3);
                        oRecord.add(szTableType2);
                        oRecord.add(szRemarks);
                        oRecordSet.add(oRecord);
                    }
                }
                this.resultSet = new MetadataQuery(findDescriptor().getNativeConnection()).execute(MetadataQuery.tableColumns, oRecordSet).getResults();
            }
            // Reached by every branch, so the chosen row source always sets the result columns.
            // Any exception is logged and becomes GENERAL_ERROR.
            describeColumns(this.resultSet.getColumns());
        } catch (Exception e) {
            logMessage(4, "Error", e.toString(), new Object[0]);
            return checkResult(OdbcConstants.GENERAL_ERROR.withMessage(e.toString()));
        }
        return checkResult((SqlResult) null);
    }

    /**
     * Returns -1 when there is no current row source or when counting throws, so callers cannot
     * tell those two cases apart.
     */
    public int getRowCount() {
        if (null != this.resultSet) {
            try {
                return this.resultSet.getRowCount();
            } catch (Exception e) {
                return -1;
            }
        }
        return -1;
    }

    /**
     * Compares by identity against the four active descriptors and restores the matching Auto
     * descriptor. Only the first match in the order shown is reset, and a descriptor that matches
     * none changes nothing.
     */
    public void resetDescriptor(SqlDescriptor oNewDesc) {
        if (oNewDesc == this.colBindings) {
            this.colBindings = this.implicitRowDescriptorDefault;
        } else if (oNewDesc == this.appRowDescriptor) {
            this.appRowDescriptor = this.implicitAppRowDescriptor;
        } else if (oNewDesc == this.boundColumns) {
            this.boundColumns = this.boundRowBindings;
        } else if (oNewDesc == this.rowDescriptor) {
            this.rowDescriptor = this.columnBindingsCopy;
        }
    }

    /**
     * Closes the row source and ignores any exception from it, releases parameter data, then
     * defers to the superclass close.
     */
    @Override
    public int close2() {
        clearDiagnostics();
        try {
            if (this.resultSet != null) {
                this.resultSet.close();
            }
        } catch (Exception e) {
        } finally {
            // Nulling in finally ensures the row source is dropped even when close throws, so a
            // later getRowCount returns -1.
            this.resultSet = null;
        }
        if (this.m_iParamData != null) {
            this.m_iParamData.release();
        }
        return super.close2();
    }

    /**
     * Generates and runs an INSERT into the first column's table with one placeholder per included
     * column. An empty column list returns null without executing anything.
     */
    private SqlResult buildInsertStatement(ResultCursor oRowSrc, int dwMode) {
        String szSql;
        SqlResult iResult = null;
        TableInfo[] rgColumnDefs;
        try {
            rgColumnDefs = oRowSrc.getColumns();
        } catch (Exception e) {
            return OdbcConstants.GENERAL_ERROR.withMessage(e.toString());
        }
        if (rgColumnDefs.length > 0) {
            String szTableName = rgColumnDefs[0].getTableName();
            StringBuilder oSql = new StringBuilder();
            oSql.append("INSERT INTO ").append(szTableName).append(" (");
            StringBuilder oParamPart = new StringBuilder();
            for (int i = 0; i < rgColumnDefs.length; i++) {
                // Column i of the row source is paired with application row record i + 1, because
                // records are numbered from 1.
                ResultColumn oColDesc = this.colBindings.getRecord(i + 1, true);
                String szColName = rgColumnDefs[i].getColumnName();
                // columns whose indicator is -6 are left out of the insert
                if (oColDesc.readLong(0) != -6) {
                    if (i > 0) {
                        oSql.append(", ");
                        oParamPart.append(", ");
                    }
                    oSql.append(szColName);
                    oParamPart.append("?");
                }
            }
            // For columns a, b, c where b's indicator is -6, this yields "INSERT INTO t (a, c)
            // VALUES (?, ?)".
            oSql.append(") VALUES (").append(oParamPart).append(")");
            szSql = oSql.toString();
            SqlResult iResult2 = executeStatement(szSql, dwMode);
            // The statement is executed first; the prepared run follows only when that returned
            // null or a status with code 1. Any other status is returned as is.
            return (iResult2 == null || iResult2.getCode() == 1) ? executeStatement(false) : iResult2;
        }
        return iResult;
    }

    /**
     * Returns a parameter name without its @ prefix for an identifier or parameter token with
     * non-empty text. Tokens of other types, empty text, or text without the @ prefix give null.
     */
    private String extractParameterName(Token oParam) {
        if (oParam != null && (oParam.type == Token.WORD || oParam.type == Token.QUOTED || oParam.type == Token.PARAMETER) && !OptionUtils.isNullOrEmpty(oParam.text)) {
            String szParam = oParam.text;
            // A quoted token goes through stripAffixes with a double quote before the prefix test,
            // so the test sees the text after that step.
            if (oParam.type == Token.QUOTED) {
                szParam = stripAffixes(szParam, "\"");
            }
            if (szParam.startsWith("@")) {
                return removePrefix(szParam, "@");
            }
        }
        return null;
    }

    /**
     * Walks the application row records and clears the data of the matching implementation row
     * record, matched by the same record number, wherever the application record is bound and that
     * data is non-null.
     */
    private void clearStaleRows() {
        for (ResultColumn oColDesc : this.colBindings.getRecords()) {
            if (oColDesc != null) {
                ResultColumn oParamDesc = this.boundColumns.getRecord(oColDesc.getOrdinal(), false);
                // Null records on either side are skipped, and a record that is not bound keeps
                // its implementation data.
                if (oParamDesc != null && oColDesc.isNullValue(oColDesc.getOrdinal()) && oParamDesc.buffer != null) {
                    oParamDesc.buffer = null;
                }
            }
        }
    }

/*
 * Runs ODBC statement execution and row fetching over a cursor layer. executeStatement builds
 * query parameters from the application and implementation parameter descriptors. It then either
 * runs one parameter row through executeSingle or groups many rows into batches through
 * executeBatch and its open, add, run and close helpers. After execution, output parameters of
 * procedure calls are copied back into the application's bound buffers, and the result's columns
 * are recorded in the row implementation descriptor. fetch then walks the result one rowset at a
 * time, transferring each bound column into application memory and writing row status and
 * processed counts. The descriptors created in init, the current resultSet and the fetchFailed and
 * cancelled flags are the state these steps share, so init must run before execution and execution
 * before fetch.
 */

    /**
     * Cursor that runs the query; executeSingle replaces it on each call, either with a newly
     * created cursor or with metadataExecutor.
     */
    private Cursor queryExecutor;
    private int li_param3;

    /**
     * Implementation parameter descriptor: its records give the parameter index, name, nullability
     * flag and parameter type, where type 4 marks an output parameter.
     */
    private SqlDescriptor rowDescriptor;
    /**
     * When nonzero, caps the rowset size that fetch uses below the column descriptor's array size.
     */
    private int rowArraySize;
    private int odbcVersion;
    private String datetimeFormat;
    /**
     * Set once moving to the next row throws; every later fetch call then reports no data without
     * touching the cursor.
     */
    private boolean fetchFailed;

    /**
     * Turns one parameter row into named query parameters. It walks the implementation records,
     * resolves a name for each one, decodes the value from the application buffer or from
     * procedure defaults, and appends the resulting parameter to params.
     */
    private SqlResult buildParameters(Sql sql, int rowNumber, int colNumber, boolean paramArrayUse, Parameters params) {
        Object previousValue = null;
        List<Token> columnInfos = null;
        SqlResult result;
        // locateRow runs first, so a bad row number stops the call before any descriptor is
        // read.
        if ((result = locateRow(rowNumber)) != null) {
            return result;
        }
        Long baseOffset = null;
        ColumnLookup columnLookup = null;
        StringBuffer logBuf = this.suppressLog ? null : new StringBuffer();
        for (ResultColumn column : this.rowDescriptor.getRecords()) {
            // Built lazily on the first record from the parsed query's column names, so the query
            // is not read when there are no records; a null query leaves the list empty.
            if (columnInfos == null) {
                ExecNode ee = sql.asExec();
                columnInfos = new ArrayList<>();
                if (ee != null) {
                    for (Assignment ee2 : ee.getArguments()) {
                        // Each argument becomes a token; only a parameter marker carries a name.
                        columnInfos.add(ee2.getValue() instanceof ParameterNode ? new Token(Token.PARAMETER, "@" + ((ParameterNode) ee2.getValue()).getName(), null, -1) : new Token(Token.WORD, "", "", -1));
                    }
                }
            }
            if (column == null) {
                continue;
            }

            // Records below colNumber are skipped, and the rest are mapped to query columns
            // relative to it. Both callers shown pass 1, so a record with index 1 gets position 0,
            // the first query column.
            if (column.getOrdinal() >= colNumber) {
                int position = column.getOrdinal() - colNumber;
                String paramName = null;
                // With parameter arrays, a record whose nullability flag is 0 supplies its own
                // name, and a leading @ is dropped, so @id becomes id.
                if (paramArrayUse && column.isNullable == 0) {
                    paramName = column.columnName;
                    if (paramName.startsWith("@")) {
                        paramName = column.columnName.substring(1);
                    }
                } else if (position > -1 && position < columnInfos.size()) {
                    String name = extractParameterName(columnInfos.get(position));
                    if (StringUtils.isEmpty(name)) {
                        continue;
                    }
                    paramName = name;
                } else if (sql.asExec() == null || findDescriptor().getNativeConnection().getBoolean("QueryPassthrough", false)) {
                    // Markers outside a procedure call are positional and named by their number.
                    paramName = StringUtils.format("{0}", false, "" + column.getOrdinal());
                } else {
                    continue;
                }
                ResultColumn boundColumn = appRowDescriptor.getRecord(column.getOrdinal(), false);
                // The bind offset is read once per call and applies to every parameter of this
                // row.
                if (baseOffset == null) {
                    baseOffset = 0L;
                    if (appRowDescriptor.getLengthBuffer() != null) {
                        baseOffset = Codec.readNativeLong(appRowDescriptor.getLengthBuffer(), 0);
                    }
                }
                ValueHolder<Object> paramValue = new ValueHolder<>();
                // output parameters (type 4) carry no input value
                if (column.searchable != 4) {
                    // On a procedure call, a default-value indicator is resolved from the
                    // procedure's column metadata, loaded at most once per call. Metadata rows are
                    // 0-based, hence the index minus 1. Outside a procedure call the value stays
                    // null.
                    if (boundColumn.isMissing(rowNumber)) {
                        if (sql.isProcedureCall() && sql.asExec() != null) {
                            if (columnLookup == null) {
                                columnLookup = new ColumnLookup(getProcedureParams(sql.asExec().getProcedure(), true));
                            }
                            try {
                                String defaultValue = columnLookup.getString(column.getOrdinal() - 1, "DefaultValue");
                                int sqlType = columnLookup.getSqlType(column.getOrdinal() - 1);
                                int sqlCType = columnLookup.getScale(column.getOrdinal() - 1);
                                paramValue.value = connectionContext.convertByJdbcType(defaultValue, sqlType, sqlCType, null);
                            } catch (Exception ex) {
                                return OdbcConstants.GENERAL_ERROR.withMessage(ex.toString());
                            }
                        }
                    } else {
                        // readParameter decodes this row's bound buffer into paramValue and may
                        // append to logBuf; a non-null result aborts the whole row.
                        if (null != (result = readColumn(boundColumn.getOrdinal(), boundColumn.typeCode, rowNumber, this.appRowDescriptor.getBufferOffset(), baseOffset, boundColumn.rawBytes, boundColumn.position, boundColumn.readLong(rowNumber), logBuf, paramValue))) {
                            return result;
                        }
                    }
                }
                // Binary values are passed on as a stream rather than as an array.
                if (paramValue.value instanceof byte[]) {
                    paramValue.value = new ByteArrayInputStream((byte[]) (byte[]) paramValue.value);
                }
                Object extension = null;
                // Numeric C types are marked non-nullable, and every other type is marked
                // nullable.
                boolean nullable = !NumberUtils.isNumericType(boundColumn.typeCode);
                QueryParameter parameter = null;
                // Types 1, 2 and 4 use the explicit constructor with SQL type 12 and a flag of 0
                // for type 1 and 1 for types 2 and 4; any other type carries only its name and
                // value.
                switch (column.searchable) {
                    case 1:
                        parameter = new QueryParameter(paramName, 12, 0, paramValue.value, nullable);
                        break;
                    case 2:
                        parameter = new QueryParameter(paramName, 12, 1, paramValue.value, nullable);
                        break;
                    case 4:
                        parameter = new QueryParameter(paramName, 12, 1, paramValue.value, nullable);
                        break;
                    default:
                        parameter = new QueryParameter(paramName, paramValue.value);
                        break;
                }

                // The SQL type starts at 12 and is replaced by two mapType steps over the bound C
                // type, each of which falls back to 12.
                int sqlTypeVar = 12;
                if (boundColumn != null) {
                    sqlTypeVar = OdbcTypeMapper.checkPrecisionAndScale(1, OdbcTypeMapper.checkPrecisionAndScale(3, boundColumn.typeCode, 12), 12);
                }

                parameter.setType(sqlTypeVar);
                parameter.setOptions(findDescriptor().getNativeConnection().getParameterOptions());
                params.add(parameter);
            }
        }

        // The per-parameter log text gathered by readParameter is written as one message at level
        // 5.
        if (logBuf != null) {
            logMessage(5, null, logBuf.toString(), new Object[0]);
        }

        // Reaching this point means every check passed, so the result is null here.
        return result;
    }

    /**
     * Copies output parameter values (type 4) from the first row of a procedure call's result into
     * the application's bound parameter buffers. Failures become diagnostics instead of stopping
     * the copy.
     */
    private void bindOutputParameters(Sql sql, ValueHolder<ResultCursor> resultSet2) throws Exception {
        if (!sql.isProcedureCall() || sql.asExec() == null || resultSet2.value == null) {
            return;
        }
        // When the executor exposes a column lookup and the result allows direct row access,
        // values are read by parameter index through the wrapper, with no name matching, and the
        // result is left unchanged.
        if (this.queryExecutor instanceof ExtendedStatement && resultSet2.value instanceof RowAccessor) {
            ColumnLookup lkup = ((ExtendedStatement) this.queryExecutor).getColumnLookup();
            ResultConverter rsv = ResultConverter.wrap((RowAccessor) resultSet2.value, lkup);
            Long offset = null;
            for (ResultColumn resultColumn : this.rowDescriptor.getRecords()) {
                if (resultColumn == null || resultColumn.searchable != 4) {
                    continue;
                }

                if (offset == null) {
                    offset = 0L;
                    if (this.appRowDescriptor.getLengthBuffer() != null) {
                        offset = Codec.readNativeLong(this.appRowDescriptor.getLengthBuffer(), 0);
                    }
                }
                ResultColumn boundColumn = this.appRowDescriptor.getRecord(resultColumn.getOrdinal(), false);

                if (boundColumn == null) {
                    continue;
                }
                SqlResult errResult = writeColumnValue(rsv, resultColumn.getOrdinal(), boundColumn.typeCode, 0, this.appRowDescriptor.getBufferOffset(), offset, boundColumn.offset, boundColumn.position, boundColumn.getDataOffset(), boundColumn, resultColumn, null);
                if (errResult != null) {
                    addDiagnostic(errResult);
                }
            }
            return;
        }

        // Otherwise each implementation record is matched by name to a result column. tableMap
        // gets one entry per record, where -1 means no match or not an output parameter.
        TableInfo[] tables = resultSet2.value.getColumns();
        ExpressionList expressions = sql.asExec().getArguments();
        List<Integer> tableMap = new ArrayList<>();
        TableList tl1 = new TableList(tables);
        Long offset = null;
        for (ResultColumn resultColumn : this.rowDescriptor.getRecords()) {
            int tableIndex = -1;
            if (resultColumn == null || resultColumn.searchable != 4) {
                tableMap.add(tableIndex);
                continue;
            }
            String colName = null;
            // The name comes from the record when its nullability flag is 0, and otherwise from
            // the query expression at the index minus 1; an index outside the expression list
            // gives no match.
            if (resultColumn.isNullable == 0) {
                colName = resultColumn.columnName;
            } else {
                int expIdx = resultColumn.getOrdinal() - 1;
                if (expIdx < 0 || expIdx >= expressions.size()) {
                    tableMap.add(tableIndex);
                    continue;
                }
                colName = ((Assignment) expressions.get(expIdx)).getColumn();
            }
            if (colName == null) {
                tableMap.add(tableIndex);
                continue;
            }
            if (colName.startsWith("@")) {
                colName = colName.substring(1);
            }
            if (tl1.contains(colName)) {
                tableIndex = tl1.indexOf(colName, null);
            }
            tableMap.add(tableIndex);
        }

        // The result is wrapped so that it can be read here and then rewound; the caller picks up
        // the wrapped cursor through resultSet2.
        resultSet2.value = new CachedRowSource(resultSet2.value);
        if (resultSet2.value.next()) {
            for (ResultColumn resultColumn : this.rowDescriptor.getRecords()) {
                // The lookup uses the record index as the list position, so it lines up only while
                // getRecords returns record n at position n; a null record reads entry 0.
                int tableIndex = tableMap.get(resultColumn == null ? 0 : resultColumn.getOrdinal()).intValue();
                if (tableIndex == -1) {
                    continue;
                }

                if (offset == null) {
                    offset = 0L;
                    if (this.appRowDescriptor.getLengthBuffer() != null) {
                        offset = Codec.readNativeLong(this.appRowDescriptor.getLengthBuffer(), 0);
                    }
                }
                ResultColumn boundColumn = this.appRowDescriptor.getRecord(resultColumn.getOrdinal(), false);

                if (boundColumn == null) {
                    continue;
                }
                // tableIndex comes 0-based from the name lookup, so 1 is added to get the 1-based
                // column number.
                SqlResult errResult = writeColumnValue(resultSet2.value, tableIndex + 1, boundColumn.typeCode, 0, this.appRowDescriptor.getBufferOffset(), offset, boundColumn.offset, boundColumn.position, boundColumn.getDataOffset(), boundColumn, resultColumn, null);
                if (errResult != null) {
                    addDiagnostic(errResult);
                }
            }
            // Rewinding to before the first row lets the later fetch return the row that was just
            // read here.
            resultSet2.value.moveTo(-1);
        }
    }

    /**
     * Runs one parameter row: it builds the parameters, picks or creates the cursor, executes, and
     * leaves the result in resultSet2. The value held in countOfChanges is passed to
     * buildParameters as its column base.
     */
    private SqlResult executeSingle(Sql sql, int rowNumber, int colNumber, boolean paramArrayUse, ValueHolder<ResultCursor> resultSet2, ValueHolder<Integer> countOfChanges) {
        resultSet2.value = null;

        Object previousValue = null;
        int rowsToFetch = countOfChanges.value.intValue();
        Parameters params = new Parameters();
        SqlResult result;
        if ((result = buildParameters(sql, rowNumber, rowsToFetch, paramArrayUse, params)) != null) {
            return result;
        }

        // Stale rows are cleared before the new cursor takes over.
        clearStaleRows();
        if (this.queryExecutor != null) {
            try {
                this.queryExecutor.close();
            } catch (Exception ee) {
            }
            this.queryExecutor = null;
        }
        if (this.metadataExecutor == null) {
            FetcherFactory extension = this.findDescriptor().getNativeConnection().getFetcherFactory();
            try {
                this.queryExecutor = extension.createCursor(this.findDescriptor().getNativeConnection(), 1, sql.getQueryText());
            } catch (Exception ee) {
                return OdbcConstants.GENERAL_ERROR.withMessage(ee.toString());
            }
        } else {
            this.queryExecutor = this.metadataExecutor;
            this.metadataExecutor = null;
        }
        sql.asExec();
        // colNumber becomes the cursor's row limit, with negative values turned into 0;
        // executeStatement passes 0.
        this.queryExecutor.setMaxRows(colNumber >= 0 ? colNumber : 0);
        this.queryExecutor.setParameters(params);
        this.findDescriptor().getNativeConnection().getBoolean("offline", false);
        boolean bulkRequest = findDescriptor().getClientInfo().getBulkMode() != null && findDescriptor().getClientInfo().getBulkMode().booleanValue();
        try {
            // A failed execution becomes an HY000 error with code -1 but does not return yet, so
            // cancellation is still checked.
            resultSet2.value = this.queryExecutor.executeQuery(this.queryExecutor.getCommand());
        } catch (Exception sQLException) {
            result = new SqlResult(-1, "HY000", sQLException.toString());
        }
        // Cancellation takes priority over any execution error: the state is reset, and the cancel
        // result chosen depends on whether the environment uses ODBC version 3.
        if (this.queryExecutor != null && this.queryExecutor.isCancelled()) {
            this.resetState();
            return this.odbcVersion == 3 ? OdbcConstants.OPERATION_CANCELED : OdbcConstants.OPERATION_CANCELED_ALT;
        }
        return result;
    }

    /**
     * Sends every parameter row from rowNumber up to the array size through a row source batch and
     * sums the update counts into one update-count result. For errors from flushing, closing or
     * reopening, only the first is kept, while an error adding a row returns at once after the
     * finally block closes the source.
     */
    private SqlResult executeBatch(Sql sql, int rowNumber, int colNumber, boolean paramArrayUse, ValueHolder<ResultCursor> resultSet2, ValueHolder<Integer> countOfChanges) {
        resultSet2.value = null;

        ValueHolder<ParameterBatch> lib = null;
        SqlResult sqlResult = null;
        ValueHolder intSum = new ValueHolder<Integer>(0);
        lib = new ValueHolder<ParameterBatch>(null);
        int batchSize = findDescriptor().getNativeConnection().getInt("BatchSize", 0);
        SqlResult result;
        if ((result = openRowSource(lib)) != null) {
            return result;
        }
        try {
            int rowsSetSize = this.appRowDescriptor.getArraySize();
            for (int i = rowNumber; i < rowsSetSize; ++i) {
                // flush the batch every batchSize rows and start a new one
                if (batchSize > 0 && i != 0 && i % batchSize == 0) {
                    if ((result = runBatch(lib.value, intSum)) != null && sqlResult == null) {
                        sqlResult = result;
                    }
                    if ((result = this.closeRowSource(lib)) != null && sqlResult == null) {
                        sqlResult = result;
                    }

                    // closeRowSource leaves lib.value set, so this reuses the same row source and,
                    // for a ResettableRowSource, prepares it again.
                    if ((result = openRowSource(lib)) != null && sqlResult == null) {
                        sqlResult = result;
                    }
                }
                // The count from countOfChanges is passed as the column base, as in executeSingle.
                if ((result = addBatchRow(lib.value, i, countOfChanges.value.intValue(), paramArrayUse)) != null) {
                    return result;
                }
            }

            clearStaleRows();

            if ((result = runBatch(lib.value, intSum)) != null && sqlResult == null) {
                sqlResult = result;
            }
        } finally {
            if ((result = this.closeRowSource(lib)) != null && sqlResult == null) {
                sqlResult = result;
            }
            // Clearing the holder drops the row source once it has been closed.
            lib.value = null;
        }

        // The summed counts become the result cursor even when a batch step failed.
        if ((result = createUpdateCountResult(resultSet2, ((Integer) intSum.value).intValue())) != null && sqlResult == null) {
            sqlResult = result;
        }

        return sqlResult;
    }

    /**
     * Creates the row source for the statement's query only when the holder is empty, then
     * prepares resettable sources with the statement. Any exception becomes an HY000 error with
     * return code -1.
     */
    private SqlResult openRowSource(ValueHolder<ParameterBatch> lib) {
        SqlResult sqlResult = null;
        try {
            if (lib.value == null) {
                lib.value = this.findDescriptor().getNativeConnection().createRowSource(this.parsedStatement.getQueryText());
            }
            if (lib.value instanceof ResettableRowSource) {
                ((ResettableRowSource) lib.value).prepare(this.parsedStatement);
            }
        } catch (Exception ee) {
            sqlResult = new SqlResult(-1, "HY000", ee.toString());
        }
        return sqlResult;
    }

    /**
     * Builds the parameters of one row and appends them to the pending batch; nothing is sent
     * until runBatch.
     */
    private SqlResult addBatchRow(ParameterBatch lib, int rowNumberFrom, int rowNumberTo, boolean bulkFlag) {
        SqlResult sqlResult = null;
        Parameters params = new Parameters();
        if ((sqlResult = buildParameters(this.parsedStatement, rowNumberFrom, rowNumberTo, bulkFlag, params)) != null) {
            return sqlResult;
        }
        try {
            lib.addBatch(null, this.parsedStatement, params);
        } catch (Exception ee) {
            sqlResult = new SqlResult(-1, "HY000", ee.toString());
        }
        return sqlResult;
    }

    /**
     * Executes the pending batch and adds each entry's update count to intSum; for example, counts
     * 1, 1 and 0 add 2. It then checks every entry for its own error.
     */
    private SqlResult runBatch(ParameterBatch resultSet2, ValueHolder<Integer> intSum) {
        int count;
        SqlResult sqlResult;
        int index;
        try {
            int[] li_counts = resultSet2.executeBatch();
            for (int li_count : li_counts) {
                intSum.value = ((Integer) intSum.value).intValue() + li_count;
            }
            count = li_counts.length;
            sqlResult = null;
            index = 0;
        } catch (Exception sQLException) {
            // If the batch call throws, no counts are added and no per-entry errors are checked.
            return new SqlResult(-1, "HY000", sQLException.toString());
        }
        // Each newer entry error replaces the one being kept, and the replaced one is passed to
        // checkResult, so the last error is the one returned.
        for (; index < count; ++index) {
            Exception l_err = resultSet2.getError(index);

            SqlResult result = l_err == null ? null : OdbcConstants.GENERAL_ERROR.withMessage(StringUtils.getMessage(l_err));
            if (result != null) {
                if (sqlResult != null) {
                    this.checkResult(sqlResult);
                }
                sqlResult = result;
            }
        }
        return sqlResult;
    }

    /**
     * Closes the row source and releases resettable ones. Failures are reported with return code
     * 1, which ODBC uses for success with information, and a close error is kept over a release
     * error.
     */
    private SqlResult closeRowSource(ValueHolder<ParameterBatch> lib) {
        SqlResult sqlResult = null;
        try {
            lib.value.close();
        } catch (Exception sQLException) {
            sqlResult = new SqlResult(1, "HY000", sQLException.toString());
        }

        if (lib.value instanceof ResettableRowSource) {
            try {
                ((ResettableRowSource) lib.value).release();
            } catch (Exception sQLException) {
                if (sqlResult == null) {
                    sqlResult = new SqlResult(1, "HY000", sQLException.toString());
                }
            }
        }

        return sqlResult;
    }

    /**
     * Replaces the result with a cursor that carries only the update count; if building it fails,
     * resultSet2 stays as it was and code 1 is returned.
     */
    private SqlResult createUpdateCountResult(ValueHolder<ResultCursor> resultSet2, int updateCount) {
        SqlResult sqlResult = null;
        try {
            resultSet2.value = new ResultSetBuilder(this.findDescriptor().getNativeConnection(), null).setUpdateCount(updateCount).build();
        } catch (Exception sQLException) {
            sqlResult = new SqlResult(1, "HY000", sQLException.toString());
        }
        return sqlResult;
    }

    /**
     * True only for a query on the one table whose name normalizes to msysconf and that selects
     * exactly two columns, each named config or nvalue after normalizing.
     */
    private boolean isMsysConfQuery(QueryNode node) {
        boolean isMsys = false;
        boolean isConfig = false;
        String name = node.getFrom() == null || node.getFrom().getTables().size() != 1 ? null : node.getFrom().getTables().get(0).getName();
        if (name != null && StringUtils.normalize(name).equals("msysconf")) {
            isMsys = true;
        }

        ExpressionList args = node.getColumns();
        if (args.size() == 2) {
            isConfig = true;
        }

        if (isMsys && isConfig) {
            for (Expression arg : (ExpressionList<Expression>) args) {
                String param = StringUtils.normalize(arg.getName());
                if (!param.equals("config") && !param.equals("nvalue")) {
                    isConfig = false;
                }
            }
        }

        return isMsys && isConfig;
    }

    /**
     * Runs the statement with parameter arrays enabled, so records whose nullability flag is 0
     * supply their own parameter names.
     */
    private SqlResult doExecute() {
        return executeStatement(true);
    }

    /**
     * Clears the previous statement state and runs the statement once or as a batch, depending on
     * the parameter array size. It then attaches the result, copies output parameters and
     * describes the columns before writing parameter status and the processed count.
     */
    private SqlResult executeStatement(boolean paramArrayUse) {
        clearStatement(false);

        // There is one slot per parameter row, but only slot 0 is ever filled, so every later row
        // is reported as successful.
        SqlResult[] sqlResult = new SqlResult[this.appRowDescriptor.getArraySize()];
        // Nothing runs unless at least one parameter row is bound and a statement is set.
        if (this.appRowDescriptor.getArraySize() > 0 && this.parsedStatement != null) {
            ValueHolder resultSet2 = new ValueHolder();
            // The 1 in countOfChanges reaches buildParameters as its column base, so parameter
            // index 1 maps to the first query column.
            ValueHolder countOfChanges = new ValueHolder<Integer>(1);
            if (this.appRowDescriptor.getArraySize() == 1) {
                sqlResult[0] = executeSingle(this.parsedStatement, 0, 0, paramArrayUse, resultSet2, countOfChanges);
            } else {
                sqlResult[0] = executeBatch(this.parsedStatement, 0, 0, paramArrayUse, resultSet2, countOfChanges);
            }

            resultSet = (ResultCursor) resultSet2.value;
            if (resultSet != null) {
                try {
                    bindOutputParameters(parsedStatement, resultSet2);
                    // bindOutputParameters may wrap the result in a rewindable cursor, so the
                    // field follows the new reference.
                    if (resultSet != resultSet2.value) {
                        resultSet = (ResultCursor) resultSet2.value;
                    }

                    connectionSettings = new RowCache(findDescriptor().getNativeConnection(), resultSet);
                    this.describeColumns(resultSet.getColumns());
                } catch (Exception e) {
                    // An execution error takes priority over a failure while describing the
                    // result.
                    if (sqlResult[0] == null) {
                        sqlResult[0] = OdbcConstants.GENERAL_ERROR.withMessage(e.toString());
                    }
                }
            }

            int pair;
            if (rowDescriptor.getDataBuffer() != null) {
                for (int i = 0; i < sqlResult.length; ++i) {
                    // Each status is a 2-byte value, 0 for success and 5 for error, written at
                    // offset row times 2.
                    pair = sqlResult[i] == null ? 0 : 5;
                    Codec.writeNativeShort((short) pair, this.rowDescriptor.getDataBuffer(), i * 2);
                }
            }
            if (rowDescriptor.getStatusBuffer() != null) {
                // The processed count is the full array size, regardless of errors.
                Codec.writeNativeInt(this.appRowDescriptor.getArraySize(), rowDescriptor.getStatusBuffer(), 0);
            }
        }
        return sqlResult[0];
    }

    /**
     * Resets the statement to its defaults and creates the four descriptors. It reads the ODBC
     * version and log level through findDescriptor, and reads the settings that switch on native
     * type mapping, bit-as-boolean, the time flag and the closed flag.
     */
    private void init(DatabricksConnection conn) {
        this.connection = conn;
        this.queryExecutor = null;
        this.resultSet = null;
        this.paramSource = null;
        this.parsedStatement = null;
        this.queryMode = 0;
        this.cancelled = false;
        this.li_param3 = -1;
        this.lookupMode = -1;
        this.cursorName = null;
        // Creates the application descriptors for parameters and for columns; the second field of
        // each pair keeps the implicit default.
        appRowDescriptor = implicitAppRowDescriptor = conn.getStatementPool();
        appRowDescriptor.setDescType(SqlDescriptor.APPLICATION);
        colBindings = implicitRowDescriptorDefault = conn.getStatementPool();
        colBindings.setDescType(SqlDescriptor.APPLICATION);
        maxRows = 0;
        maxRows2 = 0;
        concurrency = 1;
        asyncEnabled = 0;
        paramMode = 0;
        bookmarkBuffer = null;
        // Creates the implementation descriptors for parameters and for result rows, again with
        // each pair starting on the same object.
        rowDescriptor = columnBindingsCopy = conn.getStatementPool();
        rowDescriptor.setDataOffset(SqlDescriptor.DEFAULT_DATA_OFFSET);
        boundColumns = boundRowBindings = conn.getStatementPool();
        boundColumns.setDataOffset(SqlDescriptor.DEFAULT_DATA_OFFSET);

        this.queryTimeout = 0;
        this.maxLength2 = 0;
        this.rowArraySize = 0;
        this.identifierCase = 0;
        this.bufferLength = 0;
        this.asyncMode = 0;
        this.precision = 1;
        this.columnCount = 0;
        this.noScanOption = 0;
        this.bindOffset = 0;
        this.odbcVersion = findConnection().getConnectionType();
        // Log text is built only at log level 4 and above; below that, the log buffers in
        // buildParameters and fetch stay null.
        this.suppressLog = findDescriptor().logLevel < 4;
        this.byteReader = new BufferRecordReader(indicatorBuffer, new Codec(conn.getAppEncoding()));
        this.connectionContext = new ValueConverter();
        // A failed settings or locale lookup leaves locale null instead of failing init.
        try {
            if (this.connection != null && this.connection.getNativeConnection() != null) {
                this.datetimeFormat = this.connection.getNativeConnection().getProperty(QuoteKey.SourceDatetimeStringFormat);
                if (!StringUtils.isEmpty(this.connection.getConnProperties().getClientCulture())) {
                    this.locale = new Locale(this.connection.getConnProperties().getClientCulture());
                }
            }
        } catch (Exception ex) {
            this.locale = null;
        }
        // These flags are only ever switched on; without settings they keep their defaults.
        if (this.connection.getNativeConnection() != null) {
            if (this.connection.getNativeConnection().getBoolean("SupportNativeDataType", false)) {
                this.paramSource = this.connection.getNativeConnection().getColumnTypeMapper();
            }
            if (this.connection.getNativeConnection().getBoolean("AllowNormalizeBitAsBool", false)) {
                this.bitAsBoolean = true;
            }
            if (this.connection.getNativeConnection().getBoolean(QuoteKey.UseRSBTime, false)) {
                this.inProgress = true;
            }
            if (conn.getNativeConnection().getDriverOptions().closed) {
                this.closed = true;
            }
        }
    }

    /**
     * Fetches the next rowset into the bound column buffers and returns what checkResult makes of
     * the outcome. The rowset size is the column descriptor's array size, capped by rowArraySize
     * when that is nonzero, so sizes 10 and 4 give 4 rows.
     */
    private int fetch(ByteBuffer rowCountPtr, ByteBuffer row_status_ptr) {
        if (this.resultSet == null) {
            return this.checkResult(OdbcConstants.FUNCTION_SEQUENCE_ERROR);
        }

        // A cancelled statement returns the cancel result for its ODBC version without touching
        // the cursor.
        if (this.cancelled) {
            return checkResult(this.odbcVersion == 3 ? OdbcConstants.OPERATION_CANCELED : OdbcConstants.OPERATION_CANCELED_ALT);
        }
        List errors = new ArrayList();
        StringBuilder messageBuffer = null;
        Long offset = null;
        int rowsSetSize = rowArraySize == 0 ? colBindings.getArraySize() : Math.min(colBindings.getArraySize(), rowArraySize);
        int errorCount = 0;
        int rowsProcessed = 0;
        for (int i = 0; i < rowsSetSize; ++i) {
            SqlResult fetchResult = null;
            SqlResult rowError = null;
            if (!suppressLog) {
                messageBuffer = new StringBuilder();
            }

            try {
                // No data on the very first row returns NO_DATA at once with 0 rows processed;
                // later in the rowset, it ends the loop with that row marked as having no row.
                if (fetchFailed || !resultSet.next()) {
                    fetchResult = OdbcConstants.NO_DATA;
                    if (i == 0) {
                        if (boundColumns.getStatusBuffer() != null) {
                            Codec.writeNativeInt(rowsProcessed, boundColumns.getStatusBuffer(), 0);
                        }
                        return checkResult(fetchResult);
                    }
                }
            } catch (Exception ee) {
                // After a failure, the flag makes every later fetch call report no data.
                fetchFailed = true;
                fetchResult = OdbcConstants.GENERAL_ERROR.withMessage(ee.toString());
                if (messageBuffer != null) {
                    messageBuffer.append("Fetching Next Row Error:").append(fetchResult.getMessage());
                }
            }

            if (fetchResult == null) {
                if (connectionSettings != null) {
                    // connectionSettings moves along with the cursor before the row's columns are
                    // read.
                    connectionSettings.advance();
                }
                releaseColumns(false);
                int availableColumns = resultSet.getColumnCount();
                for (ResultColumn cbt : colBindings.getRecords()) {
                    SqlResult columnResult = null;
                    // Skips unbound columns, the index 0 record and records without a buffer.
                    if (cbt == null || cbt.offset == 0L || cbt.getOrdinal() == 0 || cbt.rawBytes == null) {
                        continue;
                    }

                    // Reaching a column past the result's width stops the row, so no later record
                    // is read.
                    if (cbt.getOrdinal() > availableColumns) {
                        break;
                    }

                    ResultColumn rt = boundColumns.getRecord(cbt.getOrdinal(), false);

                    if (rt == null) {
                        columnResult = OdbcConstants.INVALID_DESCRIPTOR_INDEX;
                    }

                    if (columnResult == null) {
                        if (offset == null) {
                            offset = 0L;
                            if (colBindings.getLengthBuffer() != null) {
                                offset = Codec.readNativeLong(colBindings.getLengthBuffer(), 0);
                            }
                        }
                        // Passes row i together with the bind type and the offset, which is read
                        // once per fetch, so transferColumn can place the value in this row's
                        // slot.
                        columnResult = writeColumnValue(resultSet, cbt.getOrdinal(), cbt.typeCode, i, colBindings.getBufferOffset(), offset, cbt.offset, cbt.position, cbt.getDataOffset(), cbt, rt, messageBuffer);
                    }

                    if (columnResult != null) {
                        errors.add(columnResult);
                        // Only return code -1 marks the row as failed; other column results are
                        // kept as diagnostics.
                        if (columnResult.getCode() == -1) {
                            rowError = columnResult;
                        }
                    }
                }
            } else {
                if (!OdbcConstants.NO_DATA.equals(fetchResult)) {
                    errors.add(fetchResult);
                }
            }
            // 0 = SQL_ROW_SUCCESS, 3 = SQL_ROW_NOROW, 5 = SQL_ROW_ERROR
            int sqlRowStatus = -1;
            // A row counts as processed when it was read, even if it had an error; a no-data row
            // is not counted.
            if (fetchResult == null && rowError == null) {
                ++rowsProcessed;
                sqlRowStatus = 0;
            } else {
                if (OdbcConstants.NO_DATA.equals(fetchResult)) {
                    sqlRowStatus = 3;
                } else {
                    ++rowsProcessed;
                    ++errorCount;
                    sqlRowStatus = 5;
                }
            }

            if (row_status_ptr != null) {
                Codec.writeNativeShort((short) sqlRowStatus, row_status_ptr, i * 2);
            }

            if (boundColumns.getDataBuffer() != null) {
                Codec.writeNativeShort((short) sqlRowStatus, boundColumns.getDataBuffer(), i * 2);
            }

            if (messageBuffer != null) {
                if (fetchResult != null) {
                    messageBuffer.append(fetchResult.getMessage()).append("\n");
                }
                String statusName = "SQL_ROW_SUCCESS";
                if (5 == sqlRowStatus) {
                    statusName = "SQL_ROW_ERROR";
                }
                if (3 == sqlRowStatus) {
                    statusName = "SQL_ROW_NOROW";
                }
                logMessage(5, null, statusName + ", " + messageBuffer.toString(), new Object[0]);
            }

            // Either no data or a cursor error ends the rowset.
            if (fetchResult != null) {
                break;
            }
        }

        if (rowCountPtr != null) {
            Codec.writeNativeInt(rowsProcessed, rowCountPtr, 0);
        }

        if (boundColumns.getStatusBuffer() != null) {
            Codec.writeNativeInt(rowsProcessed, boundColumns.getStatusBuffer(), 0);
        }

        SqlResult result = null;
        // For a single row, any error makes the call fail. For larger rowsets the call fails only
        // when every processed row failed; with 3 rows processed and 1 failed, it returns code 1
        // with the last recorded message.
        if (rowsSetSize == 1) {
            if (errorCount == 0) {
                result = null;
            } else {
                SqlResult last = (SqlResult) errors.remove(errors.size() - 1);
                result = new SqlResult(-1, last.getSqlState(), last.getMessage());
            }
        } else {
            if (errorCount == 0) {
                result = null;
            } else {
                if (errorCount == rowsProcessed) {
                    SqlResult last = (SqlResult) errors.remove(errors.size() - 1);
                    result = new SqlResult(-1, last.getSqlState(), last.getMessage());
                } else {
                    SqlResult last = (SqlResult) errors.remove(errors.size() - 1);
                    result = new SqlResult(1, last.getSqlState(), last.getMessage());
                }
            }
        }
        // The recorded results not used as the return value are posted as diagnostics.
        for (SqlResult diagnostic : (List<SqlResult>) errors) {
            addDiagnostic(diagnostic);
        }
        return checkResult(result);
    }

    /**
     * Records each result column in the row implementation descriptor, creating records as needed;
     * a null array leaves the descriptor unchanged.
     */
    private void describeColumns(TableInfo[] queryFormat) throws Exception {
        if (queryFormat == null) {
            return;
        }
        // shift to 1-based column numbers when the first column index is 0
        int start = 1;
        // If the first index is already above 0, the indices are used as given; otherwise 1 is
        // added to each, so indices 0, 1 and 2 become records 1, 2 and 3.
        if (queryFormat != null && queryFormat.length > 0 && queryFormat[0].getIndex() > 0) {
            start = 0;
        }
        TableInfo[] columns = queryFormat;
        int count = queryFormat.length;
        for (int index = 0; index < count; ++index) {
            TableInfo nameIndex = columns[index];
            int columnIndex = nameIndex.getIndex();
            if (start != 0) {
                ++columnIndex;
            }
            ResultColumn cbt = boundColumns.getRecord(columnIndex, true);
            this.populateColumn(cbt, nameIndex);
        }
    }

/*
 * Implements the statement side of an ODBC driver over a native connection: it parses and rewrites
 * SQL, works out result-column descriptions, answers catalog queries and clears per-statement
 * state. executeStatement parses text into parsedStatement and lets parseProcedureCall turn call
 * escapes and EXEC/CALL statements into EXEC text with named arguments before checking connection
 * status. getPreparedStatement reads that same parsedStatement, so it must run after parsing.
 * Column records in boundColumns and the two row descriptors are filled by populateColumn and
 * checked by locateRow. clearStatement and closeStatements release the result cursor, converters
 * and helper cursors, and each catalog method builds a filter over a system table, or a list of
 * literal rows, and returns a ResultCursor.
 */
    // ODBC statement handle.

    private OdbcStatementState statementState;
    /**
     * Replaced up to three times while a statement is prepared: by the raw parse, after a brace
     * escape is unwrapped, and after a procedure call is rebuilt.
     */
    private Sql parsedStatement;

    /**
     * Fills one result-column record from column metadata, and leaves the record untouched when
     * columnInfo is null. The holders act as in/out arguments: the first four are seeded from the
     * source column and handed to populateColumnMetadata, and the last four start empty and are
     * filled by it.
     */
    private void populateColumn(ResultColumn el, TableInfo columnInfo) throws Exception {
        if (columnInfo != null) {
            ValueHolder isWide = new ValueHolder<>(Integer.valueOf(columnInfo.getDataType()));
            ValueHolder size = new ValueHolder<>(Long.valueOf(columnInfo.getColumnSize()));
            ValueHolder flags = new ValueHolder<>(Integer.valueOf(columnInfo.getNumericPrecision()));
            ValueHolder scale = new ValueHolder<>(Short.valueOf((short) columnInfo.getNumericScale()));
            ValueHolder displaySize = new ValueHolder<>();
            ValueHolder mappedCode = new ValueHolder<>();
            ValueHolder fixedWidth = new ValueHolder<>();
            ValueHolder nativeType = new ValueHolder<>();
            OdbcTypeMapper.populateColumnMetadata(isWide, size, flags, scale,
                    displaySize, mappedCode, fixedWidth, nativeType,
                    columnInfo.isKey(),
                    getConnectionType(), indicatorBuffer, lengthBuffer, findDescriptor().getConnProperties());
            String columnName = columnInfo.getColumnName();
            // The label falls back to the column name when it is empty, so a column with label ""
            // and name "id" is labelled "id"; this value also becomes the base column name.
            String catalog2 = columnInfo.getColumnLabel();
            if (StringUtils.isNullOrEmpty(catalog2)) {
                catalog2 = columnName;
            }
            String schema = columnInfo.getTableName();
            String table = columnInfo.getBaseTableName();
            // The base table name falls back to the table name when the source gives none.
            if (StringUtils.isNullOrEmpty(table)) {
                table = schema;
            }
            String literalPrefix = ((TypeInfoRow) nativeType.value).getTypeName();
            String literalSuffix2 = ((TypeInfoRow) nativeType.value).getLocalTypeName();
            // A mapping from paramSource overrides both names reported by the native type; a null
            // answer keeps them.
            if (paramSource != null) {
                String basicType = paramSource.getTypeName(columnInfo);
                if (basicType != null) {
                    literalPrefix = basicType;
                    literalSuffix2 = basicType;
                }
            }
            Short col_nullable = null;
            // The unsigned flag stays null unless the native type carries an unsigned attribute
            // and the column has an IsUnsigned attribute; then "false" in any letter case gives 0
            // and any other text gives 1.
            if (((TypeInfoRow) nativeType.value).getUnsignedAttribute() != null) {
                String label = columnInfo.getAttribute("IsUnsigned");
                if (label != null) {
                    col_nullable = (short) (StringUtils.equalsIgnoreCase("false", label) ? 0 : 1);
                }
            }
            short typeNonUnicDefault = ((TypeInfoRow) nativeType.value).getDataType();
            int result;
            // Only character and wide-character types can be case sensitive; every other type
            // reports 0.
            if (!OdbcTypeMapper.isCharType(typeNonUnicDefault) && !OdbcTypeMapper.isNationalCharType(typeNonUnicDefault)) {
                result = 0;
            } else {
                result = closed ? 1 : 0;
            }
            // The concise type comes from the holder after mapping, while type below comes from
            // the native type descriptor, so the two can differ.
            el.typeCode = (short) ((Integer) isWide.value).intValue();
            el.displaySize = result;
            el.schema = columnInfo.getCatalogName();
            el.scale = el.firstNonNull(((TypeInfoRow) nativeType.value).getAutoUniqueValue(), (short) 0);
            el.totalBytes = (Long) displaySize.value;
            el.flags = ((TypeInfoRow) nativeType.value).getFixedPrecScale();
            el.label = catalog2;
            el.rowCount = (Long) size.value;
            el.className = ((TypeInfoRow) nativeType.value).getLiteralPrefix();
            el.typeName = ((TypeInfoRow) nativeType.value).getLiteralSuffix();
            el.catalogName = literalSuffix2;
            el.tableName = catalog2;
            el.columnName = columnName;
            el.nullable = (short) (columnInfo.isNullable() ? 1 : 0);
            // The radix is narrowed to short before boxing, and a missing radix stays null.
            el.precisionOverride = ((TypeInfoRow) nativeType.value).getNumPrecRadix() == null ? null : Integer.valueOf(((TypeInfoRow) nativeType.value).getNumPrecRadix().shortValue());
            // The octet length is the value populateColumnMetadata produced, not the column size.
            el.position = (Long) mappedCode.value;
            el.rawBytes = null;
            el.setDecimalDigits(Short.valueOf((short) ((Integer) flags.value).intValue()));
            el.signed = (Short) scale.value;
            el.caseSensitive = 0;
            el.comment = columnInfo.getSchemaName();
            el.radix = ((TypeInfoRow) nativeType.value).getSearchable();
            el.name = table;
            el.remarks = schema;
            el.sqlType = typeNonUnicDefault;
            el.literalPrefix = literalPrefix;
            // Read-only columns report 0, all others 1.
            el.baseType = (short) (columnInfo.isReadOnly() ? 0 : 1);
            // Because the label already fell back to the column name, a column is unnamed only
            // when both label and name are empty.
            el.isNullable = (short) (StringUtils.isNullOrEmpty(el.tableName) ? 1 : 0);
            el.sqlDataType = col_nullable;
        }
    }

    /**
     * With true, drops each record's converter; with false, keeps it and calls reset on it. Null
     * records and records without a converter are skipped.
     */
    private void releaseColumns(boolean paramBool) {
        for (ResultColumn columnInfo : boundColumns.getRecords()) {
            if (columnInfo != null && columnInfo.getConverter() != null) {
                if (paramBool) {
                    columnInfo.setConverter(null);
                    continue;
                }
                columnInfo.getConverter().reset();
            }
        }
    }

    /**
     * Full clear that also releases the result cursor.
     */
    private void resetState() {
        clearStatement(true);
    }

    /**
     * With true, also releases the result cursor, ignoring any failure, and forgets it; with false
     * the cursor is kept. In both cases the handle, queryMode, bound column records, their
     * converters and hasResult are cleared.
     */
    private void clearStatement(boolean paramBool) {
        if (paramBool) {
            if (resultSet != null) {
                try {
                    resultSet.release();
                } catch (Exception localException) {
                }
            }
            resultSet = null;
        }
        if (handle != null) {
        }
        handle = null;
        queryMode = 0;
        boundColumns.reset();
        // Passing true drops the converters rather than only resetting them.
        releaseColumns(true);
        hasResult = false;
    }

    /**
     * Clears statement state first, then closes the two helper cursors. Each finally block nulls
     * its field even when close throws, so a later call skips that cursor.
     */
    private void closeStatements() {
        resetState();
        cancelled = false;
        if (bookmarks != null) {
            try {
                bookmarks.close();
            } catch (Exception localException1) {
            } finally {
                bookmarks = null;
            }
        }
        if (metadataExecutor != null) {
            try {
                metadataExecutor.close();
            } catch (Exception localException2) {
                return;
            } finally {
                metadataExecutor = null;
            }
        }
    }

    /**
     * Checks every column that has an implicit row-descriptor record against one row. Returns
     * SQL_NO_DATA when an implicit record has no matching application record, and SQL_NEED_DATA
     * (99, as readColumn does) when the application value is left for data at execution for that
     * row and SQLPutData has not yet filled the implementation record's buffer; in the second case it first stores the
     * ordinal and row for SQLParamData and SQLPutData. Returns null when every column passes.
     */
    private SqlResult locateRow(int current_row) {
        List localArrayList = new ArrayList<>();
        for (ResultColumn localObject : implicitAppRowDescriptor.getRecords()) {
            localArrayList.add(localObject);
        }
        for (ResultColumn localObject : (List<ResultColumn>) localArrayList) {
            if (localObject != null) {
                ResultColumn localObject2 = appRowDescriptor.getRecord(localObject.getOrdinal(), false);
                ResultColumn localObject3 = implicitAppRowDescriptor.getRecord(localObject.getOrdinal(), false);
                if (localObject3 != null && localObject2 == null) {
                    return OdbcConstants.NO_DATA;
                }
                // For example, a null at row 3 in column 2 with no buffer on implicit record 2
                // sets currentParam to 2 and lookupMode to 3.
                ResultColumn supplied = rowDescriptor.getRecord(localObject.getOrdinal(), false);
                if (localObject2 != null && localObject2.isNullValue(current_row) && localObject3 != null && (supplied == null || supplied.buffer == null)) {
                    currentParam = localObject.getOrdinal();
                    lookupMode = current_row;
                    return OdbcConstants.SENTINEL_99;
                }
            }
        }
        return null;
    }

    // Describes the result columns of a statement without running it against the data.
    private Handle getPreparedStatement(Sql input) throws Exception {
        // Null input has no columns to describe.
        if (input == null) {
            return null;
        }
        ProviderSession local = findDescriptor().getNativeConnection();
        FetcherFactory fetcherFactory = local.getFetcherFactory();
        SqlParseContext ctx = findDescriptor().getNativeConnection().getDialect();
        // First choice: when the connection allows prepared statements and can report a prepared
        // query's schema, that schema is returned directly and metadataExecutor keeps the cursor;
        // without a schema the field is cleared and the later paths are tried.
        if (local.getBoolean("AllowPreparedStatement", false) && local.getBoolean(QuoteKey.SupportPreparedQuerySchema, true)) {
            metadataExecutor = fetcherFactory.createCursor(local, 1, input.getQueryText());
            metadataExecutor.prepare();
            if (metadataExecutor.getColumns() != null) {
                return new Handle(metadataExecutor.getColumns(), null);
            }
            metadataExecutor = null;
        }
        // EXEC statements, when exec metadata is enabled, run through executeSingle and are
        // described from the columns of the returned result, which is released even if building
        // the handle fails.
        if (parsedStatement.getKind() == StatementType.EXEC && findDescriptor().getConnProperties().isExecuteStoredProcForSchema()) {
            ValueHolder schemaOut = new ValueHolder<>(Integer.valueOf(1));
            ValueHolder resultSet = new ValueHolder<>();
            executeSingle(parsedStatement, 0, 2, true, resultSet, schemaOut);
            try {
                return new Handle(((ResultCursor) resultSet.value).getColumns(), null);
            } finally {
                try {
                    ((ResultCursor) resultSet.value).release();
                } catch (Exception localException2) {
                }
            }
        }
        // For data changing statements, build a query over the affected columns of the target table
        String sql = null;
        // A SELECT is used as parsed, with its text taken from parsedStatement rather than input.
        if (input.asSelect() != null) {
            sql = parsedStatement.getQueryText();
        } else if (input.asInsert() != null) {
            // For an INSERT the select lists exactly the inserted columns of the target table.
            ExpressionList m = new ExpressionList<>();
            for (String column : parsedStatement.asInsert().insert.getColumns()) m.add(new Expression(column));
            QueryNode builder = new QueryNode(ctx);
            builder.setTable(parsedStatement.asInsert().getTarget());
            builder.setColumns((ExpressionList) m.clone());
            // With no columns no query is built and sql stays null, which leads to the log entry
            // and null return below.
            if (builder.getColumns().size() > 0) {
                sql = SqlDialect.create(ctx).buildSelect(builder);
            }
        } else if (input.asUpdate() != null) {
            // For an UPDATE the select lists the assigned columns followed by the columns named in
            // the WHERE clause, so UPDATE t SET a = ? WHERE b = ? yields a select of a and b from
            // t.
            ArrayList m = new ArrayList<>();
            ExpressionFactory.collectColumns(parsedStatement.asUpdate().getWhere(), (List) m);
            ExpressionList expr_list = new ExpressionList<>();
            for (Assignment a : parsedStatement.asUpdate().update.getAssignments()) expr_list.add(new Expression(a.getColumn()));
            expr_list.addAll(m);
            QueryNode builder = new QueryNode(ctx);
            builder.setTable(parsedStatement.asUpdate().getTarget());
            builder.setColumns((ExpressionList) expr_list.clone());
            if (builder.getColumns().size() > 0) {
                sql = SqlDialect.create(ctx).buildSelect(builder);
            }
        } else if (input.asDelete() != null) {
            // For a DELETE only the WHERE columns are selected, so a DELETE whose condition names
            // no column leaves sql null.
            ArrayList m = new ArrayList<>();
            ExpressionFactory.collectColumns(parsedStatement.asDelete().getWhere(), (List) m);
            ExpressionList expr_list = new ExpressionList<>();
            expr_list.addAll(m);
            QueryNode builder = new QueryNode(ctx);
            builder.setTable(parsedStatement.asDelete().getTarget());
            builder.setColumns((ExpressionList) expr_list.clone());
            if (builder.getColumns().size() > 0) {
                sql = SqlDialect.create(ctx).buildSelect(builder);
            }
        } else if (input.getNode() != null) {
            sql = null;
        } else if (findDescriptor().getNativeConnection().getBoolean(QuoteKey.SupportSchemaOnlyQuery, false)) {
            sql = input.getQueryText();
        }
        if (StringUtils.isNullOrEmpty(sql)) {
            logMessage(5, "SQLPrepare", "Unable to prepare for the statement: {0}", new Object[]{parsedStatement.getQueryText()});
            return null;
        }
        // The derived query runs with mode 2 and its current result supplies the column list; that
        // result is released in finally whatever happens.
        Cursor exc = fetcherFactory.createCursor(local, 1, sql);
        try {
            exc.execute(2);
            ResultCursor result = exc.fetchResult(exc.getCurrentId());
            try {
                return new Handle(result.getColumns(), null);
            } finally {
                try {
                    result.release();
                } catch (Exception localException1) {
                }
            }
        } finally {
            try {
                exc.close();
            } catch (Exception localException3) {
            }
        }
    }

    /**
     * Parses and prepares statement text, returning null on success or an error result. An error
     * from the procedure rewrite is kept as the return value but does not stop the method; an
     * error from checkError returns at once in its place.
     */
    private SqlResult executeStatement(String sql, int defaultMetadata) {
        SqlResult localSQLRETURN = null;
        parsedStatement = Sql.parseWithContext(sql, findDescriptor().getNativeConnection().getDialect());
        boolean unsupportedMetadata = findDescriptor().getNativeConnection().isParsingDisabled();
        queryMode = defaultMetadata;
        if (!unsupportedMetadata) {
            try {
                parseProcedureCall(sql);
                // For paramMode 1, implicit records 1 through n are created for n parameters, for
                // example ordinals 1, 2 and 3 for a call with three parameters.
                if (paramMode == 1 && parsedStatement != null) {
                    int currentColumn = 0;
                    ExpressionList outputParams = parsedStatement.getNode().getParameterNodes();
                    for (int i = 0; i < outputParams.size(); ++i) {
                        implicitAppRowDescriptor.getRecord(currentColumn + 1, true);
                        currentColumn++;
                    }
                }
            } catch (Exception localException) {
                // The error is recorded but execution goes on to the status check.
                localSQLRETURN = OdbcConstants.SYNTAX_ERROR.withMessage(localException.toString());
            }
        }
        SqlResult err = checkError(findDescriptor(), parsedStatement);
        if (err != null) {
            return err;
        }
        try {
            // A SELECT from the MSysConf table is rejected, but it first switches on the global
            // override and, if linked mode is still undecided, decides it.
            if (parsedStatement != null && parsedStatement.asSelect() != null && isMsysConfQuery(parsedStatement.asSelect())) {
                OdbcConnectionAttributes.globalOverride = true;
                if (findDescriptor().getConnProperties().getMsAccessLinkedMode() == null) {
                    findDescriptor().getConnProperties().setMsAccessLinkedMode(false);
                    // Linked mode is turned on when SupportAccessLinkedMode is true or absent and
                    // either the default config lacks multiple-id select support or
                    // UseCacheInAccessLinkedMode is true; otherwise it stays false.
                    if (StringUtils.toBoolean(findDescriptor().getNativeConnection().getProperty("SupportAccessLinkedMode"), true)
                            && (!SqlConfig.instance.hasOption(QuoteKey.SupportsAccessMultipleIdSelect)
                            || StringUtils.toBoolean(findDescriptor().getNativeConnection().getProperty("UseCacheInAccessLinkedMode"), false))) {
                        findDescriptor().getConnProperties().setMsAccessLinkedMode(true);
                    }
                }
                String message = "The MSysConf table is not supported by this ODBC driver.";
                localSQLRETURN = paramBindState >= 3 ? OdbcConstants.TABLE_NOT_FOUND_SQLSTATE.withMessage(message)
                        : OdbcConstants.TABLE_NOT_FOUND.withMessage(message);
            }
            // globalOverride is read through the class, so once set it changes this connection's
            // type mapping on every later statement, whether or not that statement is an MSysConf
            // query.
            if (OdbcConnectionAttributes.globalOverride != null && OdbcConnectionAttributes.globalOverride) {
                findDescriptor().getConnProperties().setMapToWVarchar(false);
                findDescriptor().getConnProperties().setMapBigintToVarchar(true);
            }
        } catch (Exception ex) {
            handle = null;
            localSQLRETURN = OdbcConstants.SYNTAX_ERROR.withMessage(ex.toString());
            // Errors other than AuthException get a result built from the syntax-error state and
            // code, using the default message when the exception has none; an AuthException keeps
            // the exception text.
            if (!(ex instanceof AuthException)) {
                localSQLRETURN = new SqlResult(OdbcConstants.SYNTAX_ERROR.getCode(), OdbcConstants.SYNTAX_ERROR.getSqlState(),
                        ex.getMessage() == null ? OdbcConstants.SYNTAX_ERROR.getMessage() : ex.toString());
            }
        }
        return localSQLRETURN;
    }

    // Rewrites an escaped call or EXEC/CALL statement into a call with named parameters.
    private void parseProcedureCall(String sql) throws Exception {
        // Nothing is rewritten when parsing is disabled.
        if (findDescriptor().getNativeConnection().isParsingDisabled()) {
            return;
        }
        // Only text the parser could not classify is checked for the ODBC brace escape.
        if (parsedStatement.getKind() == StatementType.UNKNOWN) {
            TokenReader session = new TokenReader(sql);
            Token tm = session.next();
            if (tm.text.equals("{")) {
                sql = sql.trim();
                sql = removePrefix(sql, "{");
                sql = removeSuffix(sql, "}");
                Token[] tez = session.readTokens(2);
                // A return-value marker is dropped, so {? = call p(?)} becomes call p(?) before it
                // is parsed again.
                if (tez[0].text.equals("?") && tez[1].text.equals("=")) {
                    sql = removePrefix(sql.trim(), "?").trim();
                    sql = removePrefix(sql, "=").trim();
                }
                parsedStatement = Sql.parseWithContext(sql, findDescriptor().getNativeConnection().getDialect());
            }
        }
        StatementType type = parsedStatement.getKind();
        if (type == StatementType.EXEC || type == StatementType.CALL) {
            Command clc = parsedStatement.getNode();
            ExpressionList<Assignment> params = new ExpressionList<>();
            TableReference target = clc instanceof CallNode ? ((CallNode) clc).getProcedure() : clc instanceof ExecNode ? ((ExecNode) clc).getProcedure() : null;
            // Positional arguments are matched to the procedure's parameters by index: arguments
            // beyond the known parameters are ignored, and parameters without an argument are left
            // out.
            if (clc instanceof CallNode) {
                ExpressionList<Operand> ptypes = ((CallNode) clc).getArguments();
                ColumnDesc[] cdl = getProcedureParams(target, false);
                if (cdl != null) {
                    for (int i = 0; i < cdl.length; i++) {
                        ColumnDesc colDesc = cdl[i];
                        Operand node = i < ptypes.size() ? ptypes.get(i) : null;
                        if (node != null) {
                            // A parameter marker becomes an @-prefixed name and a literal keeps
                            // its text; with parameters A and B and arguments (?, 5), A is bound
                            // to @A and B to 5.
                            if (node instanceof ParameterNode) {
                                params.add(new Assignment(colDesc.getName(), new ParameterNode(colDesc.getName())));
                            } else {
                                params.add(new Assignment(colDesc.getName(), node));
                            }
                        }
                    }
                } else {
                    throw ErrorFactory.create("The procedure '{0}' does not exist.", target);
                }
            } else if (clc instanceof ExecNode) {
                // A call that already names its arguments only needs the procedure to exist; the
                // names come from the call itself.
                ColumnDesc[] cdl = getProcedureParams(target, false);
                if (cdl == null) {
                    throw ErrorFactory.create("The procedure '{0}' does not exist.", target);
                }
                for (Assignment p : ((ExecNode) clc).getArguments()) {
                    Operand ptype = p.getValue();
                    if (ptype instanceof ParameterNode) {
                        params.add(new Assignment(p.getColumn(), new ParameterNode(p.getColumn())));
                    } else {
                        params.add(p);
                    }
                }
            } else {
                // Any other node means the parse failed, so its error is raised.
                throw parsedStatement.getError();
            }
            ExecNode pc = new ExecNode(target, findDescriptor().getNativeConnection().getDialect());
            pc.getArguments().addAll(params);
            // The rebuilt EXEC is rendered by the default dialect and parsed again, so later steps
            // see the named form.
            parsedStatement = Sql.parseWithContext(SqlDialect.createDefault().buildExec(pc), findDescriptor().getNativeConnection().getDialect());
        }
        // A parse error in the final statement is raised even when no rewrite happened.
        if (parsedStatement.getError() != null) {
            throw parsedStatement.getError();
        }
    }

    /**
     * Failures are logged and turned into null, or into an empty array when throwException is
     * true; callers here pass false and treat null as a missing procedure.
     */
    private ColumnDesc[] getProcedureParams(TableReference name, boolean throwException) {
        try {
            return this.findDescriptor().getNativeConnection().getProcedureParameters(
                    name.getCatalog(), name.getSchema(),
                    name.getName());
        } catch (Exception ex) {
            logMessage(4, null, "Error: GetProcedureParameters, '{0}' ", new Object[]{ex.toString()});
            return throwException ? new ColumnDesc[0] : null;
        }
    }

    /**
     * When the first holder is empty and the second holds one fixed name, both are replaced with
     * the connection's product and server names; otherwise both stay as they are.
     */
    private void applyDefaultNames(ValueHolder<String> ss, ValueHolder<String> cs) {
        if (ss.value == null && "CData".equals(cs.value)) {
            ss.value = findDescriptor().getProductName();
            cs.value = findDescriptor().getServerName();
        }
    }

    private String addAtPrefix(String columnName) {
        return stripAffixes(columnName, "@");
    }

    /**
     * Lists catalogs as literal rows of five values with the name in the first slot, run through
     * MetadataQuery with the tableColumns layout. When bit 1 of the catalog usage flags is clear
     * no rows are added.
     */
    private ResultCursor getCatalogs() throws Exception {
        Vector arrayList = new Vector<>();
        if ((findDescriptor().getCatalogUsage() & 1) > 0) {
            for (CatalogInfo info : findDescriptor().getNativeConnection().getCatalogs()) {
                Vector values = new Vector<>();
                values.add(info.getName());
                values.add(null);
                values.add(null);
                values.add(null);
                values.add(null);
                arrayList.add(values);
            }
        }
        return new MetadataQuery(findDescriptor().getNativeConnection()).execute(MetadataQuery.tableColumns, arrayList).getResults();
    }

    /**
     * Returns one row per schema from getSchemas, with the schema name in the second of five
     * slots; no rows are added unless bit 1 of the schema usage flags is set.
     */
    private ResultCursor getTablePrivileges(String paramColumnName) throws Exception {
        Vector arrayList = new Vector<>();
        if ((findDescriptor().getSchemaUsage() & 1) > 0) {
            for (CatalogInfo info : findDescriptor().getNativeConnection().getSchemas(paramColumnName)) {
                Vector values = new Vector<>();
                values.add(null);
                values.add(info.getName());
                values.add(null);
                values.add(null);
                values.add(null);
                arrayList.add(values);
            }
        }
        return new MetadataQuery(findDescriptor().getNativeConnection()).execute(MetadataQuery.tableColumns, arrayList).getResults();
    }

    /**
     * Collects the table types and then the view types into rows of the same five-slot shape, so
     * table types come first.
     */
    private ResultCursor getTypeList() throws Exception {
        Vector arrayList = new Vector<>();
        ObjectNames objects = findDescriptor().getNativeConnection().getObjectNames();

        // the type name goes into the fourth column
        for (String name : objects.getTableTypes()) {
            Vector values = new Vector<>();
            values.add(null);
            values.add(null);
            values.add(null);
            values.add(name);
            values.add(null);
            arrayList.add(values);
        }

        for (String name : objects.getViewTypes()) {
            Vector values = new Vector<>();
            values.add(null);
            values.add(null);
            values.add(null);
            values.add(name);
            values.add(null);
            arrayList.add(values);
        }

        return new MetadataQuery(findDescriptor().getNativeConnection()).execute(MetadataQuery.tableColumns, arrayList).getResults();
    }

    /**
     * Builds an AND filter over sys_tables from LIKE patterns; a null or empty pattern adds no
     * condition.
     */
    private ResultCursor getTables(String paramCatName, String paramSchName, String paramName, String[] tableTypes) throws Exception {
        // identifierCase 1 treats names as exact patterns; any other value normalizes them.
        String catName = identifierCase == 1 ? StringUtils.toExactPattern(paramCatName) : StringUtils.toNormalizedPattern(paramCatName);
        String schName = identifierCase == 1 ? StringUtils.toExactPattern(paramSchName) : StringUtils.toNormalizedPattern(paramSchName);
        String tableName = identifierCase == 1 ? StringUtils.toExactPattern(paramName) : StringUtils.toNormalizedPattern(paramName);

        ExpressionList cols = new ExpressionList<>();

        cols.add(new Expression("CatalogName"));
        cols.add(new Expression("SchemaName"));
        cols.add(new Expression("TableName"));
        cols.add(new Expression("TableType"));
        cols.add(new Expression("Description"));

        ArrayList conds = new ArrayList<>();
        if (!StringUtils.isNullOrEmpty(catName)) {
            conds.add(ExpressionFactory.compare("CatalogName", ComparisonOperator.LIKE, catName));
        }

        if (!StringUtils.isNullOrEmpty(schName)) {
            conds.add(ExpressionFactory.compare("SchemaName", ComparisonOperator.LIKE, schName));
        }

        if (!StringUtils.isNullOrEmpty(tableName)) {
            conds.add(ExpressionFactory.compare("TableName", ComparisonOperator.LIKE, tableName));
        }

        // One type is compared for equality after single quotes are stripped; several types add an
        // IN list and also an OR of equality tests, so {'TABLE', 'VIEW'} adds both forms.
        if (tableTypes != null && tableTypes.length > 0) {

            if (tableTypes.length == 1) {
                conds.add(ExpressionFactory.compare("TableType", ComparisonOperator.EQUAL, stripAffixes(tableTypes[0], "'")));
            } else {
                conds.add(ExpressionFactory.in("TableType", tableTypes, '\''));
            }

            ArrayList typesConds = new ArrayList<>();

            for (int index = 0; index < tableTypes.length; index++) {
                typesConds.add(ExpressionFactory.compare("TableType", ComparisonOperator.EQUAL, stripAffixes(tableTypes[index], "'")));
            }

            conds.add(ExpressionFactory.combine(typesConds, LogicalOperator.Or));
        }

        Operand where = ExpressionFactory.combine(conds, LogicalOperator.And);
        return createSelectQuery(findDescriptor().getNativeConnection(), TableReference.create(null, null, "sys_tables").resolve(), cols, where).fetch(Parameters.DEFAULTS);
    }

    /**
     * Uses the same pattern handling as getTables plus a LIKE filter on the column name; the
     * selected columns fix the order of the returned fields.
     */
    private ResultCursor getColumns(String paramCatName, String paramSchName, String paramName, String paramColumnName) throws Exception {
        String catName = identifierCase == 1 ? StringUtils.toExactPattern(paramCatName) : StringUtils.toNormalizedPattern(paramCatName);
        String schName = identifierCase == 1 ? StringUtils.toExactPattern(paramSchName) : StringUtils.toNormalizedPattern(paramSchName);
        String tableName = identifierCase == 1 ? StringUtils.toExactPattern(paramName) : StringUtils.toNormalizedPattern(paramName);
        String colName = identifierCase == 1 ? StringUtils.toExactPattern(paramColumnName) : StringUtils.toNormalizedPattern(paramColumnName);

        ExpressionList cols = new ExpressionList<>();

        cols.add(new Expression("CatalogName"));
        cols.add(new Expression("SchemaName"));
        cols.add(new Expression("TableName"));
        cols.add(new Expression("ColumnName"));
        cols.add(new Expression("IsKey"));
        cols.add(new Expression("IsNullable"));
        cols.add(new Expression("Ordinal"));
        cols.add(new Expression("DataType"));
        cols.add(new Expression("DataTypeName"));
        cols.add(new Expression("Length"));
        cols.add(new Expression("NumericPrecision"));
        cols.add(new Expression("NumericScale"));
        cols.add(new Expression("Description"));
        cols.add(new Expression("IsPseudoColumn"));

        ArrayList conds = new ArrayList<>();
        if (!StringUtils.isNullOrEmpty(catName)) {
            conds.add(ExpressionFactory.compare("CatalogName", ComparisonOperator.LIKE, catName));
        }

        if (!StringUtils.isNullOrEmpty(schName)) {
            conds.add(ExpressionFactory.compare("SchemaName", ComparisonOperator.LIKE, schName));
        }

        if (!StringUtils.isNullOrEmpty(tableName)) {
            conds.add(ExpressionFactory.compare("TableName", ComparisonOperator.LIKE, tableName));
        }

        if (!StringUtils.isNullOrEmpty(colName)) {
            conds.add(ExpressionFactory.compare("ColumnName", ComparisonOperator.LIKE, colName));
        }

        Operand where = ExpressionFactory.combine(conds, LogicalOperator.And);

        return createSelectQuery(findDescriptor().getNativeConnection(), TableReference.create(null, null, "sys_tablecolumns").resolve(), cols, where).fetch(Parameters.DEFAULTS);
    }

    /**
     * Unlike the table and column lookups, names here are matched with EQUAL and passed on without
     * pattern conversion; empty names add no condition.
     */
    private ResultCursor getPrimaryKeys(String paramCatName, String paramSchName, String paramName) throws Exception {
        ExpressionList cols = new ExpressionList<>();

        cols.add(new Expression("CatalogName"));
        cols.add(new Expression("SchemaName"));
        cols.add(new Expression("TableName"));
        cols.add(new Expression("ColumnName"));
        cols.add(new Expression("KeySeq"));
        cols.add(new Expression("KeyName"));

        ArrayList conds = new ArrayList<>();
        if (!StringUtils.isNullOrEmpty(paramCatName)) {
            conds.add(ExpressionFactory.compare("CatalogName", ComparisonOperator.EQUAL, paramCatName));
        }

        if (!StringUtils.isNullOrEmpty(paramSchName)) {
            conds.add(ExpressionFactory.compare("SchemaName", ComparisonOperator.EQUAL, paramSchName));
        }

        if (!StringUtils.isNullOrEmpty(paramName)) {
            conds.add(ExpressionFactory.compare("TableName", ComparisonOperator.EQUAL, paramName));
        }

        Operand where = ExpressionFactory.combine(conds, LogicalOperator.And);
        return createSelectQuery(findDescriptor().getNativeConnection(), TableReference.create(null, null, "sys_primarykeys").resolve(), cols, where).fetch(Parameters.DEFAULTS);
    }

    // A key type of 2 asks for the keys exported by the table, anything else for the imported ones.
    private ResultCursor getForeignKeys(String paramCatName, String paramSchName, String paramName, int foreignKeyType) throws Exception {
        ExpressionList cols = new ExpressionList<>();

        cols.add(new Expression("CatalogName"));
        cols.add(new Expression("SchemaName"));
        cols.add(new Expression("TableName"));
        cols.add(new Expression("ColumnName"));
        cols.add(new Expression("PrimaryKeyName"));
        cols.add(new Expression("ForeignKeyName"));
        cols.add(new Expression("ReferencedCatalogName"));
        cols.add(new Expression("ReferencedSchemaName"));
        cols.add(new Expression("ReferencedTableName"));
        cols.add(new Expression("ReferencedColumnName"));
        cols.add(new Expression("KeySeq"));

        ArrayList conds = new ArrayList<>();
        // Exported keys are filtered on the referenced table's names and imported keys on the
        // owning table's names; the key type condition is added either way, so the filter is never
        // empty.
        if (2 == foreignKeyType) {
            if (!StringUtils.isNullOrEmpty(paramCatName)) {
                conds.add(ExpressionFactory.compare("ReferencedCatalogName", ComparisonOperator.EQUAL, paramCatName));
            }

            if (!StringUtils.isNullOrEmpty(paramSchName)) {
                conds.add(ExpressionFactory.compare("ReferencedSchemaName", ComparisonOperator.EQUAL, paramSchName));
            }

            if (!StringUtils.isNullOrEmpty(paramName)) {
                conds.add(ExpressionFactory.compare("ReferencedTableName", ComparisonOperator.EQUAL, paramName));
            }

            conds.add(ExpressionFactory.compare("ForeignKeyType", ComparisonOperator.EQUAL, "FOREIGNKEY_TYPE_EXPORT"));

        } else {

            if (!StringUtils.isNullOrEmpty(paramCatName)) {
                conds.add(ExpressionFactory.compare("CatalogName", ComparisonOperator.EQUAL, paramCatName));
            }

            if (!StringUtils.isNullOrEmpty(paramSchName)) {
                conds.add(ExpressionFactory.compare("SchemaName", ComparisonOperator.EQUAL, paramSchName));
            }

            if (!StringUtils.isNullOrEmpty(paramName)) {
                conds.add(ExpressionFactory.compare("TableName", ComparisonOperator.EQUAL, paramName));
            }

            conds.add(ExpressionFactory.compare("ForeignKeyType", ComparisonOperator.EQUAL, "FOREIGNKEY_TYPE_IMPORT"));
        }

        Operand where = ExpressionFactory.combine(conds, LogicalOperator.And);
        return createSelectQuery(findDescriptor().getNativeConnection(), TableReference.create(null, null, "sys_foreignkeys").resolve(), cols, where).fetch(Parameters.DEFAULTS);
    }

/*
 * Turns catalog requests for indexes, procedures and procedure parameters into queries over system
 * tables, formats date values as text, and decodes one column value for one row from a raw byte
 * buffer. The three metadata methods work the same way: they fold the name arguments to one case
 * according to columnsCasing, turn every non-empty argument into a LIKE filter, join the filters
 * with And, and select a fixed column list. readColumn looks up the column in appRowDescriptor and
 * rowDescriptor, finds the row's slot in the buffer and uses byteReader to decode it by type
 * code. The decoded value goes out through a ValueHolder, while the return value carries only
 * errors. The flags treatReturnedIntegersAsBoolean and inMetadataRequest change what object
 * readColumn produces for bit and time columns.
 */
/**
 * A statement handle that holds the per-statement descriptors, reader and flags used by the
 * catalog queries and by column decoding.
 */


    /**
     * Shared by all three metadata methods: 1 upper-cases the name filters and any other value
     * lower-cases them, so the LIKE patterns match names stored in that case.
     */
    private int columnsCasing;

    /**
     * When set, a bit column is returned as a Boolean (any non-zero byte is true) rather than as
     * the raw byte.
     */
    private boolean treatReturnedIntegersAsBoolean;
    /**
     * When set, time columns are returned as TimeValue objects rather than as CalendarDate objects
     * with a placeholder date.
     */
    private boolean inMetadataRequest;

    /**
     * Returns a cursor over the index system table, with one filter for each non-empty name
     * argument, for example catalog "main" and table "t%" with casing 0 give CatalogName LIKE
     * 'main' And TableName LIKE 't%'.
     */
    private ResultCursor getIndexInfo(String catalogName, String schemaName, String tableName) throws Exception {
        // casing 1 selects upper-case names, anything else lower-case
        if(columnsCasing == 1) {
            catalogName = StringUtils.toUpper(catalogName);
            schemaName = StringUtils.toUpper(schemaName);
            tableName = StringUtils.toUpper(tableName);
        } else {
            catalogName = StringUtils.toLower(catalogName);
            schemaName = StringUtils.toLower(schemaName);
            tableName = StringUtils.toLower(tableName);
        }

        // The projected columns, in the order the cursor will present them.
        ExpressionList indexColumns = new ExpressionList();
        indexColumns.add(new Expression("CatalogName"));
        indexColumns.add(new Expression("SchemaName"));
        indexColumns.add(new Expression("TableName"));
        indexColumns.add(new Expression("IndexName"));
        indexColumns.add(new Expression("ColumnName"));
        indexColumns.add(new Expression("IsUnique"));
        indexColumns.add(new Expression("IsPrimary"));
        indexColumns.add(new Expression("Type"));
        indexColumns.add(new Expression("SortOrder"));
        indexColumns.add(new Expression("Ordinal_Position"));

        // Empty or null arguments add no filter, so they match every value of that column; the
        // values are LIKE patterns, so wildcards in them are matched as patterns.
        ArrayList expressions = new ArrayList<>();
        if(!StringUtils.isEmpty(catalogName)) {
            expressions.add(ExpressionFactory.compare("CatalogName",
                    ComparisonOperator.LIKE, catalogName));
        }
        if(!StringUtils.isEmpty(schemaName)) {
            expressions.add(ExpressionFactory.compare("SchemaName",
                    ComparisonOperator.LIKE, schemaName));
        }
        if(!StringUtils.isEmpty(tableName)) {
            expressions.add(ExpressionFactory.compare("TableName",
                    ComparisonOperator.LIKE, tableName));
        }
        // Filters are joined with And, so a row must match every supplied name.
        Operand whereClause = ExpressionFactory.combine(expressions, LogicalOperator.And);

        // The query is built from the metadata of the found descriptor against the index system
        // table, then bound with the default parameters before it is returned.
        return createSelectQuery(findDescriptor().getNativeConnection(), TableReference.create(null, null, "sys_indexes").resolve(),
                indexColumns, whereClause).fetch(Parameters.DEFAULTS);
    }

    /**
     * Same folding and filtering as getIndexInfo, applied to the procedure system table with
     * procedure name in place of table name.
     */
    private ResultCursor getProcedures(String catalogName, String schemaName, String procedureName) throws Exception {
        if(columnsCasing == 1) {
            catalogName = StringUtils.toUpper(catalogName);
            schemaName = StringUtils.toUpper(schemaName);
            procedureName = StringUtils.toUpper(procedureName);
        } else {
            catalogName = StringUtils.toLower(catalogName);
            schemaName = StringUtils.toLower(schemaName);
            procedureName = StringUtils.toLower(procedureName);
        }

        ExpressionList procedureColumns = new ExpressionList();
        procedureColumns.add(new Expression("CatalogName"));
        procedureColumns.add(new Expression("SchemaName"));
        procedureColumns.add(new Expression("ProcedureName"));
        procedureColumns.add(new Expression("ProcedureType"));
        procedureColumns.add(new Expression("Description"));

        ArrayList expressions = new ArrayList<>();
        if(!StringUtils.isEmpty(catalogName)) {
            expressions.add(ExpressionFactory.compare("CatalogName",
                    ComparisonOperator.LIKE, catalogName));
        }
        if(!StringUtils.isEmpty(schemaName)) {
            expressions.add(ExpressionFactory.compare("SchemaName",
                    ComparisonOperator.LIKE, schemaName));
        }
        if(!StringUtils.isEmpty(procedureName)) {
            expressions.add(ExpressionFactory.compare("ProcedureName",
                    ComparisonOperator.LIKE, procedureName));
        }
        Operand whereClause = ExpressionFactory.combine(expressions, LogicalOperator.And);

        return createSelectQuery(findDescriptor().getNativeConnection(), TableReference.create(null, null, "sys_procedures").resolve(),
                procedureColumns, whereClause).fetch(Parameters.DEFAULTS);
    }

    /**
     * Same pattern again with four filters; parameterName is matched against the ColumnName column
     * of the procedure-parameter system table.
     */
    private ResultCursor getProcedureColumns(String catalogName, String schemaName,
                                    String procedureName, String parameterName) throws Exception {
        if(columnsCasing == 1) {
            catalogName = StringUtils.toUpper(catalogName);
            schemaName = StringUtils.toUpper(schemaName);
            procedureName = StringUtils.toUpper(procedureName);
            parameterName = StringUtils.toUpper(parameterName);
        } else {
            catalogName = StringUtils.toLower(catalogName);
            schemaName = StringUtils.toLower(schemaName);
            procedureName = StringUtils.toLower(procedureName);
            parameterName = StringUtils.toLower(parameterName);
        }

        // The Ordinal column gives each parameter's position within its procedure.
        ExpressionList procedureColumns = new ExpressionList();
        procedureColumns.add(new Expression("CatalogName"));
        procedureColumns.add(new Expression("SchemaName"));
        procedureColumns.add(new Expression("ProcedureName"));
        procedureColumns.add(new Expression("ColumnName"));
        procedureColumns.add(new Expression("Direction"));
        procedureColumns.add(new Expression("DataType"));
        procedureColumns.add(new Expression("DataTypeName"));
        procedureColumns.add(new Expression("Length"));
        procedureColumns.add(new Expression("NumericPrecision"));
        procedureColumns.add(new Expression("NumericScale"));
        procedureColumns.add(new Expression("IsNullable"));
        procedureColumns.add(new Expression("Description"));
        procedureColumns.add(new Expression("Ordinal"));

        ArrayList expressions = new ArrayList<>();
        if(!StringUtils.isEmpty(catalogName)) {
            expressions.add(ExpressionFactory.compare("CatalogName",
                    ComparisonOperator.LIKE, catalogName));
        }
        if(!StringUtils.isEmpty(schemaName)) {
            expressions.add(ExpressionFactory.compare("SchemaName",
                    ComparisonOperator.LIKE, schemaName));
        }
        if(!StringUtils.isEmpty(procedureName)) {
            expressions.add(ExpressionFactory.compare("ProcedureName",
                    ComparisonOperator.LIKE, procedureName));
        }
        // With every argument empty the filter list is empty, and the query covers all parameters
        // of all procedures.
        if(!StringUtils.isEmpty(parameterName)) {
            expressions.add(ExpressionFactory.compare("ColumnName",
                    ComparisonOperator.LIKE, parameterName));
        }
        Operand whereClause = ExpressionFactory.combine(expressions, LogicalOperator.And);

        // The result is bound with default parameters, like the other two catalog queries.
        return createSelectQuery(findDescriptor().getNativeConnection(), TableReference.create(null, null, "sys_procedureparameters").resolve(),
                procedureColumns, whereClause).fetch(Parameters.DEFAULTS);
    }

    /**
     * Writes a text form of source into box and returns true on success; a String passes through
     * unchanged, a date-like value is formatted according to sqlType, and anything else leaves box
     * null and returns false.
     */
    private boolean formatValue(Object source, int sqlType, Locale locale, ValueHolder<String> box) {

        // Clearing first means every failing path leaves null in box, never a value from an
        // earlier call.
        box.value = null;

        // Strings take precedence over sqlType, so a String for a date column is returned as is,
        // without parsing.
        if(source instanceof String) {
            box.value = (String)source;
            return true;
        }

        // CalendarDate is turned into a java.util.Date so it reaches the same formatting branch as
        // plain dates.
        if(source instanceof CalendarDate) {
            source = ((CalendarDate) source).toDate();
        }

        SimpleDateFormat dateFormat;

        try {

            if(source instanceof Date) {

                // Going through Timestamp exposes getNanos, which is non-zero here only when the
                // millisecond part is non-zero, so it decides whether milliseconds are printed.
                Timestamp ts = new Timestamp(((Date)source).getTime());

                // 9/91: date types, 10/92: time types, anything else: timestamp
                if(sqlType == 9 || sqlType == 91) {
                    dateFormat = new SimpleDateFormat("yyyy-MM-dd", locale);
                    box.value = dateFormat.format(ts);
                } else if(sqlType == 10 || sqlType == 92) {
                    // For example a value at 12:30:05.250 gives "12:30:05.250", while 12:30:05.000
                    // gives "12:30:05".
                    if(ts.getNanos() > 0) {
                        dateFormat = new SimpleDateFormat("HH:mm:ss.SSS", locale);
                        box.value = dateFormat.format(ts);
                    } else {
                        dateFormat = new SimpleDateFormat("HH:mm:ss", locale);
                        box.value = dateFormat.format(ts);
                    }
                } else {
                    if(ts.getNanos() > 0) {
                        dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", locale);
                        box.value = dateFormat.format(ts);
                    } else {
                        dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", locale);
                        box.value = dateFormat.format(ts);
                    }
                }
            }

            // Types other than String and Date fall through with box still null, so this returns
            // false for them.
            return box.value != null;

        } catch (Exception ignored) {}

        // Reached only when creating or running a formatter throws; the result is then treated
        // like an unsupported type.
        box.value = null;

        return false;
    }

    /**
     * Decodes column colNumber for row rowNumber into box.value and returns null on success, or an
     * SqlResult for errors and unknown types; message, when not null, collects a "ReadMemory:"
     * trace of each value read.
     */
    private SqlResult readColumn(int colNumber, int colType, int rowNumber, long bufLen, long bufOffset, ByteBuffer buffer, long bufLatterOffset, long indByteSize, StringBuffer message, ValueHolder<Object> box) {

        // Both descriptors must have a record for the column; if either lacks one, box is set to
        // null and null is returned, which looks the same as a successful read of a null value.
        ResultColumn appColumn = appRowDescriptor.getRecord(colNumber, false);
        ResultColumn paramColumn = rowDescriptor.getRecord(colNumber, false);
        if(appColumn == null || paramColumn == null) {
            box.value = null;
            return null;
        }

        // An indicator of 0 with no column data becomes -3; an indicator of -1 produces a null
        // value and stops before any buffer is read.
        if(indByteSize == 0) {
            if(appColumn.getData() == null) {
                // SQL_NTS
                indByteSize = -3L;
            }
        } else if(indByteSize == -1L) {
            // SQL_NULL_DATA
            box.value = null;
            if(message != null) {
                message.append("ReadMemory: <NULL>, ");
            }
            return null;
        }

        // For a row marked null the read is switched to the parameter record's buffer at offset 0,
        // with its size as the length; zero strides make every row read from the start of that
        // copy, and without a buffer the sentinel result is returned and box is left untouched.
        if(appColumn.isNullValue(rowNumber)) {
            if(paramColumn.buffer == null) {
                return OdbcConstants.SENTINEL_99;
            }
            buffer = ByteBuffer.wrap(paramColumn.buffer.toByteArray());
            indByteSize = paramColumn.buffer.size();
            bufOffset = 0;
            bufLen = 0;
            bufLatterOffset = 0;
        }

        // ret stays null unless a branch catches an exception or the type code is unknown, so null
        // is the success result.
        SqlResult ret = null;
        BufferRecordReader rb = byteReader;

        switch (appColumn.typeCode) {

            // Each fixed-width case finds its slot as bufOffset + rowNumber * stride, where stride
            // is bufLen if non-zero and otherwise the type's own width; for example row 3 of an
            // int column with bufLen 0 is read at bufOffset + 12.
            case -7:

                // Bit values are one byte wide when no stride is given.
                byte b = rb.readBoolean(buffer, (int)(bufOffset + (rowNumber * (bufLen == 0 ? 1 : bufLen))));
                if(treatReturnedIntegersAsBoolean) {
                    box.value = b != 0;
                } else {
                    box.value = b;
                }
                if(message != null) {
                    message.append(formatMessage("ReadMemory: {0} (SQL_C_BIT), ", box.value));
                }

                break;

            // The code groups these type codes with the single-byte read, so all of them are
            // decoded as one byte.
            case -6:
            case -26:
            case -28:
                box.value = rb.readByte(buffer, (int)(bufOffset + (rowNumber * (bufLen == 0 ? 1 : bufLen))));
                if(message != null) {
                    message.append(formatMessage("ReadMemory: {0} (SQL_C_TINYINT), ", (Byte)box.value));
                }
                break;
            // Float reads a 4-byte slot and double an 8-byte slot when bufLen is 0.
            case 7:
                box.value = rb.readFloat(buffer, (int)(bufOffset + (rowNumber * (bufLen == 0 ? 4 : bufLen))));
                if(message != null) {
                    message.append(formatMessage("ReadMemory: {0} (SQL_C_FLOAT), ", (Float)box.value));
                }
                break;
            case 8:
                box.value = rb.readDouble(buffer, (int)(bufOffset + (rowNumber * (bufLen == 0 ? 8 : bufLen))));
                if(message != null) {
                    message.append(formatMessage("ReadMemory: {0} (SQL_C_DOUBLE), ", (Double)box.value));
                }
                break;
            case 5:
            case -15:
            case -17:
                box.value = rb.readShort(buffer, (int)(bufOffset + (rowNumber * (bufLen == 0 ? 2 : bufLen))));
                if(message != null) {
                    message.append(formatMessage("ReadMemory: {0} (SQL_C_SHORT), ", (Short)box.value));
                }
                break;
            case 4:
            case -16:
            case -18:
                box.value = rb.readInt(buffer, (int)(bufOffset + (rowNumber * (bufLen == 0 ? 4 : bufLen))));
                if(message != null) {
                    message.append(formatMessage("ReadMemory: {0} (SQL_C_LONG), ", (Integer)box.value));
                }
                break;
            case -25:
            case -27:
                box.value = rb.readLong(buffer, (int)(bufOffset + (rowNumber * (bufLen == 0 ? 8 : bufLen))));
                if(message != null) {
                    message.append(formatMessage("ReadMemory: {0} (SQL_C_SBIGINT), ", (Long)box.value));
                }
                break;
            case 1:
                try {
                    // the slot holds a pointer to a block: 8-byte length followed by the data
                    if(-99L == indByteSize) {
                        // The 8-byte slot is read as a native long and used as the address of the
                        // block.
                        long pointer = Codec.readNativeLong(buffer, (int) (bufOffset + (rowNumber * (bufLen == 0 ? 8 : bufLen))));
                        // The block at that address is wrapped as a direct buffer, so the string
                        // is read in place from that memory rather than from the passed buffer.
                        ByteBuffer arrayByteBuffer = jniEnv.NewDirectByteBuffer(pointer);

                        // The length is taken from the block's first 8 bytes and the text starts
                        // right after them, at offset 8.
                        long length = Codec.readNativeLong(arrayByteBuffer, 0);

                        box.value = rb.readStringPrimary(arrayByteBuffer, 8, (int) length);
                    } else {
                        // In the inline case the row stride falls back to bufLatterOffset when
                        // bufLen is 0, and indByteSize is passed as the length.
                        box.value = rb.readStringPrimary(buffer, (int) (bufOffset + (rowNumber * (bufLen == 0 ? bufLatterOffset : bufLen))), (int)indByteSize);
                    }
                    if (message != null) {
                        message.append(formatMessage("ReadMemory: {0} (SQL_C_CHAR), ", box.value));
                    }
                } catch (Exception ex) {
                    // Any failure in pointer handling or decoding is reported as a general error
                    // carrying the exception text; box may still hold a value from before the
                    // failure.
                    ret = OdbcConstants.GENERAL_ERROR.withMessage(ex.toString());
                }
                break;
            // Wide-character columns use the same two layouts as the character case but decode
            // with readStringFallback.
            case -8:
                try {
                    if(-99L == indByteSize) {
                        long pointer = Codec.readNativeLong(buffer, (int) (bufOffset + (rowNumber * (bufLen == 0 ? 8 : bufLen))));
                        ByteBuffer arrayByteBuffer = jniEnv.NewDirectByteBuffer(pointer);

                        long length = Codec.readNativeLong(arrayByteBuffer, 0);

                        box.value = rb.readStringFallback(arrayByteBuffer, 8, (int) length);
                    } else {
                        box.value = rb.readStringFallback(buffer, (int) (bufOffset + (rowNumber * (bufLen == 0 ? bufLatterOffset : bufLen))), (int) indByteSize);
                    }
                    if (message != null) {
                        message.append(formatMessage("ReadMemory: {0} (SQL_C_WCHAR), ", box.value));
                    }
                } catch (Exception ex) {
                    ret = OdbcConstants.GENERAL_ERROR.withMessage(ex.toString());
                }
                break;
            // Binary columns use the same two layouts and give a byte array; the trace prints it
            // in hex.
            case -2:
                try {
                    if(-99L == indByteSize) {
                        long pointer = Codec.readNativeLong(buffer, (int) (bufOffset + (rowNumber * (bufLen == 0 ? 8 : bufLen))));
                        ByteBuffer arrayByteBuffer = jniEnv.NewDirectByteBuffer(pointer);

                        long length = Codec.readNativeLong(arrayByteBuffer, 0);

                        box.value = rb.readBytes(arrayByteBuffer, 8, (int) length);
                    } else {
                        box.value = rb.readBytes(buffer, (int) (bufOffset + (rowNumber * (bufLen == 0 ? bufLatterOffset : bufLen))), (int) indByteSize);
                    }
                    if (message != null) {
                        byte[] toMess = (byte[])box.value;
                        message.append(formatMessage("ReadMemory: {0} (SQL_C_BINARY), ", ByteUtils.toHexString(toMess)));
                    }
                } catch (Exception ex) {
                    ret = OdbcConstants.GENERAL_ERROR.withMessage(ex.toString());
                }
                break;
            case 9:
            case 91:
                try {
                    // Dates default to a 6-byte slot; the decoded year, month and day become a
                    // CalendarDate with format 1.
                    DateValue sqlDate = rb.readDateValue(buffer, (int)(bufOffset + (rowNumber * (bufLen == 0 ? 6 : bufLen))));
                    CalendarDate calendarDate = new CalendarDate(sqlDate.year, sqlDate.month, sqlDate.day);
                    calendarDate.setFormat(1);
                    box.value = calendarDate;
                    if (message != null) {
                        message.append(formatMessage("ReadMemory: {0}-{1}-{2} (SQL_C_DATE), ", sqlDate.year, sqlDate.month, sqlDate.day));
                    }
                } catch (Exception ex) {
                    ret = OdbcConstants.GENERAL_ERROR.withMessage(ex.toString());
                }
                break;
            case 10:
            case 92:
                try {
                    // Time slots also default to 6 bytes.
                    ShortTripletRecord time = rb.readShortTripletRecord(buffer, (int)(bufOffset + (rowNumber * (bufLen == 0 ? 6 : bufLen))));
                    // During a metadata request the time is returned as a TimeValue with a zero
                    // fraction; otherwise it becomes a CalendarDate dated 1-1-1 with format 2.
                    if(inMetadataRequest) {
                        box.value = TimeValue.of(time.hour, time.minute, time.second, 0);
                    } else {
                        CalendarDate cd = new CalendarDate(1, 1, 1,
                                time.hour, time.minute, time.second);
                        cd.setFormat(2);
                        box.value = cd;
                    }
                    if (message != null) {
                        message.append(formatMessage("ReadMemory: {0}:{1}:{2} (SQL_C_TIME), ", time.hour, time.minute, time.second));
                    }
                } catch (Exception ex) {
                    ret = OdbcConstants.GENERAL_ERROR.withMessage(ex.toString());
                }
                break;
            case 11:
            case 93:
                try {
                    // Timestamps default to a 16-byte slot and become a CalendarDate with format
                    // 0.
                    SixShortRecord ts = rb.readSixShortRecord(buffer, (int)(bufOffset + (rowNumber * (bufLen == 0 ? 16 : bufLen))));
                    CalendarDate cd = new CalendarDate(ts.year, ts.month, ts.day,
                            ts.hour, ts.minute, ts.second);
                    // The stored fraction is divided by 100 before it is set, for example
                    // 123456700 becomes 1234567; the trace still prints the undivided value.
                    cd.setFraction((long) (ts.fraction / 100));
                    cd.setFormat(0);
                    box.value = cd;
                    if (message != null) {
                        message.append(formatMessage("ReadMemory: {0}-{1}-{2} {3}:{4}:{5}.{6} (SQL_C_TIMESTAMP), ", ts.year, ts.month, ts.day, ts.hour, ts.minute, ts.second, ts.fraction));
                    }
                } catch (Exception ex) {
                    ret = OdbcConstants.GENERAL_ERROR.withMessage(ex.toString());
                }
                break;
            case 16385:
                try {
                    // The extended time record defaults to a 12-byte slot and, unlike the plain
                    // time case, carries a fraction.
                    ShortsAndIntRecord tz = rb.readShortsAndIntRecord(buffer, (int)(bufOffset + (rowNumber * (bufLen == 0 ? 12 : bufLen))));

                    // In a metadata request the full fraction goes into the TimeValue; otherwise
                    // it is divided by 100 and set on a 1-1-1 CalendarDate with format 2.
                    if(inMetadataRequest) {
                        box.value = TimeValue.ofFraction(tz.hour, tz.minute, tz.second, tz.fraction);
                    } else {
                        CalendarDate zd = new CalendarDate(1, 1, 1,
                                tz.hour, tz.minute, tz.second);
                        zd.setFraction((long) (tz.fraction / 100));
                        zd.setFormat(2);
                        box.value = zd;
                    }
                    if (message != null) {
                        message.append(formatMessage("ReadMemory: {0}:{1}:{2}.{3} (SQL_C_TIME_EXT), ", tz.hour, tz.minute, tz.second, tz.fraction));
                    }
                } catch (Exception ex) {
                    ret = OdbcConstants.GENERAL_ERROR.withMessage(ex.toString());
                }
                break;
            case -11:

                try {
                    // GUID slots default to 16 bytes.
                    GuidValue fg = rb.readGuidValue(buffer, (int)(bufOffset + (rowNumber * (bufLen == 0 ? 16 : bufLen))));
                    StringBuilder sb = new StringBuilder();
                    // The text is built in five hyphen-separated groups: data1, data2, data3, the
                    // first two bytes of data4, then the remaining six bytes of data4.
                    sb.append(StringUtils.toHex(fg.data1, 8, true)).append("-").append(StringUtils.toHex(fg.data2, 4, true)).append("-").append(StringUtils.toHex(fg.data3, 4, true)).append("-");
                    sb.append(StringUtils.toHex(fg.data4[0], 2, true)).append(StringUtils.toHex(fg.data4[1], 2, true)).append("-").append(StringUtils.toHex(fg.data4[2], 2, true)).append(StringUtils.toHex(fg.data4[3], 2, true)).append(StringUtils.toHex(fg.data4[4], 2, true));
                    sb.append(StringUtils.toHex(fg.data4[5], 2, true)).append(StringUtils.toHex(fg.data4[6], 2, true)).append(StringUtils.toHex(fg.data4[7], 2, true));

                    box.value = sb.toString();
                    if (message != null) {
                        message.append(formatMessage("ReadMemory: {0} (SQL_C_GUID), ", box.value));
                    }
                } catch (Exception ex) {
                    ret = OdbcConstants.GENERAL_ERROR.withMessage(ex.toString());
                }
                break;
            case 2:
                try {
                    // Numeric slots default to 19 bytes; val holds the magnitude as little-endian
                    // bytes and sign holds the sign, with 1 meaning positive.
                    FlagRecord number = rb.readFlagRecord(buffer, (int)(bufOffset + (rowNumber * (bufLen == 0 ? 19 : bufLen))));

                    // Counts the zero bytes at the high end to see whether the magnitude needs
                    // more than 8 bytes.
                    int zeroInARow = 0;
                    for(int i = number.val.length - 1; i > -1; i--) {
                        if(number.val[i] == 0) {
                            zeroInARow += 1;
                        } else {
                            break;
                        }
                    }
                    // This requires the top 8 bytes to be zero and byte 7's high bit to be clear,
                    // so the low 8 bytes form a non-negative long.
                    if(zeroInARow >= 8 && (number.val[7] & 0x80) == 0) { // value fits in a long
                        // Builds the long by shifting each byte into place, for example bytes
                        // 0x39, 0x30 followed by zeros give 12345.
                        long v = 0;
                        for(int j = 0; j < number.val.length; j++) {
                            v = v + ((long)((0xFF & number.val[j] & 0xFFFFFFFFFFFFFFFFL)) << (8 * j));
                        }
                        // This path returns a double: 12345 with appColumn.signed of 2 gives
                        // 123.45, negated when sign is not 1, and it ends the case before any
                        // trace is written.
                        box.value = v / Math.pow(10, appColumn.signed) * (number.sign == 1 ? 1 : -1);
                        break;
                    }

                    // reverse the little-endian bytes for BigInteger
                    for (int ij = 0; ij < 8; ij++){
                        // Three XORs swap byte ij with byte 15 - ij, so after 8 steps the 16 bytes
                        // are in reverse order.
                        number.val[ij] = (byte)(number.val[ij] ^ number.val[15 - ij]);
                        number.val[15 - ij] = (byte)(number.val[ij] ^ number.val[15 - ij]);
                        number.val[ij] = (byte)(number.val[ij] ^ number.val[15 - ij]);
                    }

                    // BigInteger reads the now big-endian bytes as a two's-complement number.
                    BigInteger bi = new BigInteger(number.val);
                    // appColumn.signed becomes the BigDecimal scale, so an unscaled 12345 with
                    // scale 2 is 123.45.
                    BigDecimal decimal = new BigDecimal(bi, appColumn.signed);
                    // Unlike the long path, this one keeps exact precision as a BigDecimal.
                    box.value = number.sign == 1 ? decimal : decimal.negate();
                    if (message != null) {
                        message.append(formatMessage("ReadMemory: {0} (SQL_C_NUMERIC), ", box.value.toString()));
                    }
                } catch (Exception ex) {
                    ret = OdbcConstants.GENERAL_ERROR.withMessage(ex.toString());
                }
                break;
            // Type codes without a case return UNKNOWN_TYPE and leave box.value as it was on
            // entry.
            default:
                ret = OdbcConstants.UNKNOWN_TYPE;
                break;
        }

        // Callers must take the value from box and treat a non-null result as an error or special
        // status.
        return ret;
    }

/*
 * Reads and converts column values, turns values into byte arrays, and normalizes SQL text by
 * parsing it and formatting it again. It also maps a connection's last error to a status and
 * builds prepared SELECT queries from parts. The helpers share no state and work independently of
 * each other: boolean columns are coerced before any typed read, and query text is reformatted
 * only when it parses.
 */

    private ResultCursor _pending;
    private DatabricksConnection _conn;

    /**
     * The value s stays null unless the column's own type is 16. Any other column goes straight to
     * the typed read at the end. A null boolean returns null at once, without a second read.
     */
    private Object convertValue(final ResultCursor row, final int column, final int sqlType) throws Exception {
        // Boolean (type 16) columns are converted to 1/0 for the requested numeric target type.
        Object s = null;
        if (16 == row.getColumns()[column].getDataType()) {
            s = row.getValue(column, 16);
            if (s == null) {
                return null;
            }
        }
        // For example, true with sqlType 5 yields Short 1, and false with -5 yields Long 0. A
        // Boolean paired with a type not listed here falls through and is read a second time with
        // that type.
        if (s instanceof Boolean) {
            switch (sqlType) {
                case 2:
                case 3: {
                    return ((Boolean)s) ? 1.0 : 0.0;
                }
                case 6: {
                    return ((Boolean)s) ? 1.0f : 0.0f;
                }
                case 8: {
                    return ((Boolean)s) ? 1.0 : 0.0;
                }
                case 5: {
                    return ((Boolean)s) ? (short)1 : (short)0;
                }
                case 4: {
                    return ((Boolean)s) ? 1 : 0;
                }
                case -5: {
                    return ((Boolean)s) ? 1L : 0L;
                }
                case -6: {
                    return ((Boolean)s) ? (byte)1 : (byte)0;
                }
                case 16: {
                    return s;
                }
            }
        }
        return row.getValue(column, sqlType);
    }

    /**
     * Returns true only when binary.value was set from a byte array or a string. A byte array is
     * stored as the same reference. Every other case, including exceptions, clears the holder and
     * returns false.
     */
    private boolean toBinary(final Object obj, final int integer, final Locale locale, final ValueHolder<byte[]> binary) {
        Object lhsVal = obj;
        if (lhsVal instanceof byte[]) {
            binary.value = (byte[])(byte[])lhsVal;
            return true;
        }
        try {
            boolean isTemporal = lhsVal instanceof Timestamp || lhsVal instanceof Date || lhsVal instanceof CalendarDate;
            if (isTemporal) {
                final ValueHolder text = new ValueHolder<>();
                // If formatting fails, lhsVal stays a temporal object, so the String check below
                // fails and the method returns false.
                if (this.formatValue(lhsVal, integer, locale, text)) {
                    lhsVal = text.value;
                }
            }
            if (lhsVal instanceof String) {
                binary.value = ((String)lhsVal).getBytes(java.nio.charset.Charset.defaultCharset());
                return true;
            }
            binary.value = null;
            return false;
        }
        catch (Exception e) {
            binary.value = null;
            return false;
        }
    }

    /**
     * Null or empty text is returned unchanged. So is text whose parse yields no tree, which means
     * formatting applies only to input that parsed.
     */
    public static String formatQuery(final DatabricksConnection connHandle, String query, final SqlParseContext odbcOptions) throws Exception {
        if (StringUtils.isNullOrEmpty(query)) {
            return query;
        }
        // statements in escape syntax are passed through unchanged
        if (query.trim().startsWith("{")) {
            return query;
        }
        final Command parseTree = Sql.parseWithContext(query, odbcOptions).getNode();
        if (parseTree != null) {
            final SqlDialect formatter = SqlDialect.create(odbcOptions);
            // without options, quote identifiers with the configured quote characters
            if (odbcOptions == null) {
                final DialectRegistry handler = formatter.getEventHandler();
                final String openQuote = SqlConfig.instance.getStringOption(QuoteKey.IdentifierOpenQuote, "\"");
                final String closeQuote = SqlConfig.instance.getStringOption(QuoteKey.IdentifierCloseQuote, "\"");
                handler.setQuotePattern(String.valueOf(openQuote) + "%s" + closeQuote);
                formatter.setEventHandler(handler);
            }
            query = formatter.formatCommand(parseTree);
        }
        return query;
    }

    /**
     * Returns null when there is no last error. Otherwise it reports the error only if there is no
     * sql or the built row source has flag bit 0x4 set. For example, flags 5 reports it and flags
     * 3 does not.
     */
    private static SqlResult checkError(final DatabricksConnection connHandle, final Sql sql) {
        if (null == connHandle.getPendingError()) {
            return null;
        }
        Cursor cmd = null;
        if (sql != null) {
            try {
                cmd = connHandle.getNativeConnection().getFetcherFactory().createCursor(connHandle.getNativeConnection(), 1, sql.getQueryText());
            }
            catch (Exception e) {
                return OdbcConstants.GENERAL_ERROR.withMessage(e.toString());
            }
        }
        boolean report = cmd == null || (cmd.getFlags() & 0x4) > 0;
        if (cmd != null) {
            try {
                cmd.close();
            } catch (Exception e) {
            }
        }
        if (report) {
            return OdbcConstants.GENERAL_ERROR.withMessage(connHandle.getPendingError().getMessage());
        }
        return null;
    }

    private static DefaultQuery createSelectQuery(final ProviderSession settings, final TableReference indexExpr, final ExpressionList<Expression> expressionList, final Operand orderByClause) throws Exception {
        final QueryNode node = new QueryNode(null);
        node.setTable(indexExpr);
        node.setColumns(expressionList);
        node.where = orderByClause == null ? null : new WhereClause(orderByClause);
        final DefaultQuery query = new DefaultQuery(false);
        query.setSettings(settings);
        query.setSql(new Sql(null, node, StatementType.SELECT));
        // Settings and SQL are assigned before prepare runs, so the returned query is already
        // prepared.
        query.setKind(1);
        query.prepare();
        return query;
    }

/*
 * Copies one column value of the current source row into a caller-owned native buffer, picking a
 * fixed-width or variable-length write from the target type code, then stores the byte count (or
 * -1 for null) in an optional indicator slot. writeColumnValue fetches the value through
 * convertValue. When the boxed type is not the one a branch writes, it converts the value with
 * connectionContext, and an OffheapWriter kept on the column's ird descriptor writes the result.
 * Because that writer persists between calls, character and binary data longer than commandLength
 * can be drained over repeated calls: each call continues the pending copy, and NO_DATA comes back
 * once the writer reports completion. Every address is base plus rowOffset plus a per-row stride,
 * so one method serves both column-wise and row-wise layouts.
 */
/**
 * Statement handle whose locale and conversion context decide how column values are turned into
 * native buffer contents.
 */

  //---------------------------------------------------------------------

  //---------------------------------------------------------------------

  //---------------------------------------------------------------------
  //
  //  writeColumnValue()
  //
  //---------------------------------------------------------------------

  private SqlResult writeColumnValue(
      ResultCursor rowSource, 
      int columnNumber,
      int cType,
      int rowNumber,
      long structSize,
      long rowOffset,
      long targetValue,
      long commandLength,
      long indicatorValue,
      ResultColumn arrayBind,
      ResultColumn ird, 
      StringBuilder log)
  {
    // Validation runs before any writer is created or attached to ird, so a call rejected here
    // leaves no converter state behind for the column.
    if (null == rowSource)
      return OdbcConstants.INVALID_CURSOR_STATE;

    // Column numbers are 1-based, so the upper bound is inclusive.
    if ((columnNumber < 0) || (columnNumber > rowSource.getColumnCount()))
      return OdbcConstants.INVALID_DESCRIPTOR_INDEX_ALT;

    // Column 0 is refused with the same status as an out-of-range index.
    if (columnNumber == 0)
      return OdbcConstants.INVALID_DESCRIPTOR_INDEX_ALT;

    // A zero target address leaves nowhere to put the value, so nothing is written, not even the
    // indicator.
    if (0L == targetValue)
      return OdbcConstants.NULL_POINTER_USE;

    // These stay null unless the -99 branch below fills them from arrayBind; while both are null
    // the decimal branch never rounds.
    Short decimalDigits = null;
    Short scale         = null;

    // A writer already stored on ird means an earlier call for this column has begun a write, and
    // its state decides whether this call resumes or reports NO_DATA.
    OffheapWriter converter = ird.getConverter();
    
    // Turns the 1-based column number into the 0-based ordinal the row source reads; for example,
    // column 3 reads ordinal 2.
    int ordinal = columnNumber - 1;
    int targetType = cType;
    // -99 takes the target type from arrayBind, which also supplies the digit and scale limits
    // used by the decimal branch.
    if (targetType == -99)
    {
      targetType = arrayBind.typeCode;
      decimalDigits = arrayBind.getDecimalDigits();
      scale = arrayBind.signed;
    }
    else if (targetType == 99)
    {
      // 99 derives the target type from the column's own ird type code through
      // OdbcTypeMapper.checkPrecisionAndScale; the result is narrowed to short before it selects a
      // branch.
      targetType = (short)OdbcTypeMapper.checkPrecisionAndScale(
          2, ird.typeCode, 0);
    }
    
    boolean partialCopy;
    // First call for this column: build a writer whose text encoding matches the target type, so
    // string branches encode with the right character set.
    if (null == converter)
    {
      String encoding;
      if (OdbcTypeMapper.isNationalCharType(targetType))
      {
        // National character targets use the application encoding held by the descriptor found
        // from this handle.
        encoding = this.findDescriptor().getAppEncoding();
      }
      else if (OdbcTypeMapper.isCharType(targetType))
      {
        encoding = CharsetSpec.idToName(CharsetSpec.DEFAULT_ID);
      }
      else
      {
        // binary (guid, byte, bytea, bittype)
        encoding = "ASCII";
      }
      // Every branch writes through this object, so non-text targets still need one even though
      // only the string writes use the encoding.
      converter = new OffheapWriter(
          this.jniEnv, 
          encoding);

      // Storing the writer on ird is what lets a later call for the same column see isComplete or
      // isPartial and continue from there.
      ird.setConverter(converter);
      // A new writer has nothing pending, so this call always converts the value from the start.
      partialCopy = false;
    }
    else 
    {
      // Everything for this column has already been delivered; NO_DATA is returned without
      // touching the target or the indicator.
      if (converter.isComplete())
        return OdbcConstants.NO_DATA;

      // True while an earlier character or binary copy left bytes undelivered; only those two
      // branches read it.
      partialCopy = converter.isPartial();
    }

    // Value later stored in the indicator: a byte count on success, -1 to mark null, and 0 beside
    // a failure status.
    int dataLength;
    // Stays null on full success; branches put a warning or error status here before breaking out
    // of the switch.
    SqlResult result = null;

    // unsafe value reading is switched off
    final boolean rowSourceIsUnsafe = false;
    // Each case follows the same steps: fetch through convertValue, log, return -1 for null,
    // convert a wrong boxed type, then write at the row's address.
    switch (targetType)
    {
    // All three codes are written as a single byte, with convertValue asked for code -6.
    case -6: // targetBuffer[sourceRows].tinyint
    case -26:
    case -28:
      {
        Object value;
        try
        {
          // A failed fetch becomes GENERAL_ERROR carrying the exception text, with dataLength 0,
          // and break skips the write.
          value = this.convertValue(rowSource, ordinal, -6);
        }
        catch (Exception e)
        {
          dataLength = 0;
          result = OdbcConstants.GENERAL_ERROR.withMessage(e.toString());
          break;
        }

        // Logging happens only when the caller passed a builder; the null value is shown as
        // <NULL>.
        if (null != log)
          log.append(formatMessage("targetValue: {0}, ",
          value == null ? "<NULL>" : value.toString()));

        if (null == value)
        {
          // -1 is the null marker stored in the indicator; without an indicator address the call
          // ends in INDICATOR_REQUIRED below.
          dataLength = -1; // null
          break;
        }

        // A different boxed type is logged and then converted through connectionContext; if that
        // conversion throws, the case ends like a failed fetch.
        if (!(value instanceof Byte))
        {
          if (null != log)
            log.append("Internal error: data source doesn't return " + 
                "Byte value, ");

          try 
          {
            value = this.connectionContext.toByte(value, (byte)0);
          }
          catch (Exception e)
          {
            dataLength = 0;
            result = OdbcConstants.GENERAL_ERROR.withMessage(e.toString());
            break;
          }
        }

        // The address is targetValue + rowOffset + stride * rowNumber, with stride structSize for
        // row-wise binding or the element width otherwise; for example, base 4096, rowOffset 0,
        // structSize 0 and row 3 give 4096 + 1*3 = 4099, while structSize 24 gives 4096 + 72 =
        // 4168.
        dataLength = 1;
        converter.putByte(
            (byte)value,
            (targetValue + rowOffset) +
              (((structSize == 0) ? dataLength : structSize) * rowNumber)
            );
      } 
      break;
    // Wide and narrow character targets share one path; the encoding picked when the writer was
    // created decides how the string becomes bytes.
    case -8: // targetBuffer[sourceRows].wchar
    case 1:  // targetBuffer[sourceRows].char
      {
        Object value;
        // Resuming a truncated read: the next portion of the pending bytes, at most commandLength,
        // is copied without fetching the value again, and STRING_RIGHT_TRUNCATED repeats while the
        // writer stays partial.
        if (partialCopy)
        {
          // For column-wise binding the buffer length is the stride; for example, commandLength 64
          // and row 2 write at targetValue + rowOffset + 128.
          dataLength = converter.copyPending(
                (targetValue + rowOffset) +
                    (
                      ((structSize == 0) ? commandLength : structSize) * 
                          rowNumber
                    ),
                (int)commandLength);
          result = (converter.isPartial()) ? OdbcConstants.STRING_RIGHT_TRUNCATED : null;
          break;
        }

        if (rowSourceIsUnsafe)
        {
          UnsafeRowSource.ValueSlot slot = new UnsafeRowSource.ValueSlot();
          boolean success;
          try
          {
            success = ((UnsafeRowSource)rowSource).readInto(ordinal, slot);
          }
          catch (Exception e)
          {
            dataLength = 0;
            result = OdbcConstants.INVALID_DESCRIPTOR_INDEX_ALT.withMessage(e.toString());
            break;
          }

          if (!success)
          {
            dataLength = 0;
            result = OdbcConstants.INVALID_DESCRIPTOR_INDEX_ALT.withMessage("Unknown error in unsafe value reading.");
            break;
          }

          if (log != null)
          {
            if (slot == null)
            {
              log.append("targetValue: <NULL>, ");
            }
            else
            {
              log.append(formatMessage("targetValue: {0}, ",
                  SqlHandle.formatBuffer(
                      ByteBuffer.wrap(slot.bytes), 
                      slot.offset,
                      slot.length)));
            }
          }

          if (slot == null)
          {
            dataLength = -1; // null
            break;
          }

          try
          {
          dataLength = 0;
          result = (converter.isPartial()) ? OdbcConstants.STRING_RIGHT_TRUNCATED : null;
          }
          catch (Exception e)
          {
            dataLength = 0;
            result = OdbcConstants.GENERAL_ERROR.withMessage(e.toString());
          }
          break;
        }

        try 
        {
          // Without a locale, the text comes straight from convertValue with code 12.
          if (locale == null)
          {
            value = this.convertValue(
                rowSource, ordinal, 12);
          }
          else
          {
            ValueHolder result2 = new ValueHolder();

            // With a locale, formatValue gets the raw object and the column's source type code; if
            // it returns false, the locale-free convertValue path is used instead.
            if (formatValue(
                  rowSource.getValue(ordinal),
                  ird.typeCode,
                  locale,
                  result2))
            {
              value = result2.value;
            }
            else
            {
              value = this.convertValue(
                  rowSource, ordinal, 12);
            }
          }
        }
        catch (Exception e)
        {
          // Exceptions from either formatting route end the case with GENERAL_ERROR and no write.
          dataLength = 0;
          result = OdbcConstants.GENERAL_ERROR.withMessage(e.toString());
          break;
        }

        if (log != null)
          log.append(formatMessage("targetValue: {0}, ",
              value == null ? "<NULL>" : value.toString()));

        if (value == null)
        {
          dataLength = -1; // null
          break;
        }

        // Unlike the numeric branches, a non-String result is not converted; it fails the call
        // with GENERAL_ERROR.
        if (!(value instanceof String))
        {
          if (null != log)
            log.append("Internal error: data source doesn't return " + 
                          "String value, ");

          dataLength = 0;
          result = OdbcConstants.GENERAL_ERROR.withMessage(
              "Data source doesn't return String value.");
          break;
        }

        try
        {
        // putEncodedString writes at most commandLength bytes and returns the length stored in the
        // indicator; if the text did not fit, the writer stays partial, STRING_RIGHT_TRUNCATED is
        // returned, and the next call continues through copyPending.
        dataLength = converter.putEncodedString((String)value, 
            (targetValue + rowOffset) +
              (((structSize == 0) ? commandLength : structSize) * rowNumber),
          (int)commandLength);
        result = (converter.isPartial()) ? OdbcConstants.STRING_RIGHT_TRUNCATED : null;
        }
        catch (Exception e)
        {
          dataLength = 0;
          result = OdbcConstants.GENERAL_ERROR.withMessage(e.toString());
        }
      }
      break;
    // Three codes share the 2-byte short write, with convertValue asked for code 5.
    case -15: // targetBuffer[sourceRows].unsigned_short
    case -17:
    case 5:
      {
        Object value;
        try 
        {
          value = this.convertValue(rowSource, ordinal, 5);
        }
        catch (Exception e)
        {
          dataLength = 0;
          result = OdbcConstants.GENERAL_ERROR.withMessage(e.toString());
          break;
        }

        if (null != log)
          log.append(formatMessage("targetValue: {0}, ",
              value == null ? "<NULL>" : value.toString()));

        if (null == value)
        {
          dataLength = -1; // null
          break;
        }

        if (!(value instanceof Short))
        {
          if (null != log)
            log.append("Internal error: data source doesn't return " + 
                       "Short value, ");

          try 
          {
            // A failed conversion ends the case before anything is written, leaving dataLength 0.
            value = this.connectionContext.toShort(value, (short)0);
          }
          catch (Exception e)
          {
            dataLength = 0;
            result = OdbcConstants.GENERAL_ERROR.withMessage(e.toString());
            break;
          }
        }

        // With structSize 0 the stride is 2; for example, row 4 lands at targetValue + rowOffset +
        // 8.
        dataLength = 2; // sizeof(short)
        converter.putShort(
          ((Short)value).shortValue(),
          (targetValue + rowOffset) +
            (((structSize == 0) ? dataLength : structSize) * rowNumber)
            );
      }
      break;
    // Three codes share the 4-byte int write, with convertValue asked for code 4.
    case -16: // targetBuffer[sourceRows].unsigned_long
    case -18:
    case 4:
      {
        Object value;
        try 
        {
          value = this.convertValue(rowSource, ordinal, 4);
        }
        catch (Exception e)
        {
          dataLength = 0;
          result = OdbcConstants.GENERAL_ERROR.withMessage(e.toString());
          break;
        }

        if (null != log)
          log.append(formatMessage("targetValue: {0}, ",
              value == null ? "<NULL>" : value.toString()));

        if (null == value)
        {
          dataLength = -1; // null
          break;
        }

        if (!(value instanceof Integer))
        {
          if (null != log)
            log.append("Internal error: data source doesn't return " + 
                "Integer value, ");

          try 
          {
            value = this.connectionContext.toInt(value, 0);
          }
          catch (Exception e)
          {
            dataLength = 0;
            result = OdbcConstants.GENERAL_ERROR.withMessage(e.toString());
            break;
          }
        }

        // With structSize 0 the stride is 4; for example, row 5 lands at targetValue + rowOffset +
        // 20.
        dataLength = 4; // sizeof(int)
        converter.putInt(
          ((Integer)value).intValue(),
          (targetValue + rowOffset) +
            (((structSize == 0) ? dataLength : structSize) * rowNumber)
            );
      }
      break;
    // Both codes take the 8-byte long write, with convertValue asked for code -5.
    case -25: // targetBuffer[sourceRows].bigint
    case -27: 
      {
        Object value;
        try 
        {
          value = this.convertValue(rowSource, ordinal, -5);
        }
        catch (Exception e)
        {
          dataLength = 0;
          result = OdbcConstants.GENERAL_ERROR.withMessage(e.toString());
          break;
        }

        if (null != log)
          log.append(formatMessage("targetValue: {0}, ",
              value == null ? "<NULL>" : value.toString()));

        if (null == value)
        {
          dataLength = -1; // null
          break;
        }

        if (!(value instanceof Long))
        {
          if (null != log)
            log.append("Internal error: data source doesn't return " + 
                       "Long value, ");

          try 
          {
            value = this.connectionContext.toLong(value, 0L);
          }
          catch (Exception e)
          {
            dataLength = 0;
            result = OdbcConstants.GENERAL_ERROR.withMessage(e.toString());
            break;
          }
        }

        // With structSize 0 the stride is 8; for example, row 2 lands at targetValue + rowOffset +
        // 16.
        dataLength = 8; // sizeof(long)
        converter.putLong(
          ((Long)value).longValue(),
          (targetValue + rowOffset) +
            (((structSize == 0) ? dataLength : structSize) * rowNumber)
            );
      }
      break;
    // The bit target takes a Boolean from convertValue code 16 and writes it as one byte.
    case -7: // targetBuffer[sourceRows].bit
      {
        Object value;
        try 
        {
          value = this.convertValue(rowSource, ordinal, 16);
        }
        catch (Exception e)
        {
          dataLength = 0;
          result = OdbcConstants.GENERAL_ERROR.withMessage(e.toString());
          break;
        }

        if (null != log)
          log.append(formatMessage("targetValue: {0}, ",
              value == null ? "<NULL>" : value.toString()));

        if (null == value)
        {
          dataLength = -1; // null
          break;
        }

        if (!(value instanceof Boolean))
        {
          if (null != log)
            log.append("Internal error: data source doesn't return " + 
                       "bool value, ");

          try
          {
          value = this.connectionContext.toBoolean(value, false);
          }
          catch (Exception e)
          {
            dataLength = 0;
            result = OdbcConstants.GENERAL_ERROR.withMessage(e.toString());
            break;
          }
        }

        dataLength = 1;
        converter.putBoolean(
          ((Boolean)value).booleanValue(),
          (targetValue + rowOffset) +
            (((structSize == 0) ? dataLength : structSize) * rowNumber)
            );
      }
      break;
    // A GUID may arrive as a UUID, a 16-byte array or 36-character text; anything else goes
    // through toUuid before the shape checks below.
    case -11: // targetBuffer[sourceRows].guid
      {
        Object value;
        try 
        {
          value = this.convertValue(rowSource, ordinal, 66647); // GUID
        }
        catch (Exception e)
        {
          dataLength = 0;
          result = OdbcConstants.GENERAL_ERROR.withMessage(e.toString());
          break;
        }
        
        // Byte arrays are logged as hex, since their toString would not show their contents.
        if (null != log)
          log.append(formatMessage("targetValue: {0}, ",
              value instanceof byte[] ? 
                ByteUtils.toHexString((byte[])value) :
                value == null ? "<NULL>" : value.toString()));

        if (null == value)
        {
          dataLength = -1; // null
          break;
        }

        if (!(value instanceof UUID) &&
            !(value instanceof byte[]) && 
            !(value instanceof String))
        {
          if (null != log)
            log.append
              ("Internal error: data source doesn't return GUID value, ");

          try 
          {
            value = this.connectionContext.toUuid(value);
          }
          catch (Exception e)
          {
            dataLength = 0;
            result = OdbcConstants.GENERAL_ERROR.withMessage(e.toString());
            break;
          }
        }

        // Each of the three forms uses a fixed 16-byte stride when structSize is 0, matching
        // dataLength.
        if (value instanceof UUID)
        {
          converter.putUuid(
            (UUID) value,
            (targetValue + rowOffset) +
              (((structSize == 0) ? 
                 16 : structSize) * rowNumber)
          );
        }
        else if (value instanceof byte[])
        {
          // Only exactly 16 bytes are accepted; a 15- or 17-byte array fails with its hex form in
          // the message, and nothing is written.
          if (((byte[])value).length != 16)
          {
            dataLength = 0;
            result = OdbcConstants.GENERAL_ERROR.withMessage
              (StringUtils.format("Unable to cast [{0}] to a GUID.", 
              false, new Object[] 
                { ByteUtils.toHexString((byte[])value)}));
            break;
          }

            converter.putUuidBytes((byte[])value,
            (targetValue + rowOffset) +
              (((structSize == 0) ? 
                 16 : structSize) * rowNumber)
          );
        }
        else
        {
          // Only the length is checked here; problems with the text's content surface from
          // putUuidText and are caught below.
          if (((String)value).length() != 36)
          {
            dataLength = 0;
            result = OdbcConstants.GENERAL_ERROR.withMessage
              (StringUtils.format("Unable to cast [{0}] to a GUID.", 
              false, new Object[] { value.toString() }));
            break;
          }

          try 
          {
            converter.putUuidText((String)value,
              (targetValue + rowOffset) +
                (((structSize == 0) ? 
                   16 : structSize) * rowNumber)
            );
          }
          catch (Exception e)
          {
            dataLength = 0;
            result = OdbcConstants.GENERAL_ERROR.withMessage(e.toString());
            break;
          }
        }

        // Set only after a successful write; every failure path above breaks out with dataLength
        // 0.
        dataLength = 16; // sizeof(SQLGUID)
      }
      break;
    // Binary data follows the same resumable pattern as character data, delivered in portions of
    // at most commandLength bytes.
    case -2: // targetBuffer[sourceRows].binary
      {
        Object value;
        if (partialCopy)
        {
          // Stride is commandLength for column-wise binding, as in the character branch.
          dataLength = converter.copyPending(
                (targetValue + rowOffset) +
                    (
                      ((structSize == 0) ? commandLength : structSize) * 
                          rowNumber
                    ),
                (int)commandLength);
          result = (converter.isPartial()) ? OdbcConstants.STRING_RIGHT_TRUNCATED : null;
          break;
        }

        try 
        {
          final ValueHolder result2 = new ValueHolder();

          // toBinary is tried first with the raw object, the column's source type code and the
          // locale; when it returns false, convertValue with code -2 supplies the bytes.
          if (toBinary(
                rowSource.getValue(ordinal),
                ird.typeCode,
                locale,
                result2))
          {
            value = result2.value;
          }
          else
          {
            value = this.convertValue(
                rowSource, ordinal, -2);
          }
        }
        catch (Exception e)
        {
          dataLength = 0;
          result = OdbcConstants.GENERAL_ERROR.withMessage(e.toString());
          break;
        }

        // Byte arrays are logged in full through formatBuffer; any other object falls back to its
        // toString.
        if (log != null)
        {
          if (value == null)
            log.append("targetValue: <NULL>");
          else if (value instanceof byte[])
            log.append(formatMessage("targetValue: {0}, ",
                SqlHandle.formatBuffer(ByteBuffer.wrap((byte[])value), 
                0, ((byte[])value).length)));
          else
            log.append(formatMessage("targetValue: {0}, ",
              value.toString()));
        }

        if (value == null)
        {
          dataLength = -1; // null
          break;
        }

        // A non-byte[] result is not converted; it fails with GENERAL_ERROR and no write.
        if (!(value instanceof byte[]))
        {
          if (null != log)
            log.append("Internal error: data source doesn't return " + 
                          "byte[] value, ");

          dataLength = 0;
          result = OdbcConstants.GENERAL_ERROR.withMessage(
              "Data source doesn't return byte[] value.");
          break;
        }

        try
        {
        // putByteArray writes at most commandLength bytes; for example, a 100-byte value with
        // commandLength 40 writes the first 40, returns STRING_RIGHT_TRUNCATED, and later calls
        // continue through copyPending while the writer reports partial.
        dataLength = converter.putByteArray(
            (byte[])value,
            (targetValue + rowOffset) +
              (((structSize == 0) ? commandLength : structSize) * rowNumber),
          (int)commandLength);
        result = (converter.isPartial()) ? OdbcConstants.STRING_RIGHT_TRUNCATED : null;
        }
        catch (Exception e)
        {
          dataLength = 0;
          result = OdbcConstants.GENERAL_ERROR.withMessage(e.toString());
        }
      }
      break;
    // Numeric values are fetched as BigDecimal and may be rounded to the limits taken from
    // arrayBind before the write.
    case 2: // targetBuffer[sourceRows].decimal
      {
        Object value;
        try 
        {
          value = this.convertValue(rowSource, ordinal, 2);
        }
        catch (Exception e)
        {
          dataLength = 0;
          result = OdbcConstants.GENERAL_ERROR.withMessage(e.toString());
          break;
        }

        if (null != log)
          log.append(formatMessage("targetValue: {0}, ",
              value == null ? "<NULL>" : value.toString()));

        if (null == value)
        {
          dataLength = -1; // null
          break;
        }

        // A non-BigDecimal result goes through toBigDecimal; a thrown exception ends the case
        // without a write.
        if (!(value instanceof BigDecimal))
        {
          if (null != log)
            log.append("Internal error: data source doesn't return " + 
                          "Decimal value, ");

          try 
          {
            value = this.connectionContext.toBigDecimal(
                value, (BigDecimal)null); 
          }
          catch (Exception e)
          {
            dataLength = 0;
            result = OdbcConstants.GENERAL_ERROR.withMessage(e.toString());
            break;
          }
        }

        BigDecimal number = (BigDecimal)value;
        BigDecimal rounded = number;
        // Rounding happens only when limits were supplied and the value exceeds one of them; for
        // example, 123.456 has precision 6 and scale 3, so decimalDigits 5 or scale 2 triggers it.
        if ((decimalDigits != null && 
                decimalDigits.shortValue() < number.precision()) || 
            (scale != null && 
                scale.shortValue() < number.scale()))
        {
          // DecimalRounder gets the unscaled digits of the magnitude (123456 for -123.456), the
          // negated scale of the value and the sign, and rounds to the scale limit.
          DecimalRounder d = new DecimalRounder(
              number.abs().unscaledValue().toString(),
              -number.scale(),
              number.signum() >= 0);
          rounded = d.withScale(scale.shortValue());
          // The truncation status is set only if rounding dropped fraction digits; the rounded
          // value is still written below either way.
          if (rounded.scale() < number.scale())
            result = OdbcConstants.FRACTIONAL_TRUNCATION;
        }
        // 19 bytes per value, also used as the stride when structSize is 0.
        dataLength = 19; // sizeof(SQL_NUMERIC_STRUCT)
        converter.putDecimal(
          rounded,
          (targetValue + rowOffset) +
            (((structSize == 0) ? dataLength : structSize) * rowNumber)
            );
      } 
      break;
    // The real target asks convertValue for code 6, needs a Float, and writes 4 bytes.
    case 7: // targetBuffer[sourceRows].real
      {
        Object value;
        try 
        {
          value = this.convertValue(rowSource, ordinal, 6);
        }
        catch (Exception e)
        {
          dataLength = 0;
          result = OdbcConstants.GENERAL_ERROR.withMessage(e.toString());
          break;
        }

        if (null != log)
          log.append(formatMessage("targetValue: {0}, ",
              value == null ? "<NULL>" : value.toString()));

        if (null == value)
        {
          dataLength = -1; // null
          break;
        }

        if (!(value instanceof Float))
        {
          if (null != log)
            log.append("Internal error: data source doesn't return " + 
                          "Float value, ");

          try 
          {
            // A failed conversion ends the case before anything is written.
            value = this.connectionContext.toFloat(value, 0.0f);
          }
          catch (Exception e)
          {
            dataLength = 0;
            result = OdbcConstants.GENERAL_ERROR.withMessage(e.toString());
            break;
          }
        }

        dataLength = 4; // sizeof(float)
        converter.putFloat(
          ((Float)value).floatValue(),
          (targetValue + rowOffset) +
            (((structSize == 0) ? dataLength : structSize) * rowNumber)
            );
      } 
      break;
    // The double target asks convertValue for code 8, needs a Double, and writes 8 bytes.
    case 8: // targetBuffer[sourceRows].double
      {
        Object value;
        try 
        {
          value = this.convertValue(rowSource, ordinal, 8);
        }
        catch (Exception e)
        {
          dataLength = 0;
          result = OdbcConstants.GENERAL_ERROR.withMessage(e.toString());
          break;
        }

        if (null != log)
          log.append(formatMessage("targetValue: {0}, ",
              value == null ? "<NULL>" : value.toString()));

        if (null == value)
        {
          dataLength = -1; // null
          break;
        }

        if (!(value instanceof Double))
        {
          if (null != log)
            log.append("Internal error: data source doesn't return " + 
                          "Double value, ");

          try 
          {
            value = this.connectionContext.toDouble(
              value, 0.0); 
          }
          catch (Exception e)
          {
            dataLength = 0;
            result = OdbcConstants.GENERAL_ERROR.withMessage(e.toString());
            break;
          }
        }

        dataLength = 8; // sizeof(double)
        converter.putDouble(
          ((Double)value).doubleValue(),
          (targetValue + rowOffset) +
            (((structSize == 0) ? dataLength : structSize) * rowNumber)
            );
      } 
      break;
    // Both codes write three shorts (year, month, day), 6 bytes per row.
    case 9: // targetBuffer[sourceRows].date / targetBuffer[sourceRows].type_date
    case 91:
      {
        Object value;
        try 
        {
          value = this.convertValue(rowSource, ordinal, 91);
        }
        catch (Exception e)
        {
          dataLength = 0;
          result = OdbcConstants.GENERAL_ERROR.withMessage(e.toString());
          break;
        }

        if (null != log)
          log.append(formatMessage("targetValue: {0}, ",
              value == null ? "<NULL>" : value.toString()));

        if (null == value)
        {
          dataLength = -1; // null
          break;
        }

        // Values that are neither Date type nor CalendarDate go through toValueTuple before the
        // fields are read.
        if (!(value instanceof java.sql.Date) &&
            !(value instanceof java.util.Date) &&
            !(value instanceof CalendarDate))
        {
          if (null != log)
            log.append("Internal error: data source doesn't return " + 
                          "Date value, ");

          try 
          {
            value = this.connectionContext.toValueTuple(
                value, (CalendarDate) null);
          }
          catch (Exception e)
          {
            dataLength = 0;
            result = OdbcConstants.GENERAL_ERROR.withMessage(e.toString());
            break;
          }
        }

        short year, month, day;

        // java.util.Date.getYear counts from 1900 and getMonth from 0, so +1900 and +1 are added;
        // for example, getYear 95 and getMonth 0 give year 1995 and month 1.
        if (value instanceof java.sql.Date)
        {
          java.sql.Date date = (java.sql.Date) value;

          year  = (short)(date.getYear() + 1900);
          month = (short)(date.getMonth() + 1);
          day   = (short) date.getDate();
        }
        else if (value instanceof java.util.Date)
        {
          java.util.Date utilDate = (java.util.Date) value;

          year  = (short)(utilDate.getYear() + 1900);
          month = (short)(utilDate.getMonth() + 1);
          day   = (short) utilDate.getDate();
        }
        else
        {
          // CalendarDate fields are used as returned, without the offsets applied to the Date
          // types.
          CalendarDate datetime = (CalendarDate) value;

          year  = (short) datetime.getYear();
          month = (short) datetime.getMonth();
          day   = (short) datetime.getDay();
        }

        dataLength = 6; // sizeof(SQL_DATE_STRUCT)
        converter.putShortTripleAlt(
          year, month, day,
          (targetValue + rowOffset) +
            (((structSize == 0) ? dataLength : structSize) * rowNumber)
            );
      } 
      break;
    // Both codes write three shorts (hours, minutes, seconds), 6 bytes per row; fractions of a
    // second are dropped here.
    case 10: // targetBuffer[sourceRows].time / targetBuffer[sourceRows].type_time
    case 92:
      {
        Object value;
        try 
        {
          value = this.convertValue(rowSource, ordinal, 92);
        }
        catch (Exception e)
        {
          dataLength = 0;
          result = OdbcConstants.GENERAL_ERROR.withMessage(e.toString());
          break;
        }

        if (null != log)
          log.append(formatMessage("targetValue: {0}, ",
              value == null ? "<NULL>" : value.toString()));

        if (null == value)
        {
          dataLength = -1; // null
          break;
        }

        if (!(value instanceof java.sql.Time) &&
            !(value instanceof java.util.Date) &&
            !(value instanceof TimeValue) &&
            !(value instanceof CalendarDate))
        {
          if (null != log)
            log.append("Internal error: data source doesn't return " + 
                          "Time value, ");

          try 
          {
            value = this.connectionContext.toValueTuple(
                value, (CalendarDate) null);
          }
          catch (Exception e)
          {
            dataLength = 0;
            result = OdbcConstants.GENERAL_ERROR.withMessage(e.toString());
            break;
          }
        }

        short hours, minutes, seconds;

        // java.sql.Time is tested before its superclass java.util.Date, though both extract the
        // same three fields.
        if (value instanceof java.sql.Time)
        {
          java.sql.Time time = (java.sql.Time) value;

          hours    = (short)time.getHours();
          minutes  = (short)time.getMinutes();
          seconds  = (short)time.getSeconds();
        }
        else if (value instanceof java.util.Date)
        {
          java.util.Date utilDate = (java.util.Date) value;

          hours    = (short)utilDate.getHours();
          minutes  = (short)utilDate.getMinutes();
          seconds  = (short)utilDate.getSeconds();
        }
        else if (value instanceof TimeValue)
        {
          TimeValue time = (TimeValue) value;

          hours    = (short)time.getHours();
          minutes  = (short)time.getMinutes();
          seconds  = (short)time.getSeconds();
        }
        else
        {
          CalendarDate datetime = (CalendarDate) value;

          hours    = (short)datetime.getHour();
          minutes  = (short)datetime.getMinute();
          seconds  = (short)datetime.getSecond();
        }

        dataLength = 6; // sizeof(SQL_TIME_STRUCT)
        converter.putShortTriple(
          hours, minutes, seconds,
          (targetValue + rowOffset) +
            (((structSize == 0) ? dataLength : structSize) * rowNumber)
            );
      } 
      break;
    // Both codes write six shorts and an int of nanoseconds, 16 bytes per row.
    case 11: // targetBuffer[sourceRows].timestamp / targetBuffer[sourceRows].type_timestamp
    case 93:
      {
        Object value;
        try 
        {
          value = this.convertValue(rowSource, ordinal, 93);
        }
        catch (Exception e)
        {
          dataLength = 0;
          result = OdbcConstants.GENERAL_ERROR.withMessage(e.toString());
          break;
        }

        if (null != log)
          log.append(formatMessage("targetValue: {0}, ",
              value == null ? "<NULL>" : value.toString()));

        if (null == value)
        {
          dataLength = -1; // null
          break;
        }

        if (!(value instanceof java.sql.Timestamp) &&
            !(value instanceof java.util.Date) &&
            !(value instanceof CalendarDate))
        {
          if (null != log)
            log.append("Internal error: data source doesn't return " + 
                          "Timestamp value, ");

          try 
          {
            value = this.connectionContext.toValueTuple(
                value, (CalendarDate) null);
          }
          catch (Exception e)
          {
            dataLength = 0;
            result = OdbcConstants.GENERAL_ERROR.withMessage(e.toString());
            break;
          }
        }

        short year, month, day, hours, minutes, seconds;
        int nanos = 0;

        // Timestamp is a java.util.Date subclass, so it is tested first; its getNanos keeps full
        // nanosecond precision, while the tick path below yields multiples of 100.
        if (value instanceof java.sql.Timestamp)
        {
          Timestamp timestamp = (Timestamp) value;

          year    = (short)(timestamp.getYear() + 1900);
          month   = (short)(timestamp.getMonth() + 1);
          day     = (short) timestamp.getDate();
          hours   = (short) timestamp.getHours();
          minutes = (short) timestamp.getMinutes();
          seconds = (short) timestamp.getSeconds();
          nanos   = (int)   timestamp.getNanos();
        }
        else if (value instanceof java.util.Date)
        {
          // A plain Date is wrapped in a CalendarDate so both the fields and the tick count come
          // from one object.
          CalendarDate datetime = new CalendarDate((java.util.Date)value);

          year     = (short)datetime.getYear();
          month    = (short)datetime.getMonth();
          day      = (short)datetime.getDay();
          hours    = (short)datetime.getHour();
          minutes  = (short)datetime.getMinute();
          seconds  = (short)datetime.getSecond();

          // Java's % keeps the sign of a negative dividend, so a negative tick count would give
          // negative nanos; the year is shifted by 1970 minus its value first, and because the
          // fields were already read, only nanos use the shifted instance.
          if (datetime.getTicks() < 0)
            datetime.adjustYear(1970 - datetime.getYear());

          // For example, a tick remainder of 1,234,567 gives 123,456,700 nanoseconds; everything
          // at or above the modulus drops out.
          nanos =  (int)((datetime.getTicks() % 10000000L) * 
              100L);
        }
        else
        {
          CalendarDate datetime = (CalendarDate) value;

          year     = (short)datetime.getYear();
          month    = (short)datetime.getMonth();
          day      = (short)datetime.getDay();
          hours    = (short)datetime.getHour();
          minutes  = (short)datetime.getMinute();
          seconds  = (short)datetime.getSecond();

          if (datetime.getTicks() < 0)
          {
            // A new CalendarDate is built from the ticks so adjustYear acts on it instead of on
            // value.
            datetime = new CalendarDate(datetime.getTicks());
            datetime.adjustYear(1970 - datetime.getYear());
          }

          nanos =  (int)((datetime.getTicks() % 10000000L) * 
              100L);
        }

        dataLength = 16; // sizeof(SQL_TIMESTAMP_STRUCT)
        converter.putShortSextetWithInt(
          year, month, day, hours, minutes, seconds, nanos,
          (targetValue + rowOffset) +
            (((structSize == 0) ? dataLength : structSize) * rowNumber)
            );
      } 
      break;
    // Time with fraction: hours, minutes and seconds plus an int of nanoseconds, fetched with
    // convertValue code 92.
    case 16385: // targetBuffer[sourceRows].time with fraction
      {
        Object value;
        try 
        {
          value = this.convertValue(rowSource, ordinal, 92);
        }
        catch (Exception e)
        {
          dataLength = 0;
          result = OdbcConstants.GENERAL_ERROR.withMessage(e.toString());
          break;
        }

        if (null != log)
          log.append(formatMessage("targetValue: {0}, ",
              value == null ? "<NULL>" : value.toString()));

        if (null == value)
        {
          dataLength = -1; // null
          break;
        }

        if (!(value instanceof java.sql.Time) &&
            !(value instanceof java.util.Date) &&
            !(value instanceof TimeValue) &&
            !(value instanceof CalendarDate))
        {
          if (null != log)
            log.append("Internal error: data source doesn't return " + 
                          "Time value, ");

          try 
          {
            value = this.connectionContext.toValueTuple(
                value, (CalendarDate) null);
          }
          catch (Exception e)
          {
            dataLength = 0;
            result = OdbcConstants.GENERAL_ERROR.withMessage(e.toString());
            break;
          }
        }

        short hours, minutes, seconds;
        int nanos = 0;

        // java.sql.Time goes through a CalendarDate as well, so its nanos come from the tick
        // remainder like the plain Date case.
        if (value instanceof java.sql.Time)
        {
          CalendarDate datetime = new CalendarDate((java.util.Date)value);

          hours    = (short)datetime.getHour();
          minutes  = (short)datetime.getMinute();
          seconds  = (short)datetime.getSecond();

          // As in the timestamp branch, a negative tick count is shifted first so the remainder is
          // not negative.
          if (datetime.getTicks() < 0)
            datetime.adjustYear(1970 - datetime.getYear());

          nanos =  (int)((datetime.getTicks() % 10000000L) * 
              100L);
        }
        else if (value instanceof java.util.Date)
        {
          CalendarDate datetime = new CalendarDate((java.util.Date)value);

          hours    = (short)datetime.getHour();
          minutes  = (short)datetime.getMinute();
          seconds  = (short)datetime.getSecond();

          if (datetime.getTicks() < 0)
            datetime.adjustYear(1970 - datetime.getYear());

          nanos =  (int)((datetime.getTicks() % 10000000L) * 
              100L);
        }
        else if (value instanceof TimeValue)
        {
          TimeValue time = (TimeValue) value;

          hours    = (short)time.getHours();
          minutes  = (short)time.getMinutes();
          seconds  = (short)time.getSeconds();
          // TimeValue is the only form here that supplies nanoseconds directly instead of deriving
          // them from ticks.
          nanos    = (int)time.getNanos();
        }
        else
        {
          CalendarDate datetime = (CalendarDate) value;

          hours    = (short)datetime.getHour();
          minutes  = (short)datetime.getMinute();
          seconds  = (short)datetime.getSecond();

          if (datetime.getTicks() < 0)
          {
            // A separate instance keeps the year shift off the caller's CalendarDate.
            datetime = new CalendarDate(datetime.getTicks());
            datetime.adjustYear(1970 - datetime.getYear());
          }

          nanos =  (int)((datetime.getTicks() % 10000000L) * 
              100L);
        }

        // dataLength reports 10 bytes per value.
        dataLength = 10; // sizeof(SQL_SS_TIME2_STRUCT)
        converter.putShortTripleWithInt(
          hours, minutes, seconds, nanos,
          (targetValue + rowOffset) +
            (((structSize == 0) ? 12 : structSize) * rowNumber)
            );
      } 
      break;
    // Any other target code writes nothing and reports RESTRICTED_DATA_TYPE_VIOLATION with length
    // 0.
    default: 
      {
        dataLength = 0;
        result = OdbcConstants.RESTRICTED_DATA_TYPE_VIOLATION;
      }
      break;
    }

    // A status with code -1 is returned before the indicator is touched, so the indicator keeps
    // whatever it held; statuses with any other code fall through, and the length is still
    // reported.
    if ((null != result) && (-1 == result.getCode()))
      return result;

    // A null value needs an indicator to carry -1; without an indicator address the call fails
    // even though the target was not touched.
    if (-1 == dataLength && 0 == indicatorValue)
      return OdbcConstants.INDICATOR_REQUIRED;

    // Indicator width follows the platform word size: 8-byte slots when wordSize is 8, 4-byte
    // otherwise. With structSize 0 the stride matches that width; for example, row 2 on 8-byte
    // words lands at indicatorValue + rowOffset + 16.
    if (indicatorValue != 0)
    {
      if (OdbcInitOptions.instance.wordSize == 8)
        converter.putLong(
          (long)dataLength,
          (indicatorValue + rowOffset) +
            (((structSize == 0) ? 8 : structSize) * rowNumber)
            );
      else
        converter.putInt(
          dataLength,
          (indicatorValue + rowOffset) +
            (((structSize == 0) ? 4 : structSize) * rowNumber)
            );
    }
    // null means full success; otherwise this is the status the branch chose, returned after the
    // data and indicator were written.
    return result;
  }

}
