package SyviTra;

/** Reads the reply of the call into a StatementResp. */
class ExecuteStatementResult extends ThriftOperations.CommandResult<StatementResp> {
	public ExecuteStatementResult() {
		super(new StatementResp());
	}

	public StatementResp getResponse() {
		return getSuccess();
	}

	public OperationHandle getOperationHandle() {
		return getSuccess().getOperationHandle();
	}
}
