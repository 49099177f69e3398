package SyviTra;

/**
 * Runs a statement in a session: the session (1), the SQL (2), a configuration overlay (3),
 * whether it runs asynchronously (4) and its timeout in seconds (5).
 */
public class ExecuteStatementReq extends FieldStruct<ExecuteStatementReq> {
	/** Mirrors field 4 for the callers that read it directly. */
	public boolean runAsync;

	public ExecuteStatementReq() {
		super(new Field(1, "sessionHandle", Type.struct(SessionHandle::new), true), new Field(2, "statement", Type.STRING, true),
			new Field(3, "confOverlay", Type.map(Type.STRING, Type.STRING), false), new Field(4, "runAsync", Type.BOOL, false),
			new Field(5, "queryTimeout", Type.I64, false));
	}

	public ExecuteStatementReq(SessionHandle session, String statement, boolean runAsync) {
		this();
		set(1, session).set(2, statement).set(4, runAsync);
		this.runAsync = runAsync;
	}

	public ExecuteStatementReq setSessionHandle(SessionHandle session) {
		return set(1, session);
	}
}
