/*
 * Fetches table rows by running one worker task per query from taskSource on a WorkerPool and
 * handing the merged rows to the caller in chunks. For each worker context, onCommandStart
 * executes a CallRequest and keeps the resulting OAuthRequest in a FetchState. onBatchStart writes
 * the task's query into that request, FetchTask.execute runs it through an ActionScroller, and
 * onBatchEnd separates schema rows from data rows and appends the data rows to a shared buffer.
 * nextRows submits the pending tasks, then polls the buffer until rows arrive, the timeout passes,
 * or hasMoreRows finds nothing outstanding. Errors are collected rather than thrown, and every
 * shared list is guarded by one lock.
 */
package SyviTra;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

class ResultFetcher implements ResultSource, ExecutionListener {
    private ArrayIterator taskSource;
    private WorkerPool threadPool;
    private List<ConnectionConfig> schemaRows;
    private List<Exception> errors;
    /**
     * Incremented by both onBatchEnd and onBatchError, so a failed task also counts as done when
     * hasMoreRows compares it with submittedCount; it is atomic because worker threads update it
     * concurrently.
     */
    private AtomicInteger completedCount;
    /**
     * Single monitor guarding errors, schemaRows and bufferedRows; nextRows also waits on it
     * between polls.
     */
    private Object lock = new Object();
    private Hashtable properties;
    /**
     * Holds the constructor's connectionSettings argument, which is passed to each CallRequest and
     * copied into every FetchState.
     */
    private Object params;
    private Parameters sessionParams;
    private SessionContext tableSpec;
    private int maxRows;
    private int batchSize;
    /**
     * Changed only on the calling thread in nextRows, and also used as the index of each new
     * FetchTask.
     */
    private int submittedCount;
    /**
     * Zero means not read yet; the first nextRows call fills it from the "Timeout" setting.
     */
    private int timeoutSeconds;
    /**
     * Rows from finished batches not yet handed out; it is reset to null each time
     * takeBufferedRows empties it.
     */
    private List<ConnectionConfig> bufferedRows;
    private ProviderSession session;
    private ProviderSession config;

    @Override
    public void onCommandStart(WorkerContext context) {
        FetchState state = new FetchState();
        state.params = params;
        state.properties = properties;
        state.connection = config;
        state.executor = this.session.getExecutor();
        state.request = new CallRequest(tableSpec, null, sessionParams, maxRows, params, batchSize,
                ProtocolAction.CALL_TABLE_DATA, properties);
        try {
            state.result = state.executor.execute(state.request, null);
        } catch (ConfigException e) {
            // The error list is created lazily under the lock, since several workers can fail at
            // the same time.
            synchronized(lock) {
                if (errors == null) {
                    errors = new ArrayList<Exception>();
                }
                errors.add(e);
            }
        }
        context.setState(state);
    }

    @Override
    public void onCommandEnd(WorkerContext context) {
        return;
    }

    @Override
    public void onCommandClose(WorkerContext context) {
        return;
    }

    @Override
    public void onBatchStart(WorkerContext context, WorkerTask job) {
        FetchTask task = (FetchTask)job;
        FetchState state = (FetchState) context.getState();
        QueryRequest query = task.getQuery();
        SqlStatement sqlClone = (query == null) ? null : (SqlStatement)query.getSql().clone();
        OAuthRequest request = state.result;

        try {
            request.setParameter("query", sqlClone);
            request.setParameter("queryid", (query == null) ? "" : query.getQueryId());
        } catch (ConfigException e) {
            synchronized(lock) {
                if (errors == null) {
                    errors = new ArrayList<Exception>();
                }
                errors.add(e);
            }
        }
    }

    @Override
    public void onBatchEnd(WorkerContext context, WorkerTask job) {
        FetchTask task = (FetchTask)job;
        List<ConnectionConfig> result = task.getResults();

        List<ConnectionConfig> batch = null;
        if (result != null) {
            // If getValue throws partway through, the rows already sorted into batch are still
            // buffered below.
            try {
                synchronized(lock) {
                if (schemaRows == null) {
                    // this means this is the first batch, we need to determine if this batch contains schema rows
                    if (containsSchema(result)) {
                        schemaRows = new ArrayList<ConnectionConfig>();
                        batch = new ArrayList<ConnectionConfig>();
                        for (int i = 0; i < result.size(); i++) {
                            ConnectionConfig row = result.get(i);
                            if (StringUtils.toBoolean(row.getValue("@isschema"), false))
                                schemaRows.add(row);
                            else
                                batch.add(row);
                        }
                    } else {
                        batch = new ArrayList<ConnectionConfig>();
                        for (int i = 0; i < result.size(); i++) {
                            ConnectionConfig row = result.get(i);
                            if (!StringUtils.toBoolean(row.getValue("@isschema"), false))
                                batch.add(row);
                        }
                    }
                } else {
                    // we have already determined schema, we will exclude any schema rows
                    batch = new ArrayList<ConnectionConfig>();
                    for (int i = 0; i < result.size(); i++) {
                        ConnectionConfig row = result.get(i);
                        if (!StringUtils.toBoolean(row.getValue("@isschema"), false))
                            batch.add(row);
                    }
                }
                }
            }
            catch (ConfigException e) {
                synchronized(lock) {
                    if (errors == null) {
                        errors = new ArrayList<Exception>();
                    }
                    errors.add(e);
                }
            }
        }

        // Rows are buffered before the task is counted complete, so hasMoreRows cannot see every
        // task finished while this batch's rows are still missing from the buffer.
        addRows(batch);
        completedCount.getAndIncrement();
    }

