package SyviTra;

/** Asks for the foreign keys between a parent table (catalog 2, schema 3, table 4) and a foreign table (5, 6, 7) in a session (1). */
public class GetCrossReferenceReq extends FieldStruct<GetCrossReferenceReq> {
	public GetCrossReferenceReq() {
		super(new Field(1, "sessionHandle", Type.struct(SessionHandle::new), true),
			new Field(2, "parentCatalogName", Type.STRING, false),
			new Field(3, "parentSchemaName", Type.STRING, false),
			new Field(4, "parentTableName", Type.STRING, false),
			new Field(5, "foreignCatalogName", Type.STRING, false),
			new Field(6, "foreignSchemaName", Type.STRING, false),
			new Field(7, "foreignTableName", Type.STRING, false));
	}

	public GetCrossReferenceReq(SessionHandle session, String parentCatalogName, String parentSchemaName, String parentTableName) {
		this();
		set(1, session).set(2, parentCatalogName).set(3, parentSchemaName).set(4, parentTableName);
	}

	public GetCrossReferenceReq setSessionHandle(SessionHandle session) {
		return set(1, session);
	}
}
