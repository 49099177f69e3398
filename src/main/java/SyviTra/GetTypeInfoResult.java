package SyviTra;

/** Reads the reply of the call into a GetTypeInfoResp. */
class GetTypeInfoResult extends ThriftOperations.CommandResult<GetTypeInfoResp> {
	public GetTypeInfoResult() {
		super(new GetTypeInfoResp());
	}

	public GetTypeInfoResp getResponse() {
		return getSuccess();
	}

	public GetTypeInfoResp getTypeInfo() {
		return getSuccess();
	}
}
