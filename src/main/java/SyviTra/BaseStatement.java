/*
 * Runs SQL text through a session-backed cursor and keeps the outcome for later getter calls. Each
 * execute path closes the previous cursor, builds a new Cursor through the session's fetcher
 * factory, checks the statement kind and runs it, storing the state in currentResult, resultSet,
 * lastUpdateCount and pendingResults. Batched work is queued in BatchState as typed BatchBuffer
 * chunks of parameter rows, raw SQL or statement/parameter pairs. executeBatchRows replays these
 * chunks one buffer at a time through a BatchExecutor and merges the per-buffer counts. Generated
 * keys are rebuilt from rows captured from the session's SchemaInfo after an update or from
 * warnings drained after a batch.
 */
package SyviTra;

import java.io.InputStream;
import java.sql.BatchUpdateException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

/**
 * Subclasses can override getCreateFlags, which changes both how cursors are created and which
 * statements checkQueryIsSelect accepts.
 */
public abstract class BaseStatement {
    protected AbstractConnection connWrapper;
    protected ProviderSession session;
    protected Cursor currentStatement;
    protected ResultCursor currentResult;
    /**
     * -1 means no update count is known. Every close of the current result resets it to -1.
     */
    protected int lastUpdateCount = -1;
    /**
     * Built eagerly by executeQueryCore or lazily by getNextResultSet. Cleared by closeResults and
     * closeCurrentResult.
     */
    protected ResultSet resultSet;
    /**
     * Created lazily from the node of the first statement added to a batch, then reused for later
     * batches. closeExecutor only resets it.
     */
    protected BatchExecutor batchExecutor;
    protected BatchState batch;
    /**
     * Capacity of each BatchBuffer. 0 means buffers never report full, so consecutive rows of one
     * type share a single buffer.
     */
    protected int batchSize;
    /**
     * Rows captured after an update (from SchemaInfo) or after a batch (warnings drained from the
     * executor). buildQueryResult prefers these when building generated keys.
     */
    protected List<ConnectionConfig> rows;
    protected boolean returnGeneratedKeys;
    protected boolean continueOnError;
    protected boolean useRsbTime;
    /**
     * Extra result cursors found behind an update result. The field is null rather than empty when
     * there are none.
     */
    private LinkedList<ResultCursor> pendingResults;
    private int maxRows;
    private int maxFieldSize;
    private int resultSetType;

    /**
     * The session is taken from the wrapper and dereferenced at once, so the wrapper must already
     * carry a session. keysFlag 1 makes every cursor created later get flag 32 in
     * createSqlStatement.
     */
    protected BaseStatement(AbstractConnection connWrapper, int keysFlag, int resultSetType, int unusedA, int unusedB) throws SQLException {
        this.connWrapper = connWrapper;
        this.session = this.connWrapper.session;
        this.maxRows = 0;
        this.maxFieldSize = 0;
        this.continueOnError = false;
        this.useRsbTime = this.session.getBoolean(QuoteKey.UseRSBTime, false);
        this.rows = new ArrayList();
        if(keysFlag == 1) {
            this.returnGeneratedKeys = true;
        }

        // When the data source sizes batches itself, capacity 0 is used. Otherwise the "BatchSize"
        // setting applies, and it also defaults to 0.
        if(this.session.getBoolean(QuoteKey.SourceResolvesBatchSize, false)) {
            this.batchSize = 0;
        } else {
            this.batchSize = this.session.getInt("BatchSize", 0);
        }

        // The batch capacity is fixed here, so changing batchSize later has no effect on buffers.
        this.batch = new BatchState(this.batchSize);
        this.resultSetType = resultSetType;
    }

    @Override
    protected void finalize() throws Throwable {
        // Closes any open results and the cursor when the object is collected.
        this.closeStatement();
        super.finalize();
    }

    protected void prepareExecutor(Command sqlNode) throws SQLException {
        try {
            // Any failure while building the executor is converted to an SQLException by
            // SqlExceptions.wrap.
            this.batchExecutor = this.session.createExecutor(sqlNode);
        } catch (Exception e) {
            throw SqlExceptions.wrap(e);
        }
    }

    public void queueBatchSql(String sql) throws SQLException {
        this.addBatchInternal(sql);
    }

    /**
     * Aborts the cursor that is running. An AbstractResultSet already handed out gets cancel state
     * 1, the same state executeQueryCore gives a result set built from a cancelled cursor.
     */
    public void releaseStatement() throws SQLException {
        if(this.currentStatement != null) {
            try {
                this.currentStatement.abort();
                if(SqlExceptions.isInstanceOf(this.resultSet, AbstractResultSet.class)) {
                    ((AbstractResultSet)SqlExceptions.cast(this.resultSet)).setCancelState(1);
                }
            } catch (Exception e) {
                throw SqlExceptions.wrap(e);
            }
        }

    }

    /**
     * Prepares for the next batch run. It resets the executor and turns batch mode back on,
     * because executeBatchRows turns it off after the first buffer. It also drops all queued
     * buffers and the parameter metadata.
     */
    public void closeExecutor() throws SQLException {
        try {
            if(this.batchExecutor != null) {
                this.batchExecutor.reset();
            }

            if(this.batchExecutor instanceof BatchModeExecutor) {
                ((BatchModeExecutor)this.batchExecutor).setBatchMode(true);
            }

            this.batch.reset();
        } catch (Exception e) {
            throw SqlExceptions.wrap(e);
        }
    }

    /**
     * Walks the session's warning chain and clears each node that is a WarningHolder. A failure
     * while moving to the next node is wrapped in an SQLException.
     */
    public void resetWarnings() throws SQLException {
        if(this.session != null) {
            WarningNode current = this.session.getWarningChain();

            while(current != null) {
                if(current instanceof WarningHolder) {
                    ((WarningHolder)current).clearWarnings();
                }

                try {
                    current = current.next();
                } catch (Exception e) {
                    throw new SQLException(e);
                }
            }
        }

    }

    /**
     * Results are closed before the cursor. currentStatement is nulled only when close succeeds,
     * because an exception from close leaves the method first.
     */
    public void closeStatement() throws SQLException {
        this.closeResults();
        if(this.currentStatement != null) {
            try {
                this.currentStatement.close();
            } catch (Exception e) {
                throw SqlExceptions.wrap(e);
            }
        }

        this.currentStatement = null;
    }

    public boolean executeByColumnIndexes(String sql, int[] keyIndexes) throws SQLException {
        return this.executeSql(sql);
    }

    public boolean executeByColumnNames(String sql, String[] keyNames) throws SQLException {
        return this.executeSql(sql);
    }

