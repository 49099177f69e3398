package SyviTra;

/** Reads the reply of the call into a ResultMetadata. */
class GetResultMetadataResult extends ThriftOperations.CommandResult<ResultMetadata> {
	public GetResultMetadataResult() {
		super(new ResultMetadata());
	}

	public ResultMetadata getResponse() {
		return getSuccess();
	}

	public ResultMetadata getMetadata() {
		return getSuccess();
	}
}
