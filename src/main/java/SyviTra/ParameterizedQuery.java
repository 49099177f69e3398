package SyviTra;

import java.util.ArrayList;
import java.util.List;

/**
 * A procedure call as a callable statement runs it: the connection's command for the call text,
 * with the procedure's parameters (names, in/out modes, types) as the connection describes them.
 * When the connection knows no such procedure, each parameter marker of the call is an input
 * named by its position.
 */
public class ParameterizedQuery implements Cursor {
	/**
	 * Where the procedure's parameters come from: the parameters the connection gave (null when it
	 * describes none) and the schema the call names the procedure in (null when it names none).
	 */
	public static class Definition {
		private final ColumnDesc[] source;
		private final String schemaName;

		Definition(ColumnDesc[] source, String schemaName) {
			this.source = source;
			this.schemaName = schemaName;
		}

		public ColumnDesc[] getSource() {
			return source;
		}

		public String getSchemaName() {
			return schemaName;
		}
	}

	private final ProviderSession session;
	private final Cursor command;
	private Definition definition;

	public ParameterizedQuery(ProviderSession session, Cursor command) {
		this.session = session;
		this.command = command;
	}

	/**
	 * Read once from the connection and kept until the cache is marked invalid; a connection that
	 * fails to describe the procedure is taken as describing none.
	 */
	public Definition getDefinition() {
		if (definition == null) {
			TableReference procedure = null;
			ColumnDesc[] source = null;
			try {
				// The call's escape braces, {call p(?)}, are the server's to read; the name is read without them.
				String text = String.valueOf(getCommand()).trim();
				if (text.startsWith("{") && text.endsWith("}")) {
					text = text.substring(1, text.length() - 1);
				}
				procedure = Sql.parse(text).getProcedureCall();
				if (procedure != null) {
					source = session.getProcedureParameters(procedure.getCatalog(), procedure.getSchema(), procedure.getName());
				}
			} catch (Exception e) {
				source = null;
			}
			definition = new Definition(source, procedure == null ? null : procedure.getSchema());
		}
		return definition;
	}

	public void setCacheInvalid(boolean invalid) {
		if (invalid) {
			definition = null;
		}
	}

	/**
	 * With QueryPassthrough on, the call text goes to the server as written, without bound values.
	 */
	public boolean isPassthrough() {
		return session.getBoolean("QueryPassthrough", false);
	}

	/**
	 * The procedure's parameters, result columns and return value left out.
	 */
	public ColumnLookup getColumnLookup() {
		ColumnDesc[] source = getDefinition().getSource();
		List<ColumnDesc> parameters = new ArrayList<ColumnDesc>();
		if (source != null) {
			for (ColumnDesc column : source) {
				if (column.getColumnType() != 3 && column.getColumnType() != 5) {
					parameters.add(column);
				}
			}
		} else {
			Sql sql = getSqlStatement();
			int markers = sql == null || sql.getNode() == null ? 0 : sql.getNode().getParameterNodes().size();
			for (int i = 1; i <= markers; i++) {
				parameters.add(new ColumnDesc(null, null, null, "" + i, 1, java.sql.Types.VARCHAR, null, 0, 0, 0, true, null, i, null));
			}
		}
		return new ColumnLookup(parameters.toArray(new ColumnDesc[0]));
	}

	/**
	 * One node per parameter holding its name as the procedure declares it.
	 */
	public List<ConstantNode> getParameterInfos() {
		List<ConstantNode> infos = new ArrayList<ConstantNode>();
		for (ColumnDesc column : getColumnLookup().getColumns()) {
			infos.add(new ConstantNode(ValueType.STRING, column.getName()) {
				@Override
				public String getName() {
					return getValue();
				}
			});
		}
		return infos;
	}

	public ConnectionView getState() {
		return command.getState();
	}

	public String getUrl() {
		return command.getUrl();
	}

	public int getTimeout() {
		return command.getTimeout();
	}

	public void setTimeout(int timeout) {
		command.setTimeout(timeout);
	}

	public boolean isReadOnly() {
		return command.isReadOnly();
	}

	public void setReadOnly(boolean readOnly) {
		command.setReadOnly(readOnly);
	}

	public Command getSchema() {
		return command.getSchema();
	}

	public void setSchema(Command schema) {
		command.setSchema(schema);
	}

	public Parameters getTransaction() {
		return command.getTransaction();
	}

	public void setTransaction(Parameters transaction) {
		command.setTransaction(transaction);
	}

	public void close() throws Exception {
		command.close();
	}

	public String[] getOptions() {
		return command.getOptions();
	}

	public String getOption(String option) {
		return command.getOption(option);
	}

	public void setOption(String option, String value) {
		command.setOption(option, value);
	}

	public ActionLogger getLogger() {
		return command.getLogger();
	}

	public void prepare() throws Exception {
		command.prepare();
	}

	public TableInfo[] getColumns() throws Exception {
		return command.getColumns();
	}

	public void setMaxRows(int maxRows) {
		command.setMaxRows(maxRows);
	}

	public void setParameters(Parameters parameters) {
		command.setParameters(parameters);
	}

	public Object getCommand() {
		return command.getCommand();
	}

	public ResultCursor executeQuery(Object sql) throws Exception {
		return command.executeQuery(sql);
	}

	public void execute(int mode) throws Exception {
		command.execute(mode);
	}

	public int getCurrentId() {
		return command.getCurrentId();
	}

	public ResultCursor fetchResult(int id) throws Exception {
		return command.fetchResult(id);
	}

	public int getFlags() {
		return command.getFlags();
	}

	public boolean isCancelled() {
		return command.isCancelled();
	}

	public void abort() throws Exception {
		command.abort();
	}

	public Object getBookmark() throws Exception {
		return command.getBookmark();
	}
}
