/*
 * Transfer step that writes rows as a batched upsert through a statement prepared by the provider.
 * execute holds the provider's lock across preparing, the transaction and the batch run, and it
 * always closes the statement.
 */
package SyviTra;

import java.sql.PreparedStatement;

class UpsertExecutor extends Transfer {
    public UpsertExecutor(CacheProvider provider, ConnectionListener listener, int mode) {
        super(provider, listener, mode);
    }

    @Override
    public ActionResult execute(ResultCursor cursor, TableReference columns, TableInfo[] tables, Integer[] indexes, TransferOptions options) throws Exception {
        ActionResult result;
        PreparedStatement statement = null;

        try {
            synchronized (this.provider.getLock()) {
                statement = this.prepareStatement(columns, tables, indexes, options);
                // A negative timeout is clamped to 0 on a copy, so the caller's options keep their
                // value; the unmodified options still go to the transaction and upsert hooks.
                TransferOptions batchOptions = options.copy();
                if (batchOptions.timeout < 0) {
                    batchOptions.timeout = 0;
                }

                // Auto-commit is captured before the transaction starts so that the finally below
                // can restore it, whether the run commits or aborts.
                boolean autoCommit = this.provider.isAutoCommit();

                try {
                    TableUtils.beginAction(this.provider, false, options.transactional, this.logger);

                    try {
                        // endUpsert runs even when the batch fails, pairing every beginUpsert, and
                        // it runs before the commit or abort.
                        this.provider.beginUpsert(columns, options);
                        result = this.runBatch(statement, cursor, tables, indexes, batchOptions);
                    } finally {
                        this.provider.endUpsert(columns, options);
                    }

                    TableUtils.endAction(this.provider, false, options.transactional, this.logger);
                } catch (Exception e) {
                    // Any failure, including one from endUpsert or finishTransaction, aborts the
                    // transaction and is rethrown unchanged.
                    TableUtils.failAction(this.provider, true, options.transactional, this.logger, e);
                    throw e;
                } finally {
                    TableUtils.setAutoCommit(this.provider, autoCommit);
                }
            }
        } finally {
            // The statement is closed after the lock has been released, on success and on failure.
            if (statement != null) {
                statement.close();
            }

        }

        // A null result from runBatch becomes an empty ActionResult, so this method never returns
        // null.
        if (result == null) {
            result = new ActionResult();
        }

        return result;
    }

    @Override
    protected String describeStatement(TableReference columns, TableInfo[] tables, Integer[] indexes, TransferOptions options) throws Exception {
        return null;
    }

    @Override
    protected PreparedStatement prepareStatement(TableReference columns, TableInfo[] tables, Integer[] indexes, TransferOptions options) throws Exception {
        if (this.logger != null) {
            this.logger.log(4, LogCategory.DETAIL, "Preparing upsert statement.");
        }

        return this.provider.prepareUpsert(columns, tables, indexes);
    }

    /**
     * types is not used; binding is left entirely to the provider.
     */
    @Override
    protected void bindAndBatch(PreparedStatement statement, Object[] values, int[] types) throws Exception {
        this.provider.bindParameters(statement, values);
        statement.addBatch();
    }
}
