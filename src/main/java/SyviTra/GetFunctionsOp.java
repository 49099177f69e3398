package SyviTra;

/** The GetFunctions call. */
class GetFunctionsOp extends ThriftOperations.CommandArgs<GetFunctionsReq> {
	public GetFunctionsOp(SessionHandle session, String catalogName, String schemaName, String functionName) {
		super(new GetFunctionsReq(session, catalogName, schemaName, functionName), "GetFunctions");
	}

	public GetFunctionsOp(GetFunctionsReq request) {
		super(request, "GetFunctions");
	}
}