    /**
     * Returns true when the result is a result set and false for an update count. A
     * ConfigException keeps its details through wrap, while any other exception becomes a new
     * SQLException built from its message only.
     */
    public boolean executeSql(String sql) throws SQLException {
        try {
            this.resetStatement();
            this.currentStatement = this.createSqlStatement(sql);
            return this.executeCoreForResult();
        } catch (ConfigException ce) {
            throw SqlExceptions.wrap(ce);
        } catch (Exception e) {
            throw SqlExceptions.create(StringUtils.getMessage(e));
        }
    }

    public boolean executeSqlWithAutoKeys(String sql, int autoGeneratedKeys) throws SQLException {
        return this.executeSql(sql);
    }

    public int[] executeBatchRows() throws SQLException {
        // With no cursor passed, any pending connection error is thrown before the batch runs.
        this.throwPendingError((Cursor)null);
        // Clears rows so that the executor's warnings drained in finishBatch are the only rows
        // left for generated keys.
        this.resetBatchState();
        int offset = 0;
        // Sized by the rows queued across all buffers. Each buffer's counts are copied in at a
        // running offset.
        int[] batchRowCounts = new int[batch.countRows()];
        Exception lastException = null;

        try {
            boolean isBatchModeActive = true;
            // All rows share the current cursor's context. It is null when no cursor exists, which
            // is the case for a batch built only with addBatchInternal.
            SessionContext batchContext = this.currentStatement != null ? this.currentStatement.getContext() : null;

            BatchBuffer buffer;
            // Buffers are consumed from the queue in the order they were added. Each buffer is
            // sent as one executor round.
            while ((buffer = (BatchBuffer) this.batch.batches.poll()) != null) {
                int rowSize = buffer.size2();
                for (int j = 0; j < rowSize; ++j) {
                    if (buffer.getType() == BatchBuffer.TYPE_PARAMS) {
                        Object[] values = (Object[]) buffer.getRow(j);
                        Parameters parameters = bindParams(this.batch.getMetadata(), values);
                        // Parameter rows are rebound against the metadata captured in
                        // addBatchParams and paired with the current cursor's statement, so that
                        // cursor must still be set.
                        this.batchExecutor.addWithParams(batchContext, this.currentStatement.getSqlStatement(), parameters);
                    } else if (buffer.getType() == BatchBuffer.TYPE_SQL) {
                        String sqlText = (String) buffer.getRow(j);
                        this.batchExecutor.addSql(batchContext, Sql.parse(sqlText));
                    } else if (buffer.getType() == BatchBuffer.TYPE_MIXED) {
                        Object[] parts = (Object[]) buffer.getRow(j);
                        this.batchExecutor.addWithParams(batchContext, (Sql) parts[0], (Parameters) parts[1]);
                    } else {
                        throw SqlExceptions.create("Internal error, invalid batch row type");
                    }
                }

                if (this.batchExecutor instanceof BatchModeExecutor) {
                    ((BatchModeExecutor)this.batchExecutor).setBatchMode(isBatchModeActive);
                }

                int[] results = this.batchExecutor.executeBatch();
                // Example: buffers of 3 and 2 rows give a 5-slot array. The first buffer's counts
                // fill slots 0 to 2 with offset 0, and the second fills slots 3 and 4 with offset
                // 3.
                System.arraycopy(results, 0, batchRowCounts, offset, results.length);

                // A row error overrides the count the executor reported for that row. Only the
                // last error seen is kept for the exception thrown below.
                for (int i = 0; i < results.length; ++i) {
                    Exception resultEx = this.batchExecutor.getRowError(i);
                    if (resultEx != null) {
                        lastException = resultEx;
                        // -3 marks a failed row
                        batchRowCounts[offset + i] = -3;
                    }
                }

                offset += results.length;
                // The executor is reset between buffers so that the next round starts with no
                // queued rows.
                this.batchExecutor.reset();
                isBatchModeActive = false;
            }
        } catch (ConfigException cex) {
            throw SqlExceptions.wrap(cex);
        } catch (Exception ex) {
            throw SqlExceptions.create(StringUtils.getMessage(ex));
        } finally {
            // Runs on success and on failure. Buffers and metadata are therefore always cleared,
            // and a failed batch cannot be replayed.
            this.finishBatch();
        }

        // Row errors only surface here, after every buffer has run. Earlier buffers have already
        // been executed by then.
        if (lastException != null) {
            if (!this.continueOnError) {
                this.session.getLogger().log(1, LogCategory.BULK, "Executing batch failed. Error: " + ErrorUtils.describe(lastException));

                if (lastException instanceof SQLException) {
                    // An SQLException carries its own SQL state, and it is passed to the
                    // BatchUpdateException along with the per-row counts.
                    throw new BatchUpdateException(StringUtils.getMessage(lastException), ((SQLException)lastException).getSQLState(), batchRowCounts);
                }

                // Diagnostics are searched newest first. The first one with code 10 supplies the
                // vendor code of the BatchUpdateException, with a null SQL state.
                if (lastException instanceof ChainedException) {
                    for (ErrorBuilder diag : ((ChainedException)lastException).iterateReversed()) {
                        if (diag.getCode() == 10) {
                            throw new BatchUpdateException(StringUtils.getMessage(lastException), null, diag.getVendorCode(), batchRowCounts);
                        }
                    }
                }

                // For any other error type, the exception carries only the message and the row
                // counts.
                throw new BatchUpdateException(StringUtils.getMessage(lastException), batchRowCounts);
            }

            // With continueOnError set, the error is logged as a warning at level 2. The counts
            // are returned with -3 in the failed slots.
            this.session.getLogger().log(2, LogCategory.BULK, "Executing batch failed. Warning:" + ErrorUtils.describe(lastException));
        }

        return batchRowCounts;
    }


    /**
     * Same flow as executeSql, but the statement must pass checkQueryIsSelect before it runs, and
     * the built result set is returned.
     */
    public ResultSet executeQuerySql(String sql) throws SQLException {
        try {
            this.resetStatement();
            this.currentStatement = this.createSqlStatement(sql);
            this.checkQueryIsSelect();
            return this.executeQueryCore();
        } catch (ConfigException ce) {
            throw SqlExceptions.wrap(ce);
        } catch (Exception e) {
            throw SqlExceptions.create(StringUtils.getMessage(e));
        }
    }

    /**
     * keyOption is passed on to executeUpdateCore, where only the value 1 adds the generated-keys
     * flag.
     */
    public int executeUpdateWithKeys(String sql, int keyOption) throws SQLException {
        return this.executeUpdateInternal(sql, keyOption);
    }

