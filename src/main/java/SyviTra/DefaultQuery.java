package SyviTra;

/**
 * A query that the driver builds as a parse tree, such as a filter over a system table, and
 * runs through the connection's own commands once it is rendered as SQL text.
 */
public class DefaultQuery {
	private ProviderSession settings;
	private Sql sql;
	private int kind;
	private Cursor command;

	public DefaultQuery(boolean keepOpen) {
	}

	public void setSettings(ProviderSession settings) {
		this.settings = settings;
	}

	public void setSql(Sql sql) {
		this.sql = sql;
	}

	public void setKind(int kind) {
		this.kind = kind;
	}

	/**
	 * Renders the tree in the connection's dialect, unless the statement already has its text,
	 * and creates the command for it.
	 */
	public void prepare() throws Exception {
		String text = sql.getQueryText();
		if (text == null) {
			text = SqlDialect.create(settings.getDialect()).formatCommand(sql.getNode());
		}
		command = settings.getFetcherFactory().createCursor(settings, kind, text);
		command.prepare();
	}

	public ResultCursor fetch(Parameters parameters) throws Exception {
		command.setParameters(parameters);
		return command.executeQuery(command.getCommand());
	}
}
