package SyviTra;

/**
 * The session handle struct: the session's required id (field 1). The open session answer carries
 * it and each request of the session sends it back.
 */
public class TSessionHandle extends FieldStruct<TSessionHandle> {
	public TSessionHandle() {
		super(new Field(1, "sessionId", Type.struct(HandleIdentifier::new), true));
	}

	public TSessionHandle(HandleIdentifier sessionId) {
		this();
		set(1, sessionId);
	}

	public HandleIdentifier getSessionId() {
		return (HandleIdentifier) get(1);
	}
}
