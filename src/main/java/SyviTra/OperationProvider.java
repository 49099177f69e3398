package SyviTra;

/**
 * Names the operations a resource offers, given its uri and the uris it was reached from.
 */
public interface OperationProvider {
	String[] getOperations(String uri, String baseUri, String originUri);
}