    public int executeUpdateSql(String sql) throws SQLException {
        // Passes 2, which is not 1, so no generated-keys flag is added for a plain update.
        return this.executeUpdateInternal(sql, 2);
    }

    public int executeUpdateByColumnNames(String sql, String[] keyColumns) throws SQLException {
        return this.executeUpdateSql(sql);
    }

    public int executeUpdateByColumnIndexes(String sql, int[] keyIndexes) throws SQLException {
        return this.executeUpdateSql(sql);
    }

    public Connection getConnection() throws SQLException {
        return (Connection)this.connWrapper;
    }

    public int getFetchDirection() throws SQLException {
        return 0;
    }

    public int getFetchSize() throws SQLException {
        return 0;
    }

    /**
     * Builds a key result from the captured rows or the schema cache and wraps it with the
     * connection's result set factory. The same error conversion as the execute methods applies.
     */
    public ResultSet getGeneratedKeysResult() throws SQLException {
        Object resultSet = null;

        try {
            ResultCursor keyRows = this.buildQueryResult();
            return connWrapper.getFactory().create(keyRows, connWrapper);
        } catch (ConfigException ex) {
            throw SqlExceptions.wrap(ex);
        } catch (Exception ex) {
            throw SqlExceptions.create(StringUtils.getMessage(ex));
        }
    }

    public int getResultSetHoldability() throws SQLException {
        return 0;
    }

    public int getMaxRows() throws SQLException {
        return this.maxRows;
    }

    public boolean moveToNextResult() throws SQLException {
        // -1 is passed as the flag. advanceResult does not read it.
        return this.advanceResult(-1);
    }

    /**
     * A StatusChecker result decides whether another result is ready, and the existing result set
     * re-reads its columns for that result. When pendingResults exists, its emptiness decides
     * instead. When nothing is left, everything is closed and the session state is reset.
     */
    public boolean advanceResult(int flag) throws SQLException {
        boolean hasNext = false;

        if (this.currentResult instanceof StatusChecker) {
            try {
                hasNext = ((StatusChecker)this.currentResult).isReady();
                if(SqlExceptions.isInstanceOf(resultSet,AbstractResultSet.class)){
                    ((AbstractResultSet)SqlExceptions.cast(resultSet)).initialize();
                }else if(SqlExceptions.isInstanceOf(resultSet,BaseResultSet.class)){
                    ((BaseResultSet)SqlExceptions.cast(resultSet)).initColumns();
                }
            } catch (Exception ex) {
                // Any failure while checking or re-initializing is treated as having no further
                // result.
                hasNext = false;
            }
        }

        if (pendingResults != null) {
            // Pending results take priority over the StatusChecker answer computed above.
            hasNext = !pendingResults.isEmpty();
        }

        if (!hasNext) {
            // Closing here also resets lastUpdateCount. The assignment on the next line repeats
            // this for the case where no current result existed.
            this.closeCurrentResult();
            lastUpdateCount = -1;

            if (pendingResults != null) {
                pendingResults = null;
            }

            if (session != null) {
                session.resetState();
            }
        }
        return hasNext;
    }

    public int getMaxFieldSize() throws SQLException {
        return this.maxFieldSize;
    }

    /**
     * Each call first takes one cursor off pendingResults, so queued results are handed out in
     * order, one per call. Once the queue is empty, it returns the main result set, building it
     * once and caching it.
     */
    public ResultSet getNextResultSet() throws SQLException {
        ResultSet resultSet;
        if (pendingResults != null) {
            if (!pendingResults.isEmpty()) {
                // A polled cursor leaves pendingResults, so closeResults no longer closes it. Only
                // the returned result set refers to it.
                ResultCursor current = pendingResults.pollFirst();
                resultSet = buildResultSet(current);
                if (SqlExceptions.isInstanceOf(resultSet,AbstractResultSet.class))
                    ((AbstractResultSet) SqlExceptions.cast(resultSet)).setStatement(this);
                return resultSet;
            }
            // The empty queue is dropped, so later calls go straight to the main result.
            pendingResults = null;
        }
        if (this.resultSet == null) {
            // buildResultSet returns null unless the current cursor's count is exactly -1. In that
            // case this call returns null and a later call tries to build it again.
            this.resultSet = buildResultSet(currentResult);
            if (SqlExceptions.isInstanceOf(this.resultSet,AbstractResultSet.class))
                ((AbstractResultSet) SqlExceptions.cast(this.resultSet)).setStatement(this);
        }
        return this.resultSet;
    }

    public int getResultSetType() throws SQLException {
        return 1007;
    }

    public int getResultSetConcurrency() throws SQLException {
        int concurrency = 2;
        return concurrency;
    }

    public int getRequestedResultSetType() throws SQLException {
        return this.resultSetType;
    }

    /**
     * SELECT statements always report -1. Otherwise the open result's count is used, and with no
     * open result the count stored by the last execute is used.
     */
    public int getUpdateCount() throws SQLException {
        if (this.currentStatement != null && this.currentStatement.getSqlStatement() != null && this.currentStatement.getSqlStatement().getKind() == StatementType.SELECT)
        {
            return -1;
        }
        else if (currentResult != null)
        {
            try
            {
                final int rowCount = currentResult.getCount();
                if (rowCount != -2)
                {
                    // Example: an update result with count 7 returns 7, while a -1 result-set
                    // marker passes through unchanged.
                    return rowCount;
                }
                // A row count of -2 (not counted) is reported as -1.
                return -1;
            }
            catch (final Exception ex)
            {
                throw SqlExceptions.wrap(ex);
            }
        }
        else
        {
            return lastUpdateCount;
        }
    }

    /**
     * Chains together the warnings of every WarningHolder in the session's chain, in chain order,
     * and returns null when none exist.
     */
    public SQLWarning getWarnings() throws SQLException {
        SQLWarning result = null;
        if(this.session != null) {
            WarningNode current = this.session.getWarningChain();

            while(current != null) {
                if(current instanceof WarningHolder) {
                    result = SqlExceptions.appendWarning(result, ((WarningHolder)current).getWarnings());
                }

                try {
                    current = current.next();
                } catch (Exception e) {
                    throw new SQLException(e);
                }
            }
        }

        return result;
    }

    public boolean isConnectionOpen() throws SQLException {
        ProviderSession session = this.connWrapper.session;
        // A wrapper without a session is reported as open.
        return session != null?session.isOpen():true;
    }

    public boolean isPoolable() throws SQLException {
        return false;
    }

