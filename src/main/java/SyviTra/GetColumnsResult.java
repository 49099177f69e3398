package SyviTra;

/** Reads the reply of the call into a GetColumnsResponse. */
class GetColumnsResult extends ThriftOperations.CommandResult<GetColumnsResponse> {
	public GetColumnsResult() {
		super(new GetColumnsResponse());
	}

	public GetColumnsResponse getResponse() {
		return getSuccess();
	}

	public OperationHandle getOperationHandle() {
		return getSuccess().getOperationHandle();
	}
}
