package SyviTra;

/** Reads the reply of the call into a GetSchemasResp. */
class GetSchemasResult extends ThriftOperations.CommandResult<GetSchemasResp> {
	public GetSchemasResult() {
		super(new GetSchemasResp());
	}

	public GetSchemasResp getResponse() {
		return getSuccess();
	}

	public OperationHandle getOperationHandle() {
		return getSuccess().getOperationHandle();
	}
}
