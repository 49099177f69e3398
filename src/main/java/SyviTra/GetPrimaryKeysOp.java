package SyviTra;

/** The GetPrimaryKeys call. */
class GetPrimaryKeysOp extends ThriftOperations.CommandArgs<GetPrimaryKeysReq> {
	public GetPrimaryKeysOp(SessionHandle session, String catalogName, String schemaName, String tableName) {
		super(new GetPrimaryKeysReq(session, catalogName, schemaName, tableName), "GetPrimaryKeys");
	}

	public GetPrimaryKeysOp(GetPrimaryKeysReq request) {
		super(request, "GetPrimaryKeys");
	}
}
