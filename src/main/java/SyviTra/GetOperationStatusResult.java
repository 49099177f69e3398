package SyviTra;

/** Reads the reply of the call into a OperationStatus. */
class GetOperationStatusResult extends ThriftOperations.CommandResult<OperationStatus> {
	public GetOperationStatusResult() {
		super(new OperationStatus());
	}

	public OperationStatus getResponse() {
		return getSuccess();
	}
}