    public boolean isWrapperFor(Class<?> iface) throws SQLException {
        // Checks only this object's own type. No wrapped delegate is consulted.
        return iface.isInstance(this);
    }

    public void setCursorName(String name) throws SQLException {
    }

    public void setEscapeProcessing(boolean enable) throws SQLException {
    }

    public void setFetchDirection(int direction) throws SQLException {
    }

    public void setFetchSize(int rows) throws SQLException {
    }

    public void setQueryTimeout(int seconds) throws SQLException {
    }

    /**
     * 0 is accepted, and only negative values are rejected, so the message names -1 as the bound.
     */
    public void setMaxRows(int max) throws SQLException {
        if(max < 0) {
            throw SqlExceptions.create(Messages.format("Value out of range: The value must be greater than {0}.", "-1"));
        } else {
            this.maxRows = max;
        }
    }

    public void setPoolable(boolean poolable) throws SQLException {
        throw SqlExceptions.create(Messages.format("Feature is not supported."));
    }

    public void setMaxFieldSize(int max) throws SQLException {
        // No range check is made. The value applies now to the open cursor and, through
        // createSqlStatement, to every cursor created later.
        this.maxFieldSize = max;
        if(this.currentStatement != null) {
            this.currentStatement.setMaxFieldSize(this.maxFieldSize);
        }

    }

    public <T> T unwrap(Class<T> iface) throws SQLException {
        // Succeeds only when the requested type is this class or one of its supertypes.
        if(iface.isAssignableFrom(this.getClass())) {
            return iface.cast(this);
        } else {
            throw new SQLException("Cannot unwrap to " + iface.getName());
        }
    }

    /**
     * Package-level access to the live cursor result. It is null after any close.
     */
    ResultCursor getCurrentResult() throws SQLException {
        return this.currentResult;
    }

    /**
     * Like executeSql, but it rejects procedure calls and SELECT statements before running and
     * returns an int count.
     */
    protected int executeUpdateInternal(String sql, int keyOption) throws SQLException {
        try {
            this.resetStatement();
            this.currentStatement = this.createSqlStatement(sql);
            this.checkUpdateStatement();
            return this.executeUpdateCore(keyOption);
        } catch (ConfigException ce) {
            throw SqlExceptions.wrap(ce);
        } catch (Exception e) {
            throw SqlExceptions.create(StringUtils.getMessage(e));
        }
    }

    protected void resetBatchState() throws SQLException {
        // Clears earlier captured rows and earlier executor warnings, so that only this batch's
        // warnings reach generated keys.
        if(this.rows != null) {
            this.rows.clear();
        }

        if(this.batchExecutor instanceof WarningSource) {
            ((WarningSource)this.batchExecutor).clearWarnings();
        }

    }

    /**
     * Executor warnings are kept as rows before closeExecutor resets the executor, which is why
     * the drain must come first.
     */
    protected void finishBatch() throws SQLException {
        if(this.batchExecutor instanceof WarningSource) {
            try {
                List<ConnectionConfig> warnings = ((WarningSource)this.batchExecutor).drainWarnings();
                if(warnings != null) {
                    this.rows.addAll(warnings);
                }
            } catch (Exception e) {
                throw new SQLException(e);
            }
        }

        this.closeExecutor();
    }

    /**
     * Accepted forms are SELECT, get-deleted, memory and parameter queries. Anything else is
     * rejected unless getCreateFlags returns 4.
     */
    protected void checkQueryIsSelect() throws SQLException {
        // The SELECT check is skipped for direct queries, for cached schemas, and for statements
        // that transfer a local file (PUT).
        boolean needsValidation = !this.session.isParsingDisabled() && !this.session.isCachedSchema();
        // A PUT command skips the check even when parsing is enabled.
        if(this.currentStatement.getSqlStatement().getNode() instanceof PutCommand) {
            needsValidation = false;
        }

        Sql stmt = this.currentStatement.getSqlStatement();
        if(needsValidation && stmt.asSelect() == null && stmt.asGetDeleted() == null && stmt.asMemoryQuery() == null && stmt.asParametersQuery() == null && this.getCreateFlags() != 4) {
            throw SqlExceptions.create(Messages.format("executeQuery only accepts the SELECT statement. Use executeUpdate instead."));
        }
    }

    /**
     * The procedure-call check comes first, so a procedure call gets the procedure message
     * whatever its kind.
     */
    protected void checkUpdateStatement() throws SQLException {
        StatementType cmdType = this.currentStatement.getSqlStatement().getKind();
        if (this.currentStatement.getSqlStatement().isProcedureCall()) {
            throw SqlExceptions.create(Messages.format("The executeUpdate operation does not support stored procedures. Use execute instead."));
        } else if (cmdType == StatementType.SELECT) {
            throw SqlExceptions.create(Messages.format("The executeUpdate operation does not support SELECT statements. Use executeQuery instead."));
        }
    }

    /**
     * Returns null when the session has no fetcher factory. The session argument, not the field,
     * is handed to the factory.
     */
    protected Cursor createStatementFromFactory(ProviderSession session, int createFlags, String sql) throws Exception {
        FetcherFactory factory = this.session.getFetcherFactory();
        return factory != null?factory.createCursor(session, createFlags, sql):null;
    }

    protected void validateParameters() throws SQLException {
        if(this.currentStatement != null) {
            Parameters params = this.currentStatement.getTransaction();
            if(params != null) {
                for(int i = 0; i < params.size(); ++i) {
                    QueryParameter param = params.get(i);
                    Object backup = null;
                }
            }
        }

    }

    /**
     * Every new cursor inherits the current maxFieldSize. When keys were requested at
     * construction, its flags are replaced with 32.
     */
    protected Cursor createSqlStatement(String sql) throws SQLException {
        try {
            Cursor cursor = this.createStatementFromFactory(this.session, this.getCreateFlags(), sql);
            cursor.setMaxFieldSize(this.maxFieldSize);
            if(this.returnGeneratedKeys) {
                cursor.setFlags(32);
            }

            return cursor;
        } catch (Exception e) {
            throw SqlExceptions.wrap(e);
        }
    }

    /**
     * The default flag value is 1. It is passed to the fetcher factory and compared with 4 in
     * checkQueryIsSelect.
     */
    protected int getCreateFlags() {
        byte flags = 1;
        return flags;
    }

