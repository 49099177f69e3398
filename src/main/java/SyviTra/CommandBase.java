package SyviTra;

import java.util.HashMap;
import java.util.Map;

/**
 * A command over a connection: the statement it runs for, its query text and the options, by
 * number, it runs with. prepare starts the options afresh; createCommand builds the cursor the
 * command reads.
 */
abstract class CommandBase {
	protected ProviderSession connection;
	protected SessionContext statement;
	protected boolean cacheEnabled;
	private String queryText;
	private final Map<Integer, String> options = new HashMap<Integer, String>();

	public void bind(ProviderSession connection, SessionContext statement, String queryText, boolean cacheEnabled) {
		this.connection = connection;
		this.statement = statement;
		this.queryText = queryText;
		this.cacheEnabled = cacheEnabled;
	}

	public String getQueryText() {
		return queryText;
	}

	public void prepare() throws Exception {
		options.clear();
	}

	public void setOption(int option, String value) {
		options.put(option, value);
	}

	public String getOption(int option) {
		return options.get(option);
	}

	public abstract ResultCursor createCommand() throws Exception;
}
