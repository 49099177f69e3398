package SyviTra;

/** The GetSchemas call. */
class GetSchemasOp extends ThriftOperations.CommandArgs<GetSchemasReq> {
	public GetSchemasOp(SessionHandle session, String catalogName, String schemaName) {
		super(new GetSchemasReq(session, catalogName, schemaName), "GetSchemas");
	}
}
