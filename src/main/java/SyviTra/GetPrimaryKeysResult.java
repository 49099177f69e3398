package SyviTra;

/** Reads the reply of the call into a GetPrimaryKeysResp. */
class GetPrimaryKeysResult extends ThriftOperations.CommandResult<GetPrimaryKeysResp> {
	public GetPrimaryKeysResult() {
		super(new GetPrimaryKeysResp());
	}

	public GetPrimaryKeysResp getResponse() {
		return getSuccess();
	}

	public OperationHandle getOperationHandle() {
		return getSuccess().getOperationHandle();
	}
}
