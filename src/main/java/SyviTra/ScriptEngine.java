package SyviTra;

/**
 * Runs scripts: each request gets its own context over the engine's operations. The engine makes
 * its first request when it is built; whoever builds it takes that one and clears firstRequest.
 */
public class ScriptEngine {
	private final OperationRegistry operations;
	/** The folder of native libraries for operations that load one, or null. */
	final String nativePath;
	EngineRequest firstRequest;

	/**
	 * @param host the host program's object, which this engine does not need
	 * @param maxRequests the requests the host expects to run at once; each request is made on demand
	 */
	public ScriptEngine(Object host, String nativePath, OperationRegistry operations, int maxRequests) {
		this.nativePath = nativePath;
		this.operations = operations;
		this.firstRequest = createRequest();
	}

	public EngineRequest getFirstRequest() {
		return firstRequest;
	}

	public EngineRequest createRequest() {
		return new EngineRequest(new RsbContext(operations));
	}
}
