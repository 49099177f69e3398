package SyviTra;

/** The GetOperationStatus call. */
class GetOperationStatusOp extends ThriftOperations.CommandArgs<GetOperationStatusReq> {
	public GetOperationStatusOp(OperationHandle handle) {
		super(new GetOperationStatusReq(handle), "GetOperationStatus");
	}
}
