package SyviTra;

/** Asks for the schemas of a session (1) that match a catalog (2) and schema pattern (3). */
public class GetSchemasReq extends FieldStruct<GetSchemasReq> {
	public GetSchemasReq() {
		super(new Field(1, "sessionHandle", Type.struct(SessionHandle::new), true),
			new Field(2, "catalogName", Type.STRING, false),
			new Field(3, "schemaName", Type.STRING, false));
	}

	public GetSchemasReq(SessionHandle session, String catalogName, String schemaName) {
		this();
		set(1, session).set(2, catalogName).set(3, schemaName);
	}

	public GetSchemasReq setSessionHandle(SessionHandle session) {
		return set(1, session);
	}
}
