package SyviTra;

/**
 * Connection-level state accessor; close may throw any Exception.
 */
public interface Cursor extends Closeable {
    ConnectionView getState();

    String getUrl();

    int getTimeout();

    void setTimeout(int timeout);

    boolean isReadOnly();

    void setReadOnly(boolean readOnly);

    Command getSchema();

    void setSchema(Command schema);

    Parameters getTransaction();

    void setTransaction(Parameters transaction);

    @Override
    void close() throws Exception;

    String[] getOptions();

    String getOption(String option);

    void setOption(String option, String value);

    ActionLogger getLogger();

    // The statement side: a command built from SQL text by a FetcherFactory, which the ODBC
    // statement prepares, runs and reads.

    void prepare() throws Exception;

    /**
     * The result columns the prepared command will produce, or null when not known before it runs.
     */
    TableInfo[] getColumns() throws Exception;

    void setMaxRows(int maxRows);

    void setParameters(Parameters parameters);

    Object getCommand();

    ResultCursor executeQuery(Object command) throws Exception;

    /**
     * Runs the command; mode 2 asks only for the result's shape.
     */
    void execute(int mode) throws Exception;

    int getCurrentId();

    ResultCursor fetchResult(int id) throws Exception;

    /**
     * Bit 0x4: errors left on the connection belong to this command.
     */
    int getFlags();

    boolean isCancelled();

    void abort() throws Exception;

    Object getBookmark() throws Exception;

    // The statement as the JDBC-style statement classes run it: its parsed SQL, parameters and
    // options, on top of the calls above.

    /**
     * The command's SQL parsed, or null when it has none.
     */
    default Sql getSqlStatement() {
        Object command = getCommand();
        return command instanceof Sql ? (Sql) command : command == null ? null : Sql.parse(command.toString());
    }

    /**
     * Binds the parameters and runs the command; the result is its rows or its update count.
     */
    default ResultCursor execute(Parameters parameters) throws Exception {
        setParameters(parameters);
        return executeQuery(getCommand());
    }

    /**
     * The command as the engine runs it: its request and parameters; closing it closes the command.
     */
    default SessionContext getContext() {
        Cursor cursor = this;
        return new SessionContext() {
            public void close() throws Exception {
                cursor.close();
            }

            public Parameters getParameters() {
                return cursor.getTransaction();
            }

            public QueryRequest getSchema() {
                return new QueryRequest(cursor.getSqlStatement(), 1);
            }
        };
    }

    /**
     * The largest size in bytes of a character or binary value, handed to the command as an option.
     */
    default void setMaxFieldSize(int size) {
        setOption("MaxFieldSize", Integer.toString(size));
    }

    /**
     * Bit 32 asks the command for generated keys; handed to the command as an option.
     */
    default void setFlags(int flags) {
        setOption("Flags", Integer.toString(flags));
    }

    /**
     * Resolves the tables the command names against its connection's metadata.
     */
    default ExprContext getJoinContext() {
        return new CachingMetadataSource(getState());
    }

    /**
     * The first table the command's SELECT reads, or null.
     */
    default TableReference getExpression() {
        Sql sql = getSqlStatement();
        QueryNode query = sql == null ? null : sql.asSelect();
        return query == null || query.getFrom() == null ? null : query.getFrom().getTables().get(0);
    }

	/**
	 * The parameters bound to the command, as a list that set calls fill; an empty list is bound
	 * when the command has none yet.
	 */
	default Parameters getParameters() {
		if (getTransaction() == null) {
			setTransaction(new Parameters());
		}
		return getTransaction();
	}

	/**
	 * What the prepared command is known to produce before it runs, or null when it does not know
	 * its columns.
	 */
	default Handle getHandle() throws Exception {
		TableInfo[] columns = getColumns();
		return columns == null ? null : new Handle(columns, null);
	}
}
