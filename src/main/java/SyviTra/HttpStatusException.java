package SyviTra;

/**
 * A response whose status is outside 200-299, with its body.
 */
public class HttpStatusException extends Exception {
	private static final long serialVersionUID = 1L;
	private final int status;

	public HttpStatusException(int status, String body) {
		super("HTTP " + status + (StringUtils.isEmpty(body) ? "" : ": " + body));
		this.status = status;
	}

	public int getStatus() {
		return status;
	}
}