    @Override
    public void onBatchError(WorkerContext context, WorkerTask job, Exception error) {
        synchronized(lock) {
            if (errors == null) {
                errors = new ArrayList<Exception>();
            }
            errors.add(error);
        }
        completedCount.getAndIncrement();
    }

    @Override
    public void onFault(String message) {
        config.getLogger().log(5, LogCategory.FAULT, message);
    }

    /**
     * The pool is not created here; nextRows creates it on its first call.
     */
    public ResultFetcher(ProviderSession session, ProviderSession config,
                         ArrayIterator taskSource, SessionContext tableSpec, Parameters params,
                         int maxRows, int batchSize, Object connectionSettings, Hashtable properties) {
        this.params = connectionSettings;
        this.maxRows = maxRows;
        this.batchSize = batchSize;
        this.properties = properties;
        this.tableSpec = tableSpec;
        this.sessionParams = params;
        this.session = session;
        this.taskSource = taskSource;
        this.config = config;
        this.completedCount = new AtomicInteger(0);
    }

    @Override
    public void close() throws Exception {
        if (this.threadPool != null)
            threadPool.shutdown();
    }

    @Override
    public boolean hasMoreRows() throws Exception {
        if (completedCount.get() < submittedCount)
            return true;

        if (bufferedRows != null && bufferedRows.size() > 0)
            return true;

        if (threadPool != null)
            threadPool.shutdown();
        threadPool = null;
        return false;
    }

    @Override
    public String getDescription() throws Exception {
        return null;
    }

    @Override
    public List<ConnectionConfig> nextRows() throws Exception {
        if (threadPool == null) {
            int maxThreads = this.config.getInt("MaxThreads", 5);
            threadPool = new WorkerPool(this, maxThreads);
        }
        if (timeoutSeconds == 0)
            timeoutSeconds = this.config.getInt("Timeout", 60);

        // submit one task per pending query
        while (taskSource.hasNext()) {

            FetchTask task = new FetchTask(this.submittedCount, taskSource.next());
            threadPool.submit(task);
            submittedCount++;
        }

        List<ConnectionConfig> result = null;

        // The deadline is in milliseconds; for example, a Timeout of 60 puts it 60000 ms after
        // now.
        long timeoutMillis = System.currentTimeMillis() + timeoutSeconds*1000;
        do {
            result = takeBufferedRows();
            if (result != null)
                return result;

            if (timeoutMillis < System.currentTimeMillis())
                return result;

            synchronized(lock) {
                // Pauses briefly on the shared lock between polls; the loop condition then calls
                // hasMoreRows, which also shuts the pool down once everything has finished.
                StringUtils.waitFor(lock, 20);
            }
        } while (hasMoreRows());

        return result;
    }

    @Override
    public List<ConnectionConfig> getSchemaRows() throws Exception {
        // Stays null until some batch contains a row with an @isschema value.
        return schemaRows;
    }

    @Override
    public TableList getTables() throws Exception {
        return null;
    }

    @Override
    public Exception getLastError() {
        if (errors == null || errors.size() == 0)
            return null;

        return errors.get(errors.size() - 1);
    }

    private boolean containsSchema(List<ConnectionConfig> result) {
        if (result == null || result.size() <= 0)
            return false;

        for(int i = 0; i < result.size(); ++i) {
            ConnectionConfig config = (ConnectionConfig)result.get(i);
            try {
                Object schema = config.getValue("@isschema");
                if (schema != null)
                    return true;
            } catch (ConfigException e) {
                // ignored
            }
        }
        return false;
    }

    /**
     * Hands over the whole buffer and resets it under the lock, so each row is returned once and
     * the next batch starts a new list.
     */
    private List<ConnectionConfig> takeBufferedRows() {
        synchronized(lock) {
            List<ConnectionConfig> result = this.bufferedRows;
            this.bufferedRows = null;
            return result;
        }
    }

    /**
     * The first non-null batch becomes the buffer list itself, and later batches are appended to
     * it; a null batch leaves the buffer unchanged.
     */
    private void addRows(List<ConnectionConfig> batch) {
        synchronized(lock) {
            if (bufferedRows == null)
                bufferedRows = batch;
            else if (batch != null)
                bufferedRows.addAll(batch);
        }
    }

    /**
     * One unit of pool work per query. execute runs on a worker using its context's FetchState,
     * and onBatchEnd reads getResults afterwards.
     */
    class FetchTask implements WorkerTask {
        private QueryRequest query;
        private List<ConnectionConfig> results;
        public int index;

        public FetchTask(int i, QueryRequest query) {
            this.query = query;
            this.index = i;
        }

        public QueryRequest getQuery() {
            return this.query;
        }

        @Override
        public String getName() {
            return query.getQueryId();
        }

        @Override
        public void execute(WorkerContext ctx) throws Exception {
            ResultFetcher.FetchState state = (ResultFetcher.FetchState) ctx.getState();
            TableDataAction action = new TableDataAction(
                    state.executor, state.result, state.params, state.properties);
            RowScroller scroller = new ActionScroller(state.connection, action);
            scroller.run();
            results = scroller.getOutput();
        }

        public List<ConnectionConfig> getResults() {
            return results;
        }
    }

    /**
     * Per-worker data, set in onCommandStart and read by onBatchStart and FetchTask.execute.
     */
    class FetchState {
        int index;
        Object params;
        Hashtable properties;
        OAuthRequest result;
        CallRequest request;
        ProviderSession connection;
        ObjectResolver executor;
    }
}
