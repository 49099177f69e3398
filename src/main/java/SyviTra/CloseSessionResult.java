package SyviTra;

/** Reads the reply of the call into a CloseSessionResp. */
class CloseSessionResult extends ThriftOperations.CommandResult<CloseSessionResp> {
	public CloseSessionResult() {
		super(new CloseSessionResp());
	}

	public CloseSessionResp getResponse() {
		return getSuccess();
	}
}
