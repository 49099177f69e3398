package SyviTra;

/**
 * What a client asks of a session (ClientSession.accepts); its callers ask nothing of it.
 */
public interface SessionRequest {
}
