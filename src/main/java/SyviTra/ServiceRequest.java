package SyviTra;

/**
 * A request a ResourceHandler answers: its HTTP verb, path and body.
 */
public class ServiceRequest {
	public final String verb;
	public final String path;
	public final byte[] body;

	public ServiceRequest(String verb, String path, byte[] body) {
		this.verb = verb;
		this.path = path;
		this.body = body;
	}
}
