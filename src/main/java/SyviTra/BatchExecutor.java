package SyviTra;

import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs the statements of a batch on a connection, one command each, and keeps the count or the
 * error of every row.
 */
public class BatchExecutor {
	private final ProviderSession session;
	private final List<Sql> statements = new ArrayList<Sql>();
	private final List<Parameters> parameters = new ArrayList<Parameters>();
	private Exception[] errors = new Exception[0];

	public BatchExecutor(ProviderSession session) {
		this.session = session;
	}

	/**
	 * Queues a statement that takes no parameters; the context is that of the statement the row
	 * was added on, if any.
	 */
	public void addSql(SessionContext context, Sql statement) {
		addWithParams(context, statement, Parameters.DEFAULTS);
	}

	public void addWithParams(SessionContext context, Sql statement, Parameters values) {
		statements.add(statement);
		parameters.add(values == null ? Parameters.DEFAULTS : values);
	}

	/**
	 * Runs every queued row; a failed row counts EXECUTE_FAILED and keeps its error, and the rows
	 * after it still run.
	 */
	public int[] executeBatch() throws Exception {
		int[] counts = new int[statements.size()];
		errors = new Exception[counts.length];
		for (int i = 0; i < counts.length; i++) {
			Cursor cursor = session.getFetcherFactory().createCursor(session, 4, statements.get(i).getQueryText());
			try {
				ResultCursor result = cursor.execute(parameters.get(i));
				counts[i] = result == null ? 0 : result.getCount();
			} catch (Exception e) {
				errors[i] = e;
				counts[i] = Statement.EXECUTE_FAILED;
			} finally {
				cursor.close();
			}
		}
		return counts;
	}

	/**
	 * The error of the row in the last executeBatch, or null when it ran.
	 */
	public Exception getRowError(int row) {
		return row < errors.length ? errors[row] : null;
	}

	public void reset() {
		statements.clear();
		parameters.clear();
		errors = new Exception[0];
	}
}
