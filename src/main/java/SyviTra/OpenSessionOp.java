package SyviTra;

/** The OpenSession call. */
class OpenSessionOp extends ThriftOperations.CommandArgs<OpenSessionReq> {
	public OpenSessionOp(OpenSessionReq request) {
		super(request, "OpenSession");
	}
}
