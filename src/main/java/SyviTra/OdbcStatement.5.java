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
package SyviTra;

import java.io.ByteArrayInputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class OdbcStatement extends Handle {

    private OdbcConnection connection;
    /**
     * Cursor that runs the query; executeSingle replaces it on each call, either with a newly
     * created cursor or with metadataExecutor.
     */
    private Cursor queryExecutor;
    /**
     * When set, executeSingle uses this cursor instead of creating one and then clears the field,
     * so a cursor placed here serves one execution only.
     */
    private Cursor metadataExecutor;
    /**
     * Result of the last execution, which fetch reads from; while it is null, fetch reports a
     * function sequence error.
     */
    private ResultCursor resultSet;
    private ColumnTypeMapper paramSource;
    private SqlStatement statement;
    private int queryMode;
    /**
     * Volatile so that a value written on another thread is seen by the check at the start of
     * fetch.
     */
    private volatile boolean cancelled;
    private int li_param3;
    private int lookupMode;
    private String cursorName;

    /**
     * Application descriptor for parameters: buildParameters and bindOutputParameters read its
     * bound buffers and bind offset, and its array size decides between single and batch
     * execution.
     */
    private SqlDescriptor appRowDescriptor;
    private SqlDescriptor implicitAppRowDescriptor;
    /**
     * Application descriptor for result columns; fetch reads each record's data address, buffer
     * length and indicator from here.
     */
    private SqlDescriptor colBindings;
    private SqlDescriptor implicitRowDescriptorDefault;

    private int maxRows;
    private int maxRows2;
    private int concurrency;
    private int asyncEnabled;
    private int paramMode;
    private ByteBuffer bookmarkBuffer;

    /**
     * Implementation parameter descriptor: its records give the parameter index, name, nullability
     * flag and parameter type, where type 4 marks an output parameter.
     */
    private SqlDescriptor rowDescriptor;
    private SqlDescriptor columnBindingsCopy;
    /**
     * Implementation row descriptor, filled by describeColumns and used by fetch for the matching
     * column description, the row status array and the rows-processed pointer.
     */
    private SqlDescriptor boundColumns;
    private SqlDescriptor boundRowBindings;
    private int queryTimeout;
    private int maxLength2;
    /**
     * When nonzero, caps the rowset size that fetch uses below the column descriptor's array size.
     */
    private int rowArraySize;
    private int identifierCase;
    private int bufferLength;
    private int asyncMode;
    private int precision;
    private int columnCount;
    private int noScanOption;
    private int bindOffset;
    private int odbcVersion;
    private Locale locale;
    private ConnectionSettings5 connectionSettings;
    private ValueConverter connectionContext;
    private BufferRecordReader byteReader;
    private String datetimeFormat;
    /**
     * Set once moving to the next row throws; every later fetch call then reports no data without
     * touching the cursor.
     */
    private boolean fetchFailed;

    private boolean bitAsBoolean;
    private boolean inProgress;

    private boolean closed;

    /**
     * Turns one parameter row into named query parameters. It walks the implementation records,
     * resolves a name for each one, decodes the value from the application buffer or from
     * procedure defaults, and appends the resulting parameter to params.
     */
    private SqlResult buildParameters(SqlStatement sql, int rowNumber, int colNumber, boolean paramArrayUse, Parameters params) {
        Object previousValue = null;
        List<ColumnInfo2> columnInfos = null;
        SqlResult result;
        // validateRow runs first, so a bad row number stops the call before any descriptor is
        // read.
        if ((result = validateRow(rowNumber)) != null) {
            return result;
        }
        Long baseOffset = null;
        ColumnLookup columnLookup = null;
        StringBuffer logBuf = this.suppressLog ? null : new StringBuffer();
        for (DescriptorRecord column : this.rowDescriptor.getRecords()) {
            // Built lazily on the first record from the parsed query's column names, so the query
            // is not read when there are no records; a null query leaves the list empty.
            if (columnInfos == null) {
                ExpressionNode ee = sql.getQuery();
                columnInfos = new ArrayList<>();
                if (ee != null) {
                    for (ConstantNode ee2 : ee.getColumns()) {
                        columnInfos.add(new ColumnInfo2(ee2.getName(), false, null, null, IdentifierType.Identifier));
                    }
                }
            }
            if (column == null) {
                continue;
            }

            // Records below colNumber are skipped, and the rest are mapped to query columns
            // relative to it. Both callers shown pass 1, so a record with index 1 gets position 0,
            // the first query column.
            if (column.getIndex() >= colNumber) {
                int position = column.getIndex() - colNumber;
                String paramName = null;
                // With parameter arrays, a record whose nullability flag is 0 supplies its own
                // name, and a leading @ is dropped, so @id becomes id.
                if (paramArrayUse && column.isNullable == 0) {
                    paramName = column.columnName;
                    if (paramName.startsWith("@")) {
                        paramName = column.columnName.substring(1);
                    }
                } else if (position > -1 && position < columnInfos.size()) {
                    String name = getParameterName(columnInfos.get(position));
                    if (StringUtils.isEmpty(name)) {
                        continue;
                    }
                    paramName = name;
                } else if (findDescriptor().getSettings().getBoolean("QueryPassthrough", false)) {
                    paramName = StringUtils.format("{0}", "" + column.getIndex());
                } else {
                    continue;
                }
                DescriptorRecord boundColumn = appRowDescriptor.getRecord(column.getIndex(), false);
                // The bind offset is read once per call and applies to every parameter of this
                // row.
                if (baseOffset == null) {
                    baseOffset = 0L;
                    if (appRowDescriptor.getBindOffsetPtr() != null) {
                        baseOffset = StringCodec.getLong(appRowDescriptor.getBindOffsetPtr(), 0);
                    }
                }
                ValueHolder<Object> paramValue = new ValueHolder<>();
                // output parameters (type 4) carry no input value
                if (column.parameterType != 4) {
                    // On a procedure call, a default-value indicator is resolved from the
                    // procedure's column metadata, loaded at most once per call. Metadata rows are
                    // 0-based, hence the index minus 1. Outside a procedure call the value stays
                    // null.
                    if (boundColumn.isDefaultValue(rowNumber)) {
                        if (sql.isProcedureCall() && sql.getQuery() != null) {
                            if (columnLookup == null) {
                                columnLookup = new ColumnLookup(loadColumnMetadata(sql.getQuery().getProcedureName(), true));
                            }
                            try {
                                String defaultValue = columnLookup.getString(column.getIndex() - 1, "DefaultValue");
                                int sqlType = columnLookup.getSqlType(column.getIndex() - 1);
                                int sqlCType = columnLookup.getCType(column.getIndex() - 1);
                                paramValue.value = connectionContext.convert(defaultValue, sqlType, sqlCType, null);
                            } catch (Exception ex) {
                                return OdbcConstants.GENERAL_ERROR.withMessage(ex.toString());
                            }
                        }
                    } else {
                        // readParameter decodes this row's bound buffer into paramValue and may
                        // append to logBuf; a non-null result aborts the whole row.
                        if (null != (result = readParameter(boundColumn.getIndex(), boundColumn.conciseType, rowNumber, this.appRowDescriptor.getBindType(), baseOffset, boundColumn.dataBuffer, boundColumn.bufferLength, boundColumn.getLengthIndicator(rowNumber), logBuf, paramValue))) {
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
                boolean nullable = !NumberUtils.isNumericType(boundColumn.conciseType);
                QueryParameter parameter = null;
                // Types 1, 2 and 4 use the explicit constructor with SQL type 12 and a flag of 0
                // for type 1 and 1 for types 2 and 4; any other type carries only its name and
                // value.
                switch (column.parameterType) {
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
                    sqlTypeVar = NumberUtils.mapType(1, NumberUtils.mapType(3, boundColumn.conciseType, 12), 12);
                }

                parameter.setType(sqlTypeVar);
                parameter.setOptions(findDescriptor().getSettings().getParameterOptions());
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
    private void bindOutputParameters(SqlStatement sql, ValueHolder<ResultCursor> resultSet2) throws Exception {
        if (!sql.isProcedureCall() || sql.getQuery() == null || resultSet2.value == null) {
            return;
        }
        // When the executor exposes a column lookup and the result allows direct row access,
        // values are read by parameter index through the wrapper, with no name matching, and the
        // result is left unchanged.
        if (this.queryExecutor instanceof ExtendedStatement && resultSet2.value instanceof RowAccessor) {
            ColumnLookup lkup = ((ExtendedStatement) this.queryExecutor).getColumnLookup();
            ResultConverter rsv = ResultConverter.wrap((RowAccessor) resultSet2.value, lkup);
            Long offset = null;
            for (DescriptorRecord resultColumn : this.rowDescriptor.getRecords()) {
                if (resultColumn == null || resultColumn.parameterType != 4) {
                    continue;
                }

                if (offset == null) {
                    offset = 0L;
                    if (this.appRowDescriptor.getBindOffsetPtr() != null) {
                        offset = StringCodec.getLong(this.appRowDescriptor.getBindOffsetPtr(), 0);
                    }
                }
                DescriptorRecord boundColumn = this.appRowDescriptor.getRecord(resultColumn.getIndex(), false);

                if (boundColumn == null) {
                    continue;
                }
                SqlResult errResult = transferColumn(rsv, resultColumn.getIndex(), boundColumn.conciseType, 0, this.appRowDescriptor.getBindType(), offset, boundColumn.dataAddress, boundColumn.bufferLength, boundColumn.getIndicatorBuffer(), boundColumn, resultColumn, null);
                if (errResult != null) {
                    addDiagnostic(errResult);
                }
            }
            return;
        }

        // Otherwise each implementation record is matched by name to a result column. tableMap
        // gets one entry per record, where -1 means no match or not an output parameter.
        NameIndex[] tables = resultSet2.value.getColumns();
        ExpressionList expressions = sql.getQuery().getColumns();
        List<Integer> tableMap = new ArrayList<>();
        TableList tl1 = new TableList(tables);
        Long offset = null;
        for (DescriptorRecord resultColumn : this.rowDescriptor.getRecords()) {
            int tableIndex = -1;
            if (resultColumn == null || resultColumn.parameterType != 4) {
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
                int expIdx = resultColumn.getIndex() - 1;
                if (expIdx < 0 || expIdx >= expressions.size()) {
                    tableMap.add(tableIndex);
                    continue;
                }
                colName = ((ConstantNode) expressions.get(expIdx)).getName();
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
            for (DescriptorRecord resultColumn : this.rowDescriptor.getRecords()) {
                // The lookup uses the record index as the list position, so it lines up only while
                // getRecords returns record n at position n; a null record reads entry 0.
                int tableIndex = tableMap.get(resultColumn == null ? 0 : resultColumn.getIndex()).intValue();
                if (tableIndex == -1) {
                    continue;
                }

                if (offset == null) {
                    offset = 0L;
                    if (this.appRowDescriptor.getBindOffsetPtr() != null) {
                        offset = StringCodec.getLong(this.appRowDescriptor.getBindOffsetPtr(), 0);
                    }
                }
                DescriptorRecord boundColumn = this.appRowDescriptor.getRecord(resultColumn.getIndex(), false);

                if (boundColumn == null) {
                    continue;
                }
                // tableIndex comes 0-based from the name lookup, so 1 is added to get the 1-based
                // column number.
                SqlResult errResult = transferColumn(resultSet2.value, tableIndex + 1, boundColumn.conciseType, 0, this.appRowDescriptor.getBindType(), offset, boundColumn.dataAddress, boundColumn.bufferLength, boundColumn.getIndicatorBuffer(), boundColumn, resultColumn, null);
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
    private SqlResult executeSingle(SqlStatement sql, int rowNumber, int colNumber, boolean paramArrayUse, ValueHolder<ResultCursor> resultSet2, ValueHolder<Integer> countOfChanges) {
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
        if (this.metadataExecutor == null) {
            FetcherFactory extension = this.findDescriptor().getSettings().getFetcherFactory();
            try {
                this.queryExecutor = extension.createCursor(this.findDescriptor().getSettings(), 1, sql.getSql());
            } catch (Exception ee) {
                return OdbcConstants.EXECUTOR_ERROR.withMessage(ee.toString());
            }
        } else {
            this.queryExecutor = this.metadataExecutor;
            this.metadataExecutor = null;
        }
        sql.getQuery();
        // colNumber becomes the cursor's row limit, with negative values turned into 0;
        // executeStatement passes 0.
        this.queryExecutor.setMaxRows(colNumber >= 0 ? colNumber : 0);
        this.queryExecutor.setParameters(params);
        this.findDescriptor().getSettings().getBoolean("offline", false);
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
            return this.odbcVersion == 3 ? OdbcConstants.OPERATION_CANCELED : OdbcConstants.OPERATION_CANCELED_V2;
        }
        return result;
    }

    /**
     * Sends every parameter row from rowNumber up to the array size through a row source batch and
     * sums the update counts into one update-count result. For errors from flushing, closing or
     * reopening, only the first is kept, while an error adding a row returns at once after the
     * finally block closes the source.
     */
    private SqlResult executeBatch(SqlStatement sql, int rowNumber, int colNumber, boolean paramArrayUse, ValueHolder<ResultCursor> resultSet2, ValueHolder<Integer> countOfChanges) {
        resultSet2.value = null;

        ValueHolder<RowSource2> lib = null;
        SqlResult sqlResult = null;
        ValueHolder intSum = new ValueHolder<Integer>(0);
        lib = new ValueHolder<RowSource2>(null);
        int batchSize = findDescriptor().getSettings().getInt("BatchSize", 0);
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
    private SqlResult openRowSource(ValueHolder<RowSource2> lib) {
        SqlResult sqlResult = null;
        try {
            if (lib.value == null) {
                lib.value = this.findDescriptor().getSettings().createRowSource(this.statement.getQuery());
            }
            if (lib.value instanceof ResettableRowSource) {
                ((ResettableRowSource) lib.value).prepare(this.statement);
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
    private SqlResult addBatchRow(RowSource2 lib, int rowNumberFrom, int rowNumberTo, boolean bulkFlag) {
        SqlResult sqlResult = null;
        Parameters params = new Parameters();
        if ((sqlResult = buildParameters(this.statement, rowNumberFrom, rowNumberTo, bulkFlag, params)) != null) {
            return sqlResult;
        }
        try {
            lib.addBatch(null, this.statement, params);
        } catch (Exception ee) {
            sqlResult = new SqlResult(-1, "HY000", ee.toString());
        }
        return sqlResult;
    }

    /**
     * Executes the pending batch and adds each entry's update count to intSum; for example, counts
     * 1, 1 and 0 add 2. It then checks every entry for its own error.
     */
    private SqlResult runBatch(RowSource2 resultSet2, ValueHolder<Integer> intSum) {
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
    private SqlResult closeRowSource(ValueHolder<RowSource2> lib) {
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
            resultSet2.value = new ResultSetBuilder(this.findDescriptor().getSettings(), null).setUpdateCount(updateCount).build();
        } catch (Exception sQLException) {
            sqlResult = new SqlResult(1, "HY000", sQLException.toString());
        }
        return sqlResult;
    }

    /**
     * True only for a call whose name normalizes to msysconf and that has exactly two arguments,
     * each named config or nvalue after normalizing.
     */
    private boolean isMsysConfQuery(FunctionCallNode node) {
        boolean isMsys = false;
        boolean isConfig = false;
        String name = node.getName();
        if (name != null && StringUtils.normalize(name).equals("msysconf")) {
            isMsys = true;
        }

        ExpressionList args = node.getArguments();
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
    private SqlResult execute() {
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
        if (this.appRowDescriptor.getArraySize() > 0 && this.statement != null) {
            ValueHolder resultSet2 = new ValueHolder();
            // The 1 in countOfChanges reaches buildParameters as its column base, so parameter
            // index 1 maps to the first query column.
            ValueHolder countOfChanges = new ValueHolder<Integer>(1);
            if (this.appRowDescriptor.getArraySize() == 1) {
                sqlResult[0] = executeSingle(this.statement, 0, 0, paramArrayUse, resultSet2, countOfChanges);
            } else {
                sqlResult[0] = executeBatch(this.statement, 0, 0, paramArrayUse, resultSet2, countOfChanges);
            }

            resultSet = (ResultCursor) resultSet2.value;
            if (resultSet != null) {
                try {
                    bindOutputParameters(statement, resultSet2);
                    // bindOutputParameters may wrap the result in a rewindable cursor, so the
                    // field follows the new reference.
                    if (resultSet != resultSet2.value) {
                        resultSet = (ResultCursor) resultSet2.value;
                    }

                    connectionSettings = new ConnectionSettings5(findDescriptor().getSettings(), resultSet);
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
            if (rowDescriptor.getArrayStatusPtr() != null) {
                for (int i = 0; i < sqlResult.length; ++i) {
                    // Each status is a 2-byte value, 0 for success and 5 for error, written at
                    // offset row times 2.
                    pair = sqlResult[i] == null ? 0 : 5;
                    StringCodec.putShort((short) pair, this.rowDescriptor.getArrayStatusPtr(), i * 2);
                }
            }
            if (rowDescriptor.getRowsProcessedPtr() != null) {
                // The processed count is the full array size, regardless of errors.
                StringCodec.putInt(this.appRowDescriptor.getArraySize(), rowDescriptor.getRowsProcessedPtr(), 0);
            }
        }
        return sqlResult[0];
    }

    /**
     * Resets the statement to its defaults and creates the four descriptors. It reads the ODBC
     * version and log level through findDescriptor, and reads the settings that switch on native
     * type mapping, bit-as-boolean, the time flag and the closed flag.
     */
    private void init(OdbcConnection conn) {
        this.connection = conn;
        this.queryExecutor = null;
        this.resultSet = null;
        this.paramSource = null;
        this.statement = null;
        this.queryMode = 0;
        this.cancelled = false;
        this.li_param3 = -1;
        this.lookupMode = -1;
        this.cursorName = null;
        // Creates the application descriptors for parameters and for columns; the second field of
        // each pair keeps the implicit default.
        appRowDescriptor = implicitAppRowDescriptor = conn.createDescriptor();
        appRowDescriptor.setDescriptorType(SqlDescriptor.APPLICATION);
        colBindings = implicitRowDescriptorDefault = conn.createDescriptor();
        colBindings.setDescriptorType(SqlDescriptor.APPLICATION);
        maxRows = 0;
        maxRows2 = 0;
        concurrency = 1;
        asyncEnabled = 0;
        paramMode = 0;
        bookmarkBuffer = null;
        // Creates the implementation descriptors for parameters and for result rows, again with
        // each pair starting on the same object.
        rowDescriptor = columnBindingsCopy = conn.createDescriptor();
        rowDescriptor.setDescriptorType(SqlDescriptor.IMPLEMENTATION);
        boundColumns = boundRowBindings = conn.createDescriptor();
        boundColumns.setDescriptorType(SqlDescriptor.IMPLEMENTATION);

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
        this.odbcVersion = findDescriptor().getEnvironment().getOdbcVersion();
        // Log text is built only at log level 4 and above; below that, the log buffers in
        // buildParameters and fetch stay null.
        this.suppressLog = findDescriptor().logLevel < 4;
        this.byteReader = new BufferRecordReader(context, new StringCodec(conn.getCharset()));
        this.connectionContext = new ValueConverter();
        // A failed settings or locale lookup leaves locale null instead of failing init.
        try {
            if (this.connection != null && this.connection.getSettings() != null) {
                this.datetimeFormat = this.connection.getSettings().get(ConnectionOption.SourceDatetimeStringFormat, (String) null);
                if (!StringUtils.isEmpty(this.connection.getClientInfo().getLocaleName())) {
                    this.locale = new Locale(this.connection.getClientInfo().getLocaleName());
                }
            }
        } catch (Exception ex) {
            this.locale = null;
        }
        // These flags are only ever switched on; without settings they keep their defaults.
        if (this.connection.getSettings() != null) {
            if (this.connection.getSettings().getBoolean("SupportNativeDataType", false)) {
                this.paramSource = this.connection.getSettings().getColumnTypeMapper();
            }
            if (this.connection.getSettings().getBoolean("AllowNormalizeBitAsBool", false)) {
                this.bitAsBoolean = true;
            }
            if (this.connection.getSettings().get(ConnectionOption.UseRSBTime, false)) {
                this.inProgress = true;
            }
            if (conn.getSettings().getDriverOptions().closed) {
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
            return checkResult(this.odbcVersion == 3 ? OdbcConstants.OPERATION_CANCELED : OdbcConstants.OPERATION_CANCELED_V2);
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
                        if (boundColumns.getRowsProcessedPtr() != null) {
                            StringCodec.putInt(rowsProcessed, boundColumns.getRowsProcessedPtr(), 0);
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
                clearRowState(false);
                int availableColumns = resultSet.getColumnCount();
                for (DescriptorRecord cbt : colBindings.getRecords()) {
                    SqlResult columnResult = null;
                    // Skips unbound columns, the index 0 record and records without a buffer.
                    if (cbt == null || cbt.dataAddress == 0L || cbt.getIndex() == 0 || cbt.dataBuffer == null) {
                        continue;
                    }

                    // Reaching a column past the result's width stops the row, so no later record
                    // is read.
                    if (cbt.getIndex() > availableColumns) {
                        break;
                    }

                    DescriptorRecord rt = boundColumns.getRecord(cbt.getIndex(), false);

                    if (rt == null) {
                        columnResult = OdbcConstants.INVALID_DESCRIPTOR_INDEX;
                    }

                    if (columnResult == null) {
                        if (offset == null) {
                            offset = 0L;
                            if (colBindings.getBindOffsetPtr() != null) {
                                offset = StringCodec.getLong(colBindings.getBindOffsetPtr(), 0);
                            }
                        }
                        // Passes row i together with the bind type and the offset, which is read
                        // once per fetch, so transferColumn can place the value in this row's
                        // slot.
                        columnResult = transferColumn(resultSet, cbt.getIndex(), cbt.conciseType, i, colBindings.getBindType(), offset, cbt.dataAddress, cbt.bufferLength, cbt.getIndicatorBuffer(), cbt, rt, messageBuffer);
                    }

                    if (columnResult != null) {
                        errors.add(columnResult);
                        // Only return code -1 marks the row as failed; other column results are
                        // kept as diagnostics.
                        if (columnResult.getReturnCode() == -1) {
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
                StringCodec.putShort((short) sqlRowStatus, row_status_ptr, i * 2);
            }

            if (boundColumns.getArrayStatusPtr() != null) {
                StringCodec.putShort((short) sqlRowStatus, boundColumns.getArrayStatusPtr(), i * 2);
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
            StringCodec.putInt(rowsProcessed, rowCountPtr, 0);
        }

        if (boundColumns.getRowsProcessedPtr() != null) {
            StringCodec.putInt(rowsProcessed, boundColumns.getRowsProcessedPtr(), 0);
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
    private void describeColumns(NameIndex[] queryFormat) throws Exception {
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
        NameIndex[] columns = queryFormat;
        int count = queryFormat.length;
        for (int index = 0; index < count; ++index) {
            NameIndex nameIndex = columns[index];
            int columnIndex = nameIndex.getIndex();
            if (start != 0) {
                ++columnIndex;
            }
            DescriptorRecord cbt = boundColumns.getRecord(columnIndex, true);
            this.describeColumn(cbt, nameIndex);
        }
    }
}
