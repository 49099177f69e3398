package SyviTra;

/** Asks for the functions of a session (1) that match a catalog (2), schema (3) and function name pattern (4, required). */
public class GetFunctionsReq extends FieldStruct<GetFunctionsReq> {
	public GetFunctionsReq() {
		super(new Field(1, "sessionHandle", Type.struct(SessionHandle::new), true),
			new Field(2, "catalogName", Type.STRING, false),
			new Field(3, "schemaName", Type.STRING, false),
			new Field(4, "functionName", Type.STRING, true));
	}

	public GetFunctionsReq(SessionHandle session, String catalogName, String schemaName, String functionName) {
		this();
		set(1, session).set(2, catalogName).set(3, schemaName).set(4, functionName);
	}

	public GetFunctionsReq setSessionHandle(SessionHandle session) {
		return set(1, session);
	}
}
