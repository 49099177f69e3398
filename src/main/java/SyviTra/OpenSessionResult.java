package SyviTra;

/** Reads the reply of the call into a OpenSessionResp. */
class OpenSessionResult extends ThriftOperations.CommandResult<OpenSessionResp> {
	public OpenSessionResult() {
		super(new OpenSessionResp());
	}

	public OpenSessionResp getResponse() {
		return getSuccess();
	}

	public SessionHandle getSessionHandle() {
		return getSuccess().getSessionHandle();
	}
}
