package SyviTra;

/** The GetTables call. */
class GetTablesOp extends ThriftOperations.CommandArgs<GetTablesReq> {
	public GetTablesOp(SessionHandle session, String catalogName, String schemaName, String tableName, String tableType) {
		super(new GetTablesReq(session, catalogName, schemaName, tableName, tableType), "GetTables");
	}

	public GetTablesOp(GetTablesReq request) {
		super(request, "GetTables");
	}
}
