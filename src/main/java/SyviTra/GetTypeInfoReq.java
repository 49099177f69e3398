package SyviTra;

/** Asks for the types the server knows, in a session (1). */
public class GetTypeInfoReq extends FieldStruct<GetTypeInfoReq> {
	public GetTypeInfoReq() {
		super(new Field(1, "sessionHandle", Type.struct(SessionHandle::new), true));
	}

	public GetTypeInfoReq(SessionHandle session) {
		this();
		set(1, session);
	}

	public GetTypeInfoReq setSessionHandle(SessionHandle session) {
		return set(1, session);
	}
}
