/*
 * Serves native catalog and statement calls for one statement handle, taking raw ByteBuffer
 * arguments and returning an int code that checkResult derives from a Status (null means success).
 * The catalog methods share one path: parse the name buffers with paramParser, query the
 * connection through the get* helpers, rebuild each row into a Vector, and run those rows through
 * MetadataQuery so that the statement's resultSet and descriptor handle describe the new rows.
 * putData moves parameter data in chunks using the currentParam encoding, and setPos and its
 * helpers move the cursor held in connectionSettings and re-read bound columns. setStmtAttr
 * installs the buffers and descriptor handles that putData, setPos and fetchRows later read.
 */
package SyviTra;
import java.nio.ByteBuffer;
import java.util.Vector;

public class OdbcStatement extends Handle {
    private ConnHandle connection;
    private RowFetcher bookmarks;
    private RowSet resultSet;
    private QueryExecutor executor;
    private Sql statement;
    /**
     * Declared volatile so that a change made on another thread is visible to the check at the
     * start of putData, which then resets state and reports a cancel status.
     */
    private volatile boolean cancelled;
    /**
     * Parameter cursor for putData: -1 means no parameter is awaiting data, a positive value is
     * the parameter index, and a value at or below -100 encodes index i as -i - 100, so parameter
     * 3 is stored as -103.
     */
    private int currentParam;
    private String cursorName;
    private DescHandle appRowDescriptor;
    private DescHandle implicitAppRowDescriptor;
    /**
     * Row descriptor whose records, length buffer and array size drive setPos and fetchRows;
     * setStmtAttr may replace it with an application handle or fall back to
     * implicitRowDescriptorDefault.
     */
    private DescHandle colBindings;
    private DescHandle implicitRowDescriptorDefault;
    private int maxRows;
    private int maxLength;
    private int maxRows2;
    private int concurrency;
    /**
     * Checked by setPos, which refuses to run when it is nonzero; setStmtAttr never leaves it
     * nonzero.
     */
    private int asyncEnabled;
    private int paramMode;
    private ByteBuffer bookmarkBuffer;
    private DescHandle appParamDescriptor;
    private DescHandle columnBindingsCopy;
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
    private int paramBindState;
    /**
     * Holds the cursor position and the per-column values that scrollToRow and fetchRows read and
     * write; setPos reports an invalid cursor state while it or resultSet is null.
     */
    private RowCache connectionSettings;

