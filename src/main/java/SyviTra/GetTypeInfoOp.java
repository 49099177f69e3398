package SyviTra;

/** The GetTypeInfo call, with the session's handle set on the request. */
class GetTypeInfoOp extends ThriftOperations.CommandArgs<GetTypeInfoReq> {
	public GetTypeInfoOp(SessionHandle session, GetTypeInfoReq request) {
		super(request.setSessionHandle(session), "GetTypeInfo");
	}
}
