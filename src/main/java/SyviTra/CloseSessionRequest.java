package SyviTra;

/** Closes the session of the handle (1). */
public class CloseSessionRequest extends FieldStruct<CloseSessionRequest> {
	public CloseSessionRequest() {
		super(new Field(1, "sessionHandle", Type.struct(SessionHandle::new), true));
	}

	public CloseSessionRequest(SessionHandle session) {
		this();
		set(1, session);
	}
}
