package SyviTra;

/** Reads the reply of the call into a FetchResultsResp. */
class FetchRowsResult extends ThriftOperations.CommandResult<FetchResultsResp> {
	public FetchRowsResult() {
		super(new FetchResultsResp());
	}

	public FetchResultsResp getResponse() {
		return getSuccess();
	}
}
