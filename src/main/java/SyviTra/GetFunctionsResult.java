package SyviTra;

/** Reads the reply of the call into a GetFunctionsResp. */
class GetFunctionsResult extends ThriftOperations.CommandResult<GetFunctionsResp> {
	public GetFunctionsResult() {
		super(new GetFunctionsResp());
	}

	public GetFunctionsResp getResponse() {
		return getSuccess();
	}

	public OperationHandle getOperationHandle() {
		return getSuccess().getOperationHandle();
	}
}
