package SyviTra;

/** The GetResultSetMetadata call. */
class GetResultMetadataOp extends ThriftOperations.CommandArgs<GetResultSetMetadataReq> {
	public GetResultMetadataOp(OperationHandle handle) {
		super(new GetResultSetMetadataReq(handle), "GetResultSetMetadata");
	}
}