    protected int executeUpdateCore(int keyOption) throws ConfigException {
        // With a cursor passed, a pending connection error is thrown only if that cursor has flag
        // bit 4 set.
        this.throwPendingError(this.currentStatement);
        // Results from the previous execution are closed before the new one runs, so
        // pendingResults never mixes executions.
        this.closeResults();
        if(this.currentStatement == null) {
            throw Messages.createException(null, "ExecutionException", "Invalid query [{0}].", new Object[]{""});
        } else {
            this.invalidateCacheIfNeeded();
            // Flag 32 is added to the cursor's existing flags here, while createSqlStatement
            // replaces the flags.
            if(keyOption == 1) {
                // request generated keys
                this.currentStatement.setFlags(this.currentStatement.getFlags() | 32);
            }

            try {
                // Inside a connection transaction, INSERT, UPDATE, UPSERT and DELETE are queued
                // into the transaction's batch and report 0 without running. Every other kind runs
                // at once.
                if(this.connWrapper.getTransaction() == null || !this.isUpdateQuery()) {
                    this.currentResult = this.currentStatement.execute(this.currentStatement.getTransaction());
                    if(this.rows == null) {
                        this.rows = new ArrayList();
                    }

                    // Rows returned by the statement are kept for getGeneratedKeysResult. Cached
                    // rows are used when the schema is cached, and live rows otherwise.
                    SchemaInfo info = this.session.getSchemaInfo();
                    if(info != null) {
                        List returnedRows;
                        if(info.isSchemaCached()) {
                            returnedRows = info.getCachedRows();
                        } else {
                            returnedRows = info.getRows();
                        }

                        if(returnedRows != null) {
                            this.rows.addAll(returnedRows);
                        }
                    }

                    // A missing result counts as 0 rows. The -2 marker is also reported as 0,
                    // unlike getUpdateCount, which turns -2 into -1.
                    int updateCount = this.currentResult == null ? 0 : this.currentResult.getCount();
                    if(updateCount == -2) {
                        updateCount = 0;
                    }

                    if(this.currentResult instanceof StatusChecker) {
                        // Walks the chain while it reports ready. Update counts (0 or more) are
                        // closed. Result-set cursors are queued for getNextResultSet. A non-chain
                        // result ends the walk.
                        for(StatusChecker tmpResult = (StatusChecker)this.currentResult; tmpResult.isReady();) {
                            if(tmpResult instanceof ResultChain) {
                                ResultCursor nextResult = ((ResultChain)tmpResult).getNext();
                                if(nextResult.getCount() >= 0) {
                                    nextResult.close();
                                } else {
                                    if(this.pendingResults == null) {
                                        this.pendingResults = new LinkedList();
                                    }

                                    this.pendingResults.add(nextResult);
                                }
                            } else {
                                break;
                            }
                        }
                    }

                    // The count must be stored after this close, because closeCurrentResult resets
                    // lastUpdateCount to -1.
                    this.closeCurrentResult();
                    this.lastUpdateCount = updateCount;
                    return updateCount;
                } else {
                    this.connWrapper.getTransaction().addBatchRow(this.currentStatement.getSqlStatement(), this.currentStatement.getTransaction());
                    return 0;
                }
            } catch (Exception e) {
                // Non-config failures are re-raised as a ConfigException tagged
                // "JDBCStatementImpl", which executeUpdateInternal then wraps.
                if(e instanceof ConfigException) {
                    throw (ConfigException)e;
                } else {
                    throw new ConfigException("JDBCStatementImpl", StringUtils.getMessage(e));
                }
            }
        }
    }

    /**
     * Returns true only when the count is -1 or below, meaning a result set. Example: count 5
     * closes the result, stores 5 and returns false. Count -1 returns true and leaves the cursor
     * for getNextResultSet.
     */
    protected boolean executeCoreForResult() throws ConfigException {
        this.throwPendingError(this.currentStatement);
        this.closeResults();
        if(this.currentStatement == null) {
            throw Messages.createException(null, "ExecutionException", "Invalid query [{0}].", new Object[]{""});
        } else {
            this.invalidateCacheIfNeeded();

            try {
                if(this.connWrapper.getTransaction() == null || !this.isUpdateQuery()) {
                    this.currentResult = this.currentStatement.execute(this.currentStatement.getTransaction());
                    if(this.currentResult != null) {
                        int rcnt = this.currentResult.getCount();
                        // The -2 marker returns false while leaving the result open.
                        // getUpdateCount later reports it as -1.
                        if(rcnt == -2) {
                            return false;
                        } else {
                            // A StatusChecker result stays open even with an update count, so
                            // advanceResult can still move through its later results.
                            if(rcnt > -1 && !(this.currentResult instanceof StatusChecker)) {
                                this.closeCurrentResult();
                                this.lastUpdateCount = rcnt;
                            }

                            return rcnt <= -1;
                        }
                    } else {
                        return false;
                    }
                } else {
                    // Inside a transaction the update is queued, not run, so callers see false and
                    // no update count.
                    this.connWrapper.getTransaction().addBatchRow(this.currentStatement.getSqlStatement(), this.currentStatement.getTransaction());
                    return false;
                }
            } catch (Exception e) {
                if(e instanceof ConfigException) {
                    throw (ConfigException)e;
                } else {
                    throw new ConfigException("JDBCStatementImpl", StringUtils.getMessage(e));
                }
            }
        }
    }

    /**
     * Unlike the update paths, this always executes, even inside a transaction, and returns a
     * factory-built result set tied back to this statement.
     */
    protected ResultSet executeQueryCore() throws ConfigException {
        this.throwPendingError(this.currentStatement);
        this.closeResults();
        if(this.currentStatement == null) {
            throw Messages.createException(null, "ExecutionException", "Invalid query [{0}].", new Object[]{""});
        } else {
            this.invalidateCacheIfNeeded();

            try {
                this.currentResult = this.currentStatement.execute(this.currentStatement.getTransaction());
                this.resultSet = connWrapper.getFactory().create(currentResult, connWrapper);
                if(SqlExceptions.isInstanceOf(this.resultSet,AbstractResultSet.class)) {
                    AbstractResultSet jrs = (AbstractResultSet)SqlExceptions.cast(this.resultSet);
                    jrs.setStatement(this);
                    // For a cancelled statement the new result set gets cancel state 1.
                    if(this.currentStatement.isCancelled()) {
                        jrs.setCancelState(1);
                    }
                }
                return this.resultSet;
            } catch (Exception e) {
                if(e instanceof ConfigException) {
                    throw (ConfigException)e;
                } else {
                    // Failures here are tagged "ExecutionException", not "JDBCStatementImpl" as on
                    // the update paths.
                    throw new ConfigException("ExecutionException", StringUtils.getMessage(e));
                }
            }
        }
    }

