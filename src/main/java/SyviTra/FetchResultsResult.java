package SyviTra;

/** Reads the reply of the call into a FetchResultsResp. */
class FetchResultsResult extends ThriftOperations.CommandResult<FetchResultsResp> {
	public FetchResultsResult() {
		super(new FetchResultsResp());
	}

	public FetchResultsResp getResponse() {
		return getSuccess();
	}

	public RowSchema getRowSet() {
		return getSuccess().getResults();
	}
}
