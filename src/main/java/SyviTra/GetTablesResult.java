package SyviTra;

/** Reads the reply of the call into a GetTablesResp. */
class GetTablesResult extends ThriftOperations.CommandResult<GetTablesResp> {
	public GetTablesResult() {
		super(new GetTablesResp());
	}

	public GetTablesResp getResponse() {
		return getSuccess();
	}

	public OperationHandle getOperationHandle() {
		return getSuccess().getOperationHandle();
	}
}