    /**
     * The first SQL added creates the executor from its parsed node, and later SQL reuses it. Rows
     * are appended to the last buffer only if it holds SQL (type 2) and has room.
     */
    protected void addBatchInternal(String sql) throws SQLException {
        this.throwPendingError((Cursor)null);
        Sql stmt;
        if(this.batchExecutor == null) {
            stmt = Sql.parse(sql);
            this.prepareExecutor(stmt.getNode());
        }

        try {
            BatchBuffer buffer = this.batch.peekLastBatch();
            if(buffer != null && !buffer.isFull() && buffer.getType() == 2) {
                buffer.addRow(sql);
            } else {
                // Example: with batchSize 2, three SQL strings fill one buffer of 2 and a new
                // buffer of 1. SQL, then params, then SQL makes three buffers.
                buffer = this.batch.newSqlBatch();
                buffer.addRow(sql);
            }
        } catch (Exception e) {
            throw SqlExceptions.wrap(e);
        }
    }

    /**
     * Captures the current cursor's parameter values as one batch row. The executor is built from
     * the cursor's node, so a cursor must already exist.
     */
    protected void addBatchParams() throws SQLException {
        this.throwPendingError((Cursor)null);
        if(this.batchExecutor == null) {
            this.prepareExecutor(this.currentStatement.getSqlStatement().getNode());
        }

        try {
            // Metadata is rebuilt on each call until every entry is known. A parameter that was
            // null earlier can then be described by a later row.
            if(!this.batch.isReady()) {
                ParamMetadata metadata = this.batch.getMetadata();
                this.batch.setMetadata(buildParamInfo(metadata, this.currentStatement.getTransaction()));
            }

            BatchBuffer buffer = this.batch.peekLastBatch();
            if(buffer != null && !buffer.isFull() && buffer.getType() == 1) {
                // Values are copied out into a plain array now, so later changes to the cursor's
                // parameters do not alter this row.
                buffer.addRow(extractParams(this.batch.getMetadata(), this.currentStatement.getTransaction()));
            } else {
                buffer = this.batch.newParamBatch();
                buffer.addRow(extractParams(this.batch.getMetadata(), this.currentStatement.getTransaction()));
            }
        } catch (Exception e) {
            throw SqlExceptions.wrap(e);
        }
    }

    /**
     * Queues a statement together with its own parameters as one type 3 row. executeBatchRows
     * sends them unchanged.
     */
    protected void addBatchRow(Sql stmt, Parameters params) throws SQLException {
        this.throwPendingError((Cursor)null);
        if(this.batchExecutor == null) {
            this.prepareExecutor(stmt.getNode());
        }

        try {
            BatchBuffer buffer = this.batch.peekLastBatch();
            if(buffer != null && !buffer.isFull() && buffer.getType() == 3) {
                buffer.addRow(new Object[]{stmt, params});
            } else {
                buffer = this.batch.newRowBatch();
                buffer.addRow(new Object[]{stmt, params});
            }
        } catch (Exception e) {
            throw SqlExceptions.wrap(e);
        }
    }

    protected ResultSet buildResultSet(ResultCursor cursor) throws SQLException {
        try
        {
            // Only a count of exactly -1 yields a result set. Update counts and the -2 marker
            // return null.
            if (cursor != null && cursor.getCount() == -1)
            {
            	return connWrapper.getFactory().create(cursor, connWrapper);
            }
        }
        catch (final Exception ex)
        {
            throw SqlExceptions.wrap(ex);
        }
        return null;
    }

    /**
     * The pending error is not cleared here, so it is thrown again on every later check until the
     * connection resets it.
     */
    protected void throwPendingError(Cursor cursor) {
        if(this.connWrapper.pendingError == null) {
            return;
        }

        // With a cursor, the error is raised only when flag bit 4 is set. Without a cursor it is
        // always raised.
        if (cursor != null && (cursor.getFlags() & 4) <= 0) {
            return;
        }

        // Thrown from a method with no throws clause, so the stored error must be unchecked.
        throw this.connWrapper.pendingError;
    }

