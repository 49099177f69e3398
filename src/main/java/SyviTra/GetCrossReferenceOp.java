package SyviTra;

/** The GetCrossReference call, for the foreign keys that point at a parent table. */
class GetCrossReferenceOp extends ThriftOperations.CommandArgs<GetCrossReferenceReq> {
	public GetCrossReferenceOp(SessionHandle session, String parentCatalogName, String parentSchemaName, String parentTableName) {
		super(new GetCrossReferenceReq(session, parentCatalogName, parentSchemaName, parentTableName), "GetCrossReference");
	}

	public GetCrossReferenceOp(GetCrossReferenceReq request) {
		super(request, "GetCrossReference");
	}
}
