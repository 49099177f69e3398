package SyviTra;

/**
 * A request to run: what it carries and the session it runs in.
 */
public class ExecutionRequest {
	public Object payload;
	public OAuthRequest session;
	/** Finds the script a statement payload names. */
	public ObjectResolver resolver;
}