    public void clearWarningsUnsupported() throws SQLException {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public boolean throwUnsupportedBoolean() throws SQLException {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    /**
     * The live cursor. It is null after closeStatement, resetStatement or a failed create.
     */
    public Cursor getStatement() {
        return this.currentStatement;
    }

    /**
     * Builds the generated-keys result. Without schema info the result is empty, and a cached
     * result is returned as is. Otherwise it selects the key columns of the target table and
     * projects each captured row onto them.
     */
    private ResultCursor buildQueryResult() throws Exception {
        SchemaInfo info = this.session.getSchemaInfo();
        if(info == null) {
            return new ResultSetBuilder(this.session, null).build();
        } else {
            ResultCursor cr = info.getCachedResult();
            if(cr != null) {
                return cr;
            } else {
                // Rows captured on this statement win, and the schema info's rows are used only
                // when none were captured.
                List<ConnectionConfig> rows = this.rows != null && this.rows.size() != 0? this.rows : info.getRows();
                List result = new ArrayList<>();
                String[] colNames = null;
                if(rows != null && rows.size() > 0) {
                    // Column names come from the first row only. All rows are assumed to share
                    // that layout.
                    colNames = ((ConnectionConfig)rows.get(0)).getNames();
                }

                Hashtable tables = new Hashtable<>();
                Object unusedValue = null;
                if(!StringUtils.isEmpty(info.getTableName())) {
                    QueryNode delegate = new QueryNode(this.session.getDialect());
                    TableReference from = info.getColumnList();
                    delegate.setTable(from);
                    ExpressionList<Expression> starColumns = new ExpressionList<>();
                    starColumns.add(new Expression(new WildcardNode(), null));
                    delegate.setColumns(starColumns);
                    // Column metadata comes from the current cursor's join context. Without a
                    // cursor, the session is cast to ConnectionView and given a caching source.
                    ExprContext joinContext = this.currentStatement != null? this.currentStatement.getJoinContext() : new CachingMetadataSource((ConnectionView) this.session);
                    TableList defList = new TableList(joinContext.getColumns(from.getCatalog(), from.getSchema(), from.getName()));
                    ExpressionList<Expression> keyColumns = new ExpressionList<>();

                    // Columns the table list marks as defined are always keys.
                    for(int i = 0; i < defList.size(); ++i) {
                        if(defList.isDefined(i)) {
                            keyColumns.add(new Expression(defList.getName(i)));
                        }
                    }

                    // Row columns that exist in the table but are not marked defined are also
                    // added. A column not in the table is ignored.
                    if(colNames != null) {
                        for(int i = 0; i < colNames.length; ++i) {
                            String colName = colNames[i];
                            if(defList.contains(colName) && !defList.isDefined(colName)) {
                                keyColumns.add(new Expression(colName));
                            }
                        }
                    }

                    // With no key columns, an empty result is returned rather than a projection
                    // with zero columns.
                    if(keyColumns.size() == 0) {
                        return new ResultSetBuilder(this.session, null).build();
                    }

                    QueryNode keySelect = new QueryNode(this.session.getDialect());
                    keySelect.setColumns(keyColumns);
                    keySelect.setTable(from);
                    // The table list is registered under the lower-cased table name for
                    // ProjectedResult.
                    tables.put(info.getTableName().toLowerCase(), defList);
                    if(rows != null && keySelect.getColumns().size() > 0) {
                        // Maps each lower-cased key column name to its position, for example id to
                        // 0 and code to 1, so every key row can be read by name.
                        HashMap columnIndex = new HashMap<>();
                        for(int i = 0; i < keySelect.getColumns().size(); ++i) {
                            columnIndex.put(keySelect.getColumns().get(i).getName().toLowerCase(), i);
                        }

                        // Builds one key row per captured row, with values in key-column order.
                        for(ConnectionConfig row : rows) {
                            Vector values = new Vector<>();
                            ConnectionConfig keyRow = ConfigFactory.create();

                            for(Expression column : keySelect.getColumns()) {
                                String columnName = column.getName();
                                // Example: a column holding "a\nb" becomes "a, b". The -1 limit
                                // keeps trailing empty parts, so "a\n" becomes "a, ".
                                if(row.count(columnName) > 1) {
                                    // several values for one column are joined into one
                                    values.add(StringUtils.join(", ", row.get(columnName).split("\n", -1)));
                                    continue;
                                }
                                values.add(row.get(columnName));
                            }

                            keyRow.setValues(values);
                            keyRow.setIndex(columnIndex);
                            result.add(keyRow);
                        }
                    }

                    // A projection failure is logged at level 0 and produces an empty result
                    // rather than an error.
                    try {
                        ProjectedResult pr = new ProjectedResult(this.session, keySelect, result);
                        pr.setTableMap(tables);
                        return pr;
                    } catch (Exception e) {
                        this.session.getLogger().log(0, LogCategory.ERROR, StringUtils.getMessage(e));
                        return new ResultSetBuilder(this.session, null).build();
                    }
                }

                return new ResultSetBuilder(this.session, null).build();
            }
        }
    }

    /**
     * Close failures are ignored, so every resource is still released and every field cleared.
     * Queued pending results are closed too.
     */
    private void closeResults() {
        if(this.currentResult != null) {
            try {
                this.currentResult.close();
            } catch (Exception e) {
            }

            this.currentResult = null;
            this.lastUpdateCount = -1;
        }

        if(this.resultSet != null) {
            try {
                this.resultSet.close();
            } catch (Exception e) {
            }

            this.resultSet = null;
        }

        if(this.pendingResults != null) {
            for(ResultCursor result : this.pendingResults) {
                try {
                    result.close();
                } catch (Exception e) {
                }
            }

            this.pendingResults = null;
        }

    }

    /**
     * Result set close errors are ignored, while a cursor close error is rethrown. The fields are
     * cleared either way. pendingResults is not touched here.
     */
    private void closeCurrentResult() throws SQLException {
        if(this.resultSet != null) {
            try {
                this.resultSet.close();
            } catch (Exception e) {
            }

            this.resultSet = null;
        }

        if(this.currentResult != null) {
            try {
                this.currentResult.close();
            } catch (Exception e) {
                throw SqlExceptions.wrap(e);
            } finally {
                this.currentResult = null;
                this.lastUpdateCount = -1;
            }

        }
    }

    /**
     * Quietly closes the old cursor and clears captured rows, so a failed or later execution never
     * reports the previous statement's keys.
     */
    private void resetStatement() {
        if(this.currentStatement != null) {
            try {
                this.currentStatement.close();
            } catch (Exception e) {
            }
        }

        this.currentStatement = null;
        if(this.rows != null) {
            this.rows.clear();
        }

    }

    /**
     * Only INSERT, UPDATE, UPSERT and DELETE count as updates. A cursor without a parsed statement
     * counts as none.
     */
    private boolean isUpdateQuery() {
        if(this.currentStatement.getSqlStatement() != null) {
            StatementType type = this.currentStatement.getSqlStatement().getKind();
            if(type == StatementType.INSERT || type == StatementType.UPDATE || type == StatementType.UPSERT || type == StatementType.DELETE) {
                return true;
            }
        }

        return false;
    }

    private void invalidateCacheIfNeeded() {
        // The alias of the statement's expression is checked as a type name. No expression means a
        // null name is checked.
        TableReference tableList = this.currentStatement.getExpression();
        String tableName = tableList != null? tableList.getAlias() : null;
        // When the statement's expression alias is a LOB type name, the whole connection's metadata
        // cache is cleared before running.
        if(TypeUtils.isLob(tableName)) {
            this.connWrapper.getCache().clearCache();
        }

    }

    /**
     * Fills only missing entries, so metadata fixed by an earlier row is kept. The array length is
     * set by the first parameter list seen.
     */
    private static ParamMetadata buildParamInfo(ParamMetadata m, Parameters params) {
        if(m == null) {
            m = new ParamMetadata(new ParamMetadata.ParamMetadataEntry[params.size()]);
        }

        for(int i = 0; i < params.size(); ++i) {
            if(m.columns[i] == null) {
                QueryParameter pv = params.get(i);
                if(pv != null) {
                    // A null parameter leaves its slot empty, which keeps BatchState from marking
                    // the metadata ready.
                    m.columns[i] = new ParamMetadata.ParamMetadataEntry(pv.getName(), pv.getType(), pv.getScale(), pv.getTypeInfo(), pv.isNullable());
                }
            }
        }

        return m;
    }

    /**
     * One value slot per metadata entry. A null parameter leaves a null slot.
     */
    private static Object[] extractParams(ParamMetadata m, Parameters params) {
        Object[] result = new Object[m.count()];

        for(int i = 0; i < result.length; ++i) {
            QueryParameter pv = params.get(i);
            if(pv != null) {
                result[i] = pv.getValue();
                if(result[i] instanceof InputStream) {
                    // Streams are wrapped with their declared length, which would otherwise be
                    // lost when only the raw value is stored.
                    result[i] = BaseStatement.StreamParameter.fromStreamValue(pv);
                }
            }
        }

        return result;
    }

    /**
     * Rebuilds parameters from a stored row. Slots with unknown metadata become null parameters,
     * stream wrappers are restored with their length, and plain values take their name, type,
     * scale, type info and nullability from the metadata.
     */
    private static Parameters bindParams(ParamMetadata meta, Object[] values) {
        Parameters params = new Parameters();

        for(int i = 0; i < meta.count(); ++i) {
            if(meta.isNull(i)) {
                params.add(null);
            } else if(values[i] instanceof BaseStatement.StreamParameter) {
                params.add(((BaseStatement.StreamParameter)values[i]).toValue(meta.getName(i), meta.getType(i), meta.getScale(i)));
            } else {
                // The scale argument is 0 here, and the real scale is applied by setScale on the
                // next line.
                QueryParameter v = new QueryParameter(meta.getName(i), meta.getType(i), 0, values[i], meta.isNullable(i));
                v.setScale(meta.getScale(i));
                v.setTypeInfo(meta.getTypeInfo(i));
                params.add(v);
            }
        }

        return params;
    }

    /**
     * Keeps a stream value together with its length between batch capture and replay.
     */
    static class StreamParameter {
        private InputStream streamValue;
        private int streamLength;

        private StreamParameter() {
        }

        public static BaseStatement.StreamParameter fromStreamValue(QueryParameter value) {
            BaseStatement.StreamParameter p = new BaseStatement.StreamParameter();
            p.streamLength = value.getLength();
            p.streamValue = (InputStream)value.getValue();
            return p;
        }

        public QueryParameter toValue(String name, int type, int scale) {
            // Name, type and scale come from the batch metadata, and the stream and its length
            // come from capture.
            return new QueryParameter(name, type, scale, this.streamValue, this.streamLength);
        }
    }

    /**
     * One chunk of batch rows of a single type. Rows must be read with the accessor that matches
     * the type: Object[] values for 1, String for 2, and an Sql/Parameters pair for 3.
     */
    static class BatchBuffer {
        public static final int TYPE_PARAMS = 1;
        public static final int TYPE_SQL = 2;
        public static final int TYPE_MIXED = 3;
        private final int rowType;
        private final int capacity;
        private final List<Object> entries;
        /**
         * Index of the last added row, so lastIndex + 1 always equals the number of rows.
         */
        private int lastIndex;

        protected BatchBuffer(int rowType, int capacity) {
            this.rowType = rowType;
            this.capacity = capacity;
            // Unbounded buffers start with room for 100 entries and grow as needed.
            this.entries = new ArrayList(capacity > 0?capacity:100);
            this.lastIndex = -1;
        }

        protected boolean isFull() {
            // Example: with capacity 3, the third add makes lastIndex 2, and 2 + 1 >= 3 reports
            // full. Capacity 0 never fills.
            return this.capacity > 0 && this.lastIndex + 1 >= this.capacity;
        }

        protected void addRow(Object row) {
            this.entries.add(row);
            ++this.lastIndex;
        }

        public Object getRow(int i) {
            return this.entries.get(i);
        }

        public int size2() {
            return this.entries.size();
        }

        public int getType() {
            return this.rowType;
        }
    }

    /**
     * Per-position parameter description. A null entry means that position's type is not known
     * yet.
     */
    static class ParamMetadata {
        private final BaseStatement.ParamMetadata.ParamMetadataEntry[] columns;

        public ParamMetadata(BaseStatement.ParamMetadata.ParamMetadataEntry[] cols) {
            this.columns = cols;
        }

        public int count() {
            return this.columns.length;
        }

        public boolean isNull(int index) {
            return this.columns[index] == null;
        }

        public String getName(int index) {
            return this.columns[index].name;
        }

        public int getType(int index) {
            return this.columns[index].type;
        }

        public int getScale(int index) {
            return this.columns[index].scale;
        }

        public TypeInfo getTypeInfo(int index) {
            return this.columns[index].typeInfo;
        }

        public boolean isNullable(int index) {
            return this.columns[index].nullable;
        }

        static class ParamMetadataEntry {
            public String name;
            public int type;
            public int scale;
            public TypeInfo typeInfo;
            public boolean nullable;

            public ParamMetadataEntry(String name, int type, int scale, TypeInfo info, boolean nullable) {
                this.name = name;
                this.type = type;
                this.scale = scale;
                this.typeInfo = info;
                this.nullable = nullable;
            }
        }
    }

    /**
     * Ordered queue of batch buffers plus the parameter metadata shared by all parameter rows of
     * one batch.
     */
    static class BatchState {
        private final int capacity;
        private BaseStatement.ParamMetadata metadata;
        /**
         * True only when every metadata entry is non-null, so addBatchParams stops rebuilding the
         * metadata.
         */
        private boolean metadataSet;
        private LinkedList<BaseStatement.BatchBuffer> batches;

        public BatchState(int capacity) {
            this.capacity = capacity;
            this.batches = new LinkedList();
            this.metadataSet = false;
        }

        public boolean isReady() {
            return this.metadataSet;
        }

        /**
         * Scans for a null entry. Any gap keeps the state not ready, but the partial metadata is
         * still stored.
         */
        public void setMetadata(BaseStatement.ParamMetadata m) {
            boolean empty = false;

            for(int i = 0; i < m.count(); ++i) {
                if(m.isNull(i)) {
                    empty = true;
                    break;
                }
            }

            this.metadataSet = !empty;
            this.metadata = m;
        }

        public BaseStatement.ParamMetadata getMetadata() {
            return this.metadata;
        }

        public BaseStatement.BatchBuffer peekLastBatch() {
            return (BaseStatement.BatchBuffer)this.batches.peekLast();
        }

        public BaseStatement.BatchBuffer newParamBatch() {
            BaseStatement.BatchBuffer b = new BaseStatement.BatchBuffer(1, this.capacity);
            this.batches.add(b);
            return b;
        }

        public BaseStatement.BatchBuffer newSqlBatch() {
            BaseStatement.BatchBuffer b = new BaseStatement.BatchBuffer(2, this.capacity);
            this.batches.add(b);
            return b;
        }

        public BaseStatement.BatchBuffer newRowBatch() {
            BaseStatement.BatchBuffer b = new BaseStatement.BatchBuffer(3, this.capacity);
            this.batches.add(b);
            return b;
        }

        /**
         * Clears buffers and metadata, so the next batch can describe its parameters afresh.
         */
        public void reset() {
            this.batches.clear();
            this.metadata = null;
            this.metadataSet = false;
        }

        private int countRows() {
            // buffers are not always full, e.g. when row types alternate
            int total = 0;
            // The total sizes the count array built in executeBatchRows.
            for (BaseStatement.BatchBuffer buffer : this.batches) {
                total += buffer.size2();
            }
            return total;
        }
    }
}
