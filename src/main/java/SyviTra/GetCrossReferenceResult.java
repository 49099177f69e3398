package SyviTra;

/** Reads the reply of the call into a GetCrossReferenceResp. */
class GetCrossReferenceResult extends ThriftOperations.CommandResult<GetCrossReferenceResp> {
	public GetCrossReferenceResult() {
		super(new GetCrossReferenceResp());
	}

	public GetCrossReferenceResp getResponse() {
		return getSuccess();
	}

	public OperationHandle getOperationHandle() {
		return getSuccess().getOperationHandle();
	}
}
