package SyviTra;

/**
 * Runs a statement in a session: the session (1), the SQL (2), a configuration overlay (3),
 * whether it runs asynchronously (4), its timeout in seconds (5) and the values bound to its
 * parameter markers, in marker order (6).
 */
public class ExecuteStatementReq extends FieldStruct<ExecuteStatementReq> {
	/** Mirrors field 4 for the callers that read it directly. */
	public boolean runAsync;

	public ExecuteStatementReq() {
		super(new Field(1, "sessionHandle", Type.struct(SessionHandle::new), true), new Field(2, "statement", Type.STRING, true),
			new Field(3, "confOverlay", Type.map(Type.STRING, Type.STRING), false), new Field(4, "runAsync", Type.BOOL, false),
			new Field(5, "queryTimeout", Type.I64, false), new Field(6, "parameters", Type.list(Type.struct(StatementParameter::new)), false));
	}

	public ExecuteStatementReq(SessionHandle session, String statement, boolean runAsync) {
		this();
		set(1, session).set(2, statement).set(4, runAsync);
		this.runAsync = runAsync;
	}

	public ExecuteStatementReq setParameters(java.util.List<StatementParameter> parameters) {
		return set(6, parameters);
	}

	public ExecuteStatementReq setSessionHandle(SessionHandle session) {
		return set(1, session);
	}
}
