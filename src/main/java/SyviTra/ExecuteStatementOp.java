package SyviTra;

/** The ExecuteStatement call of one statement. */
class ExecuteStatementOp extends ThriftOperations.CommandArgs<ExecuteStatementReq> {
	public ExecuteStatementOp(SessionHandle session, String statement, boolean async) {
		super(new ExecuteStatementReq(session, statement, async), "ExecuteStatement");
	}

	public ExecuteStatementOp(ExecuteStatementReq request) {
		super(request, "ExecuteStatement");
	}
}
