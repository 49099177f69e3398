/*
 * Implements the statement-level calls of an ODBC-style driver API on top of a parent connection.
 * Each public method logs its arguments, clears earlier diagnostics, checks its input and returns
 * the int code that checkResult produces from a Status, where null stands for success. Direct
 * execution decodes the caller's encoded text into a String, passes it to executeStatement and
 * then runs doExecute. Parameter and column bindings are kept in descriptor records that hold both
 * the caller's ByteBuffers and their native addresses. Metadata calls read the open resultSet or,
 * failing that, the handle's column infos, and catalog calls build an in-memory result that
 * replaces resultSet.
 */
package SyviTra;
import java.nio.ByteBuffer;
import java.util.Locale;
import java.util.Vector;

/**
 * Statement handle owned by one connection; the constructor hands the connection to initialize,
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
    private RowSource resultSet;
    /**
     * Second source of column information, consulted by describeCol and colAttribute only when
     * resultSet is null.
     */
    private Handle handle;
    private TypeSettings paramSource;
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
    private DescHandle appRowDescriptor;
    private DescHandle implicitAppRowDescriptor;
    /**
     * Column bindings made by bindCol, one record per column number, cut back by truncateRecords
     * when a null target is given.
     */
    private DescHandle colBindings;
    private DescHandle implicitRowDescriptorDefault;
    private int maxRows;
    private int maxLength;
    private int maxRows2;
    private int concurrency;
    private int asyncEnabled;
    private int paramMode;
    private ByteBuffer bookmarkBuffer;
    /**
     * Implementation-side parameter records holding the direction, SQL type and size or scale set
     * by bindParameter.
     */
    private DescHandle paramRowDescriptor;
    private DescHandle columnBindingsCopy;
    /**
     * Records describing the current result columns; describeCol reads them while a result set is
     * open, and colAttribute reports their count.
     */
    private DescHandle boundColumns;
    private DescHandle boundRowBindings;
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
    private ValueBuffer connectionContext;
    private ValueConverter byteReader;
    private String cursorName2;
    private boolean hasResult;
    private boolean bitAsBoolean;
    private boolean inProgress;
    private boolean closed;

    public OdbcStatement(DatabricksConnection parentDbc) {
        super(parentDbc, null);
        // The superclass gets null as its second argument, so any per-statement setup must come
        // from initialize using the connection.
        initialize(parentDbc);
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
        Status result = null;
        clearDiagnostics();
        // closeStatements runs before any decoding, so it takes effect even when the new text then
        // fails to decode.
        closeStatements();

        ValueHolder<String> stmt = new ValueHolder<>();
        // A non-null Status from parseText means decoding failed; it is returned at once and
        // nothing is executed.
        if ((result = converter.parseText(statementText, textLength, 2, stmt, codepage)) != null) {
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
        Status result;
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
            actualCType = (short) NumberUtils.checkPrecisionAndScale(2,
                    NumberUtils.adjustTypeForLimits(actualSqlType, paramBindState, 0,
                            findDescriptor().getConnProperties()), 0);
            if (actualCType == 0) {
                return checkResult(OdbcConstants.INVALID_SQL_DATA_TYPE);
            }
        }

        // Every C type, whether given or derived, is checked through mode 3, and a result of 0
        // rejects it as an invalid buffer type.
        short ctypeValidator = (short) NumberUtils.checkPrecisionAndScale(3, actualCType, 0);
        if (ctypeValidator == 0) {
            return checkResult(OdbcConstants.INVALID_BUFFER_TYPE);
        }

        // Both the C type and the SQL type must have type-info rows; only the first row of each is
        // read below.
        ColumnInfo2[] cTypeInfo = NumberUtils.getTypeInfoRows(ctypeValidator);
        if (cTypeInfo == null) {
            return checkResult(OdbcConstants.INVALID_BUFFER_TYPE);
        }
        ColumnInfo2[] sqlTypeInfo = NumberUtils.getTypeInfoRows(actualSqlType);
        if (sqlTypeInfo == null) {
            return checkResult(OdbcConstants.INVALID_BUFFER_TYPE);
        }

        // apd descriptor
        ColumnDescriptor somecol = appRowDescriptor.getRecord(parameterNumber, true);

        // resolveType may reject the C type for this record; the Status is returned before any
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
        if (cTypeInfo[0].getSqlDataType() == 2) {
            somecol.signed = scale;
            somecol.setDecimalDigits((short) precision);
        }

        // ipd descriptor
        ColumnDescriptor paramcol = paramRowDescriptor.getRecord(parameterNumber, true);
        // The direction argument is stored in the record's searchable field.
        paramcol.searchable = ioType;

        if ((result = paramcol.resolveType(actualSqlType)) != null) {
            return checkResult(result);
        }

        // column size or precision for the SQL type
        switch (sqlTypeInfo[0].getSqlDataType()) {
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
        switch (sqlTypeInfo[0].getConciseType()) {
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

        int ctypeValidator = NumberUtils.checkPrecisionAndScale(3, fCType, 0);
        if (ctypeValidator == 0) {
            return checkResult(OdbcConstants.INVALID_BUFFER_TYPE);
        }

        if (NumberUtils.getTypeInfoRows(ctypeValidator) == null) {
            return checkResult(OdbcConstants.INVALID_BUFFER_TYPE);
        }

        ColumnDescriptor boundColumn = colBindings.getRecord(iCol, true);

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

        Status result = null;
        if (resultSet == null) {
            return checkResult(OdbcConstants.INVALID_CURSOR_STATE);
        }

        OdbcStatement stmt = new OdbcStatement(findDescriptor());
        // colBindings feed the temporary statement's application parameter descriptor and
        // boundColumns its implementation parameter descriptor.
        DescHandle.copyBetween(colBindings, stmt.appRowDescriptor);
        DescHandle.copyBetween(boundColumns, stmt.paramRowDescriptor);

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

        Status result = null;
        ColumnDef[] columns = null;
        if (resultSet != null) {
            try {
                columns = resultSet.getColumnDefs();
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
            ColumnDescriptor column = new ColumnDescriptor(null, iCol - 1);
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
                        Codec.writeNativeShort((short) ArchInfo.instance.wordSize, pcbCharAttr, 0);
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
                    result = converter.parseValue(stringValue, pCharAttr, cbCharAttrMax, pcbCharAttr, "short",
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
        Status result = null;
        closeStatements();

        ValueHolder<String> catalogHolder = new ValueHolder<String>();
        // A null buffer skips decoding and leaves the holder as constructed; a decode failure
        // returns at once.
        if (catalogName != null && (result = converter.parseText(catalogName, nameLength1, 2, catalogHolder, codepage)) != null) {
            return checkResult(result);
        }
        catalogHolder.value = trimAtNull(catalogHolder.value);

        ValueHolder<String> schemaHolder = new ValueHolder<String>();
        if (schemaName != null && (result = converter.parseText(schemaName, nameLength2, 2, schemaHolder, codepage)) != null) {
            return checkResult(result);
        }
        schemaHolder.value = trimAtNull(schemaHolder.value);

        ValueHolder<String> tableHolder = new ValueHolder<String>();
        if (tableName != null && (result = converter.parseText(tableName, nameLength3, 2, tableHolder, codepage)) != null) {
            return checkResult(result);
        }
        tableHolder.value = trimAtNull(tableHolder.value);

        ValueHolder<String> columnHolder = new ValueHolder<String>();
        if (columnName != null && (result = converter.parseText(columnName, nameLength4, 2, columnHolder, codepage)) != null) {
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
        boolean memAllocTypeInfo = findDescriptor().getNativeConnection().getBoolProperty("SupportNativeDataType", false);
        int maxColumnNameLen = findDescriptor().getMaxColumnNameLength();
        // The defaults are applied before the usage check, so a value they supply is still dropped
        // when the usage bit is clear.
        applyCDataDefaults(catalogHolder, schemaHolder);

        catalogHolder.value = fqCatalog ? catalogHolder.value : null;
        schemaHolder.value = fqSchema ? schemaHolder.value : null;

        if (findDescriptor() != null) {
            try {
                RowSource metaData;
                Vector<Vector<Object>> vTotalRows = new Vector<Vector<Object>>();
                Vector<Object> vRows;
                Vector<String> vTables = new Vector<String>();

                // A pattern table name is expanded by calling getTables for the catalog and schema
                // and taking column 2 of each row; a literal name becomes the single entry.
                if (OptionUtils.isPattern(tableHolder.value)) {
                    metaData = getTables(catalogHolder.value, schemaHolder.value, "", (String[]) null);
                    while (metaData.next()) {
                        vTables.add((String) metaData.getColumn(2));
                    }
                } else {
                    vTables.add(tableHolder.value);
                }

                for (int outRowNum = 0; outRowNum < vTables.size(); outRowNum++) {
                    metaData = getColumns(catalogHolder.value, schemaHolder.value, vTables.get(outRowNum), columnHolder.value);
                    while (metaData.next()) {
                        String catName = (String) metaData.getColumn(0);
                        String schName = (String) metaData.getColumn(1);
                        String tabName = (String) metaData.getColumn(2);
                        String colName = (String) metaData.getColumn(3);
                        boolean isAutoIncrement = (Boolean) metaData.getColumn(4);
                        boolean isNullable = (Boolean) metaData.getColumn(5);
                        int ordinalPosition = (Integer) metaData.getColumn(6);
                        int dataType = (Integer) metaData.getColumn(7);
                        String metadataSqlTypeName = (String) metaData.getColumn(8);
                        int columnSize = (Integer) metaData.getColumn(9);
                        Integer decimalDigits = (Integer) metaData.getColumn(10);
                        Integer numPrecRadix = (Integer) metaData.getColumn(11);
                        String remarks = (String) metaData.getColumn(12);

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
                        ValueHolder<Short> isNumeric = new ValueHolder<Short>();
                        ValueHolder<ColumnInfo2> typeInfo = new ValueHolder<ColumnInfo2>();

                        NumberUtils.populateColumnMetadata(rdbmsType, paramSize, actualSize, scale, null, bufferLength, isNumeric, typeInfo, isAutoIncrement, getConnectionType(), typeMappingMode, typeMappingOptions, findDescriptor().getConnProperties());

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
                        vRows.add(Short.valueOf(typeInfo.value.getSqlDataType()));
                        vRows.add(typeInfo.value.getSqlDatetimeSub());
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
                applyColumnDefs(resultSet.getColumnDefs());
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
        Status result = null;
        ColumnDescriptor column = null;

        if (resultSet == null && handle == null) {
            result = OdbcConstants.NOT_A_CURSOR_SPECIFICATION;
        } else {
            if (resultSet != null) {
                // With an open result set the record comes from boundColumns, called with false
                // unlike in the binding methods.
                column = boundColumns.getRecord(icol, false);
            } else if (handle != null) {
                try {
                    ColumnInfo[] infos = handle.getColumnInfos();
                    ColumnInfo info = infos != null
                            && icol > 0 && icol <= infos.length ?
                            infos[icol - 1] : null;

                    if (info != null) {
                        // Unlike colAttribute, this temporary record is given the 1-based number
                        // icol.
                        column = new ColumnDescriptor(null, icol);
                        populateColumn(column, info);
                    }
                } catch (Exception e) {
                    return checkResult(OdbcConstants.GENERAL_ERROR.withMessage(e.toString()));
                }
            }

            if (column != null) {
                Object dummy = null;
                if (szColName != null) {
                    result = converter.parseValue(column.columnName, szColName, cbColNameMax, pcbColName, "short", 2, codepage);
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

}
