package SyviTra;

/** Reads the reply of the call into a CloseOperationResp. */
class CloseOperationResult extends ThriftCommandResult {
	public CloseOperationResp getResponse() {
		return getSuccess();
	}
}
