package SyviTra;

/** The answer to opening a session: its status and the handle of the new session. */
public interface SessionInfo extends StatusResponse {
	SessionHandle getSessionHandle();
}
