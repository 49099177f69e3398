package SyviTra;

/** The FetchResults call for the next rows of an operation, at most FETCH_SIZE of them. */
class FetchRowsOp extends ThriftOperations.CommandArgs<HFetchResultsReq> {
	static final long FETCH_SIZE = 10000;

	public FetchRowsOp(OperationHandle handle) {
		super(new HFetchResultsReq(handle, TFetchOrientation.FETCH_NEXT, FETCH_SIZE), "FetchResults");
	}
}