	/**
	 * Every buffer may be null, which skips parsing and leaves that holder unfilled, so the lookup
	 * gets no filter for that name; the first parse that returns a Status stops further parsing
	 * and becomes the result.
	 */
	public int primaryKeys(ByteBuffer szCatalogName, short cbCatalogName, ByteBuffer szSchemaName, short cbSchemaName, ByteBuffer szTableName, short cbTableName, int raw) {
        logMessage(9999, "SQLPrimaryKeys", "Handler: {0}, szCatalogName: {1}, cbCatalogName: {2}, szSchemaName: {3}, cbSchemaName: {4}, szTableName: {5}, cbTableName: {6}, codepage: {7}", new Object[]{getGlobalRef(), szCatalogName, Short.valueOf(cbCatalogName), szSchemaName, Short.valueOf(cbSchemaName), szTableName, Short.valueOf(cbTableName), Integer.valueOf(raw)});
        clearDiagnostics();
        // Drops any open result before running the new query, because resultSet is replaced by the
        // metadata rows at the end.
        closeStatements();
        Status _status = null;
        ValueHolder catalogHolder = new ValueHolder();
        if (szCatalogName == null || (_status = paramParser.parseString(szCatalogName, cbCatalogName, 2, catalogHolder, raw)) == null) {
            ValueHolder schemaHolder = new ValueHolder();
            if (szSchemaName == null || (_status = paramParser.parseString(szSchemaName, cbSchemaName, 2, schemaHolder, raw)) == null) {
                ValueHolder tableHolder = new ValueHolder();
                if (szTableName == null || (_status = paramParser.parseString(szTableName, cbTableName, 2, tableHolder, raw)) == null) {
                    Descriptor descriptor = findDescriptor();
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
                            RowSet rs = getPrimaryKeys(catalog, schema, (String) tableHolder.value);
                            try {
                                Vector params = new Vector();
                                // Each value is fetched with a conversion code whose result
                                // matches the cast: 12 yields the String columns and 5 yields the
                                // Short key sequence.
                                while (rs.next() == true) {
                                    String tableCat = (String) rs.getConverted(0, 12);
                                    String tableSchem = (String) rs.getConverted(1, 12);
                                    String tableName = (String) rs.getConverted(2, 12);
                                    String columnName = (String) rs.getConverted(3, 12);
                                    Short keySeq = (Short) rs.getConverted(4, 5);
                                    String pkName = (String) rs.getConverted(5, 12);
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
                                MetadataQuery execute = new MetadataQuery(findDescriptor().getNativeConnection()).execute(MetadataQuery.PRIMARY_KEYS, params);
                                resultSet = execute.getResults();
                                setDescriptorHandle(resultSet.getMetadata());
                            } catch (Exception e) {
                                _status = ErrorUtil.GENERAL_ERROR.withMessage(e.toString());
                            }
                        } catch (Exception e) {
                            _status = ErrorUtil.GENERAL_ERROR.withMessage(e.toString());
                        }
                    } else {
                        _status = ErrorUtil.CONNECTION_DOES_NOT_EXIST;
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
        Status _status = null;
        ValueHolder catalogHolder = new ValueHolder();
        if (szCatalogName == null || (_status = paramParser.parseString(szCatalogName, cbCatalogName, 2, catalogHolder, raw)) == null) {
            ValueHolder schemaHolder = new ValueHolder();
            if (szSchemaName == null || (_status = paramParser.parseString(szSchemaName, cbSchemaName, 2, schemaHolder, raw)) == null) {
                ValueHolder procHolder = new ValueHolder();
                if (szProcName == null || (_status = paramParser.parseString(szProcName, cbProcName, 2, procHolder, raw)) == null) {
                    Descriptor descriptor = findDescriptor();
                    if (descriptor.isConnected()) {
                        RowSet rs;
                        try {
                            rs = getProcedures((String) catalogHolder.value, (String) schemaHolder.value, (String) procHolder.value);
                        } catch (Exception e) {
                            // A failed lookup returns at once, since there is no row set to walk.
                            return checkResult(ErrorUtil.GENERAL_ERROR.withMessage(e.toString()));
                        }
                        boolean useCatalog = (findDescriptor().getCatalogUsage() & 0x1) > 0;
                        boolean useSchema = (findDescriptor().getSchemaUsage() & 0x1) > 0;
                        try {
                            Vector params = new Vector();
                            while (rs.next() == true) {
                                Vector row = new Vector();
                                String procCat = (String) rs.getObject(0);
                                String procSchem = (String) rs.getObject(1);
                                String procName = (String) rs.getObject(2);
                                String procType = (String) rs.getObject(3);
                                String remarks = (String) rs.getObject(4);
                                // The type text maps to 1 for PROCEDURE and 2 for FUNCTION; any
                                // other value, including null, stays 0.
                                int iProcType = 0x0;
                                if (OptionUtils.sameText("PROCEDURE", procType)) {
                                    iProcType = 1;
                                } else if (OptionUtils.sameText("FUNCTION", procType)) {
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
                            MetadataQuery execute = new MetadataQuery(findDescriptor().getNativeConnection()).execute(MetadataQuery.PROCEDURES, params);
                            resultSet = execute.getResults();
                            setDescriptorHandle(resultSet.getMetadata());
                        } catch (Exception e) {
                            _status = ErrorUtil.GENERAL_ERROR.withMessage(e.toString());
                        }
                    } else {
                        _status = ErrorUtil.CONNECTION_DOES_NOT_EXIST;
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
        Status _status = null;
        ValueHolder catalogHolder = new ValueHolder();
        if (szCatalogName == null || (_status = paramParser.parseString(szCatalogName, cbCatalogName, 2, catalogHolder, raw)) == null) {
            ValueHolder schemaHolder = new ValueHolder();
            if (szSchemaName == null || (_status = paramParser.parseString(szSchemaName, cbSchemaName, 2, schemaHolder, raw)) == null) {
                ValueHolder procHolder = new ValueHolder();
                if (szProcName == null || (_status = paramParser.parseString(szProcName, cbProcName, 2, procHolder, raw)) == null) {
                    ValueHolder columnNameHolder = new ValueHolder();
                    if (szColumnName == null || (_status = paramParser.parseString(szColumnName, cbColumnName, 2, columnNameHolder, raw)) == null) {
                        Descriptor descriptor = findDescriptor();
                        if (descriptor.isConnected()) {
                            RowSet rs;
                            try {
                                rs = getProcedureColumns((String) catalogHolder.value, (String) schemaHolder.value, (String) procHolder.value, (String) columnNameHolder.value);
                            } catch (Exception e) {
                                return checkResult(ErrorUtil.GENERAL_ERROR.withMessage(e.toString()));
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
                                    String procCat = (String) rs.getObject(0);
                                    String procSchem = (String) rs.getObject(1);
                                    String procName = (String) rs.getObject(2);
                                    String columnName = (String) rs.getObject(3);
                                    // Unboxing these Integer and Boolean columns assumes the
                                    // source row never holds null there; only decimal digits and
                                    // radix are kept as nullable wrappers.
                                    int columnType = (Integer) rs.getObject(4);
                                    int dataType = (Integer) rs.getObject(5);
                                    String typeName = (String) rs.getObject(6);
                                    int columnSize = (Integer) rs.getObject(7);
                                    Integer decimalDigits = (Integer) rs.getObject(8);
                                    Integer numPrecRadix = (Integer) rs.getObject(9);
                                    boolean isNullable = (Boolean) rs.getObject(10);
                                    String remarks = (String) rs.getObject(11);
                                    int ordinalPosition = (Integer) rs.getObject(12);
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
                                    NumberUtils.populateColumnMetadata(dataTypeHolder, columnSizeHolder, decimalDigitsHolder, numPrecRadixHolder, null, bufferLenHolder, octetLenHolder, columnInfoHolder, false, getConnectionType(), indicatorBuffer, lengthBuffer, findDescriptor().getSettings());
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
                                    row.add(supportNativeType ? typeName : ((ColumnInfo2) columnInfoHolder.value).getTypeName());
                                    // Masking with 0x7FFFFFFF keeps the low 31 bits so the value
                                    // fits a non-negative int: 0x100000005 becomes 5, and -1
                                    // becomes 2147483647.
                                    row.add(Integer.valueOf((int) (((Long) columnSizeHolder.value).longValue() & 0x7FFFFFFFL)));
                                    row.add(Integer.valueOf((int) (((Long) bufferLenHolder.value).longValue() & 0x7FFFFFFFL)));
                                    row.add(numPrecRadixHolder.value);
                                    row.add(((ColumnInfo2) columnInfoHolder.value).getRadix());
                                    row.add(Short.valueOf(isNullable ? (short) 1 : (short) 0));
                                    row.add(remarks);
                                    row.add(null);
                                    row.add(Short.valueOf(((ColumnInfo2) columnInfoHolder.value).getSqlDataType()));
                                    row.add(((ColumnInfo2) columnInfoHolder.value).getDatetimeSubcode());
                                    row.add(octetLenHolder.value);
                                    // The source ordinal is raised by one before output, so a
                                    // source value of 0 is reported as 1.
                                    row.add(Integer.valueOf(ordinalPosition + 1));
                                    row.add(isNullable ? "YES" : "NO");
                                    params.add(row);
                                }
                                MetadataQuery execute = new MetadataQuery(findDescriptor().getNativeConnection()).execute(MetadataQuery.PROCEDURE_COLUMNS, params);
                                resultSet = execute.getResults();
                                setDescriptorHandle(resultSet.getMetadata());
                            } catch (Exception e) {
                                _status = ErrorUtil.GENERAL_ERROR.withMessage(e.toString());
                            }
                        } else {
                            _status = ErrorUtil.CONNECTION_DOES_NOT_EXIST;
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
            return checkResult(ErrorUtil.FUNCTION_SEQUENCE_ERROR);
        }
        // A pending cancel discards the parameter state before reporting; the status chosen
        // depends on whether paramBindState is 3.
        if (cancelled) {
            resetState();
            return checkResult(paramBindState == 3 ? ErrorUtil.OPERATION_CANCELED_ALT : ErrorUtil.OPERATION_CANCELED);
        }
        // Negative values encode the parameter index as -index - 100.
        int index = currentParam > 0 ? currentParam : -currentParam - 100;
        // Both records are fetched with the create flag, so a record for this index is produced if
        // the descriptor lacks one.
        ColumnDescriptor appParamRecord = appParamDescriptor.getRecord(index, true);
        ColumnDescriptor appRowRecord = appRowDescriptor.getRecord(index, true);
        try {
            appParamRecord.appendData(rgbValue, (int) cbValue);
        } catch (Exception e) {
            return checkResult(ErrorUtil.GENERAL_ERROR.withMessage(e.toString()));
        }
        if (appParamRecord.buffer != null && appRowRecord.getData() != null) {
            long lengthVal = appRowRecord.readLong(currentParam);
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
        return checkResult((Status) null);
    }


	/**
	 * Only update, insert and delete statements report a count; every other statement, and a
	 * missing statement, reports -1.
	 */
	public int rowCount(ByteBuffer pcrow) {
        logMessage(9999, "SQLRowCount", "Handler: {0}, rowCount: {1}", new Object[]{getGlobalRef(), pcrow});
        clearDiagnostics();
        int result = -1;
        if (statement != null && (statement.asUpdate() != null || statement.asInsert() != null || statement.asDelete() != null)) {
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
        return checkResult((Status) null);
    }


	/**
	 * The cursor name is stored only when parsing succeeds, so a failed parse leaves the previous
	 * name in place and returns the parse status.
	 */
	public int setCursorName(ByteBuffer szCursorName, short cbCursorName, int raw) {
        logMessage(9999, "SQLSetCursorName", "Handler: {0}, cursorName: {1}, nameLength: {2}, codepage: {3}", new Object[]{getGlobalRef(), szCursorName, Short.valueOf(cbCursorName), Integer.valueOf(raw)});
        clearDiagnostics();
        Status status = null;
        ValueHolder value = new ValueHolder();
        if ((status = paramParser.parseString(szCursorName, cbCursorName, 2, value, raw)) == null) {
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
            return checkResult(ErrorUtil.INVALID_CURSOR_STATE);
        }
        if (asyncEnabled != 0) {
            return checkResult(ErrorUtil.FUNCTION_NOT_SUPPORTED);
        }
        switch ((short) fOption) {
            case 0: {
                // Option 0 is accepted only for row 1, matching the single-row rowset that
                // scrollToRow also requires; any other row is reported as not implemented.
                if (irow == 1L) {
                    return checkResult((Status) null);
                }
                return checkResult(ErrorUtil.OPTIONAL_FEATURE_NOT_IMPLEMENTED);
            }
            case 2: {
                return checkResult(scrollToRow(irow, fOption));
            }
            case 1:
            case 3: {
                return checkResult(ErrorUtil.OPTIONAL_FEATURE_NOT_IMPLEMENTED);
            }
            default: {
                return checkResult(ErrorUtil.FUNCTION_NOT_SUPPORTED);
            }
        }
    }

    /**
     * Moves the cursor back to the 1-based row irow and re-reads the bound columns; it only steps
     * backward, so a target past the current 0-based position is out of range.
     */
    private Status scrollToRow(long irow, int fOption) {
        Status result = null;
        // Only a rowset of one row is handled, and row 0 is rejected.
        if (1 != colBindings.getArraySize() || irow == 0L) {
            return ErrorUtil.OPTIONAL_FEATURE_NOT_IMPLEMENTED;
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
                        result = ErrorUtil.INVALID_CURSOR_POSITION;
                    } catch (Exception e) {
                        result = ErrorUtil.INVALID_CURSOR_POSITION.withMessage(e.toString());
                        continue;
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
                result = ErrorUtil.ROW_VALUE_OUT_OF_RANGE;
            }
        } else {
            result = ErrorUtil.INVALID_CURSOR_POSITION;
        }
        return result;
    }

    /**
     * Reads every bound column of the current row through readColumn and stores each value in the
     * row cache, then records the bookmark if a bookmark fetcher exists; the first failing column
     * ends the pass with its status.
     */
    private Status fetchRows() {
        Status result = null;
        Long rows = null;
        StringBuffer logBuffer = suppressLog ? null : new StringBuffer();
        for (ColumnDescriptor rec : colBindings.getRecords()) {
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
            int index = rec.position;
            long recbOffset = rec.readLong(0);
            ValueHolder data = new ValueHolder();
            if ((result = readColumn(bodc, fCType, 0, cbMaxLength, cbValue, bindPtr, index, recbOffset, null, data)) != null) {
                return result;
            }
            try {
                // Ordinals are 1-based while the cache is 0-based, so column 1 is stored at slot
                // 0.
                connectionSettings.setValue(rec.getOrdinal() - 1, data.value);
            } catch (Exception e) {
                return ErrorUtil.GENERAL_ERROR.withMessage(e.toString());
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
            result = ErrorUtil.GENERAL_ERROR.withMessage(e.toString());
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
        Status result = null;
        switch (option) {
            case 6: {
                // Any nonzero request is stored and then forced back to 0, and the caller is told
                // the value was changed, so setPos never sees a nonzero setting from this path.
                asyncEnabled = (int) Codec.readNativeInt(value, jniEnv);
                if (asyncEnabled != 0) {
                    asyncEnabled = 0;
                    result = ErrorUtil.OPTION_VALUE_CHANGED;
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
                colBindings.setArraySize(Codec.readNativeShort(value, jniEnv));
                break;
            }
            case 22: {
                appRowDescriptor.setArraySize(Codec.readNativeShort(value, jniEnv));
                break;
            }
            case 21: {
                appParamDescriptor.setStatusBuffer(value);
                break;
            }
            case 20: {
                appParamDescriptor.setDataBuffer(value);
                break;
            }
            case 19: {
                appRowDescriptor.setDataBuffer(value);
                break;
            }
            case 18: {
                appRowDescriptor.setBufferOffset(Codec.readNativeShort(value, jniEnv));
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
                errorCode = Codec.readNativeShort(value, jniEnv);
                break;
            }
            case 2: {
                // Like several cases below, this assigns a fixed value and ignores the caller's
                // buffer.
                bufferLength = 2;
                break;
            }
            case 3: {
                maxLength2 = Codec.readNativeShort(value, jniEnv);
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
                paramMode = Codec.readNativeShort(value, jniEnv);
                break;
            }
            case 14: {
                rowsetSizeTemp = Codec.readNativeShort(value, jniEnv);
                break;
            }
            case 9: {
                bindOffset = Codec.readNativeShort(value, jniEnv);
                colBindings.setArraySize(Codec.readNativeShort(value, jniEnv));
                break;
            }
            case 11: {
                precision = Codec.readNativeShort(value, jniEnv);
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
                colBindings.setBufferOffset(Codec.readNativeShort(value, jniEnv));
                break;
            }
            // The buffer holds a native handle that jniEnv turns back into an object; a null
            // buffer or a failed lookup is an invalid attribute value.
            case 10010: {
                if (value == null) {
                    result = ErrorUtil.INVALID_ATTRIBUTE_VALUE;
                    break;
                }
                Object colBindingsHandle;
                try {
                    colBindingsHandle = jniEnv.PtrToObject(Codec.readNativeInt(value, jniEnv));
                } catch (Exception e) {
                    result = ErrorUtil.INVALID_ATTRIBUTE_VALUE.withMessage(e.toString());
                    break;
                }
                if (colBindingsHandle instanceof DescHandle) {
                    // A descriptor of type 1 is accepted only when it is this statement's own
                    // implicit descriptor, compared by global reference; any other type-1 handle
                    // is rejected and the current binding is kept.
                    if (((DescHandle) colBindingsHandle).getDescType() == 1 && this.implicitRowDescriptorDefault.getGlobalRef() != ((DescHandle) colBindingsHandle).getGlobalRef()) {
                        result = ErrorUtil.AUTO_DESCRIPTOR_USE;
                        break;
                    }
                    colBindings = (DescHandle) colBindingsHandle;
                    // A newly installed handle has its data offset reset to the default so that
                    // offsets left from an earlier use do not shift the bound buffers.
                    colBindings.setDataOffset(DescHandle.DEFAULT_BUFFER_OFFSET);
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
                    result = ErrorUtil.INVALID_ATTRIBUTE_VALUE;
                    break;
                }
                Object boundColumnsHandle;
                try {
                    boundColumnsHandle = jniEnv.PtrToObject(Codec.readNativeInt(value, jniEnv));
                } catch (Exception e) {
                    result = ErrorUtil.INVALID_ATTRIBUTE_VALUE.withMessage(e.toString());
                    break;
                }
                // Unlike the row descriptor cases, no type check is made here, so any descriptor
                // handle is installed; non-descriptors fall back to boundRowBindings.
                if (boundColumnsHandle instanceof DescHandle) {
                    boundColumns = (DescHandle) boundColumnsHandle;
                    boundColumns.setDataOffset(DescHandle.DEFAULT_DATA_OFFSET);
                    break;
                } else {
                    boundColumns = boundRowBindings;
                    break;
                }
            }
            case 10013: {
                if (value == null) {
                    result = ErrorUtil.INVALID_ATTRIBUTE_VALUE;
                    break;
                }
                Object params;
                try {
                    params = jniEnv.PtrToObject(Codec.readNativeInt(value, jniEnv));
                } catch (Exception e) {
                    result = ErrorUtil.INVALID_ATTRIBUTE_VALUE.withMessage(e.toString());
                    break;
                }
                // Any descriptor handle becomes the parameter descriptor that putData appends to;
                // a non-descriptor restores columnBindingsCopy.
                if (params instanceof DescHandle) {
                    appParamDescriptor = (DescHandle) params;
                    appParamDescriptor.setDataOffset(DescHandle.DEFAULT_DATA_OFFSET);
                    break;
                } else {
                    appParamDescriptor = columnBindingsCopy;
                    break;
                }
            }
            case 10014: {
                identifierCase = Codec.readNativeShort(value, jniEnv);
                break;
            }
            case 10011: {
                if (value == null) {
                    result = ErrorUtil.INVALID_ATTRIBUTE_VALUE;
                    break;
                }
                Object rowsDescHandle;
                try {
                    rowsDescHandle = jniEnv.PtrToObject(Codec.readNativeInt(value, jniEnv));
                } catch (Exception e) {
                    result = ErrorUtil.INVALID_ATTRIBUTE_VALUE.withMessage(e.toString());
                    break;
                }
                if (rowsDescHandle instanceof DescHandle) {
                    // Applies the same type-1 rule as the row bindings case, comparing against
                    // implicitAppRowDescriptor, which is also the fallback for non-descriptor
                    // objects.
                    if (((DescHandle) rowsDescHandle).getDescType() == 1 && this.implicitAppRowDescriptor.getGlobalRef() != ((DescHandle) rowsDescHandle).getGlobalRef()) {
                        result = ErrorUtil.AUTO_DESCRIPTOR_USE;
                        break;
                    }
                    appRowDescriptor = (DescHandle) rowsDescHandle;
                    appRowDescriptor.setDataOffset(DescHandle.DEFAULT_BUFFER_OFFSET);
                    break;
                } else {
                    appRowDescriptor = implicitAppRowDescriptor;
                    break;
                }
            }
            // Unknown codes change nothing and report an invalid option.
            default: {
                result = ErrorUtil.INVALID_OPTION_ID;
                break;
            }
        }
        return checkResult(result);
    }

}
