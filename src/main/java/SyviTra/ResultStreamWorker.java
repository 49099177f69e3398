package SyviTra;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;

/**
 * Runs one prepared query on its own thread for a ResultStreamer: the engine runs the statement
 * with its parameters, and the rows go to the reader's queue in batches of BatchSize rows (all in
 * one batch when it is 0). A failure ends the run and is kept for the reader; closing interrupts
 * the thread.
 */
class ResultStreamWorker {
	private final EngineConnection connection;
	private final SessionContext statement;
	private final QueryRequest request;
	private final int options;
	private final int batchSize;
	private final RowQueue reader = new RowQueue();
	private final Thread thread = new Thread(this::run, "ResultStreamWorker");
	private volatile TableInfo[] columns;
	private volatile Exception failure;

	/** The request, properties and attachment the streamer was given are not needed to run the engine's statement. */
	ResultStreamWorker(EngineConnection connection, ProviderSession config, OAuthRequest authRequest, Hashtable properties,
			SessionContext statement, QueryRequest request, Object attachment, int options) {
		this.connection = connection;
		this.statement = statement;
		this.request = request;
		this.options = options;
		this.batchSize = config.getInt("BatchSize", 0);
		thread.setDaemon(true);
	}

	public RowQueue getReader() {
		return reader;
	}

	public void start() {
		thread.start();
	}

	public void close() {
		thread.interrupt();
	}

	public String getQueryId() {
		return request.getQueryId();
	}

	/** The failure that ended the run, or null. */
	public Exception getFailure() {
		return failure;
	}

	public Exception getError() {
		return failure;
	}

	/** The result's columns, none until the engine has answered. */
	public List<TableInfo> getEntries() {
		return columns == null ? new ArrayList<TableInfo>() : Arrays.asList(columns);
	}

	public TableList getTables() {
		return new TableList(columns);
	}

	private void run() {
		ResultCursor cursor = null;
		try {
			cursor = connection.execute(statement, statement.getParameters(), options);
			columns = cursor.getColumns();
			RowBatch batch = new RowBatch();
			while (!Thread.currentThread().isInterrupted() && cursor.next()) {
				Object[] row = new Object[columns.length];
				for (int i = 0; i < row.length; i++)
					row[i] = cursor.getValue(i);
				batch.add(row);
				if (batch.size() == batchSize) {
					reader.put(batch);
					batch = new RowBatch();
				}
			}
			if (!batch.isEmpty())
				reader.put(batch);
		} catch (Exception e) {
			failure = e;
		} finally {
			reader.finish();
			try {
				if (cursor != null)
					cursor.close();
			} catch (Exception e) {
				if (failure == null)
					failure = e;
			}
		}
	}
}
