package SyviTra;

/**
 * The answer of a ResourceHandler: its HTTP status, content type and body.
 */
public class ServiceResponse {
	public final int status;
	public final String contentType;
	public final byte[] body;

	public ServiceResponse(int status, String contentType, byte[] body) {
		this.status = status;
		this.contentType = contentType;
		this.body = body;
	}
}
