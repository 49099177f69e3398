package SyviTra;

/** The GetColumns call. */
class GetColumnsOp extends ThriftOperations.CommandArgs<GetColumnsReq> {
	public GetColumnsOp(SessionHandle session, String catalogName, String schemaName, String tableName, String columnName) {
		super(new GetColumnsReq(session, catalogName, schemaName, tableName, columnName), "GetColumns");
	}

	public GetColumnsOp(GetColumnsReq request) {
		super(request, "GetColumns");
	}
}
