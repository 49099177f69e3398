package SyviTra;

import java.util.List;

/**
 * Reads the rows a table-data action pushes in one run.
 */
class ActionScroller implements RowScroller {
	private final TableDataAction action;
	private List<ConnectionConfig> output;

	/** The connection the rows are read over is not needed to run the action. */
	ActionScroller(ProviderSession connection, TableDataAction action) {
		this.action = action;
	}

	@Override
	public void run() throws Exception {
		ResultCollector rows = new ResultCollector();
		action.run(rows);
		output = rows.getResults();
	}

	/** The rows of the last run, or null before one. */
	@Override
	public List<ConnectionConfig> getOutput() {
		return output;
	}
}
