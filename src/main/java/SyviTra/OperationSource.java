package SyviTra;

/**
 * Names the operations a resource offers to a command run over the given connection.
 */
public interface OperationSource {
	String[] getOperationsFor(ProviderSession cxn, Command command, String uri, String baseUri, String originUri);
}
