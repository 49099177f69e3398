/*
 * Serves query results row batch by row batch by pulling them from the queue of a background
 * ResultStreamWorker. The constructor builds the worker and takes its reader but does not start
 * it; the first call to next starts it. Each next then waits on the queue up to the configured
 * timeout, counts the rows and records progress. When no batch arrives, a failure recorded by the
 * worker is rethrown; otherwise next reports the end. close shuts the queue and then the worker,
 * and the other getters pass straight through to the worker.
 */
package SyviTra;

import java.util.Hashtable;
import java.util.List;

public class ResultStreamer implements RowSource {
      private ResultStreamWorker delegate;
      private RowQueue reader;
      private RowBatch currentRow;
      private ProviderSession config;
      private QueryRequest session;
      private int timeoutMillis;
      private long startTime;
      private long rowsRead;

      public ResultStreamer(EngineConnection connection, ProviderSession config, OAuthRequest authRequest, Hashtable properties, SessionContext sessionContext, QueryRequest request, Object attachment, int options) throws ConfigException {
              this.config = config;
              this.delegate = new ResultStreamWorker(connection, config, authRequest, properties, sessionContext, request, attachment, options);
              this.reader = this.delegate.getReader();
              this.session = request;
              // The Timeout property is in seconds and is turned into milliseconds here. A missing
              // or unparsable value becomes -1, which gives -1000 and then -1. For example, "30"
              // gives 30000 and "0" gives -1.
              this.timeoutMillis = StringUtils.toInt(config.getProperty("Timeout"), -1) * 1000;
              this.timeoutMillis = this.timeoutMillis <= 0?-1:this.timeoutMillis;
      }

      @Override
      public void close() throws Exception {
              this.reader.close();
              this.delegate.close();
      }

      @Override
      public RowBatch getCurrentRow() throws ConfigException {
              // Returns the batch from the most recent next call. It is null before the first call
              // and after the stream has ended.
              return this.currentRow;
      }

      @Override
      public boolean next() throws Exception {
              // now is taken before the poll and passed to recordProgress as the start time of
              // this batch. On the first call it also becomes the stream's start time.
              long now = System.currentTimeMillis();
              // startTime 0 means the stream has not started yet, so the worker is started exactly
              // once, on the first call.
              if(this.startTime == 0L) {
                      this.startTime = now;
                      this.delegate.start();
              }

              this.currentRow = this.reader.poll(this.timeoutMillis);
              if(this.currentRow != null) {
                      String queryId = this.delegate.getQueryId();
                      this.rowsRead = this.rowsRead + (long)this.currentRow.getRowCount();
                      this.recordProgress(queryId, this.currentRow.getRowCount(), now);
              } else {
                      // A null batch with no recorded failure ends the iteration, and next returns
                      // false.
                      Exception failure = this.delegate.getFailure();
                      if(failure != null) {
                              throw failure;
                      }
              }

              return this.currentRow != null;
      }

      @Override
      public String getQueryId() throws Exception {
              return this.delegate.getQueryId();
      }

      @Override
      public List<TableInfo> getSchemaEntries() throws Exception {
              // Schema entries are not offered by this source, so every call throws.
              throw ExceptionUtils.wrap(Messages.createException(null, "", "Feature is not supported.", new Object[0]));
      }

      @Override
      public List<TableInfo> getEntries() throws Exception {
              return this.delegate.getEntries();
      }

      @Override
      public TableList getTables() throws Exception {
              return this.delegate.getTables();
      }

      @Override
      public Exception getError() {
              return this.delegate.getError();
      }

      private void recordProgress(String queryId, int rowCount, long startedAt) {
              ProgressTracker.record(this.config, queryId, rowCount, startedAt);
      }
}
