package SyviTra;

/**
 * A request of the script engine: the context its scripts run in.
 */
public class EngineRequest extends OAuthRequest {
	private final RsbContext context;

	EngineRequest(RsbContext context) {
		this.context = context;
	}

	public RsbContext getContext() {
		return context;
	}

	/** Parses the script file and runs it in the request's context. */
	@Override
	public void runFile(String path) throws ConfigException {
		ScriptParser p = new ScriptParser(path);
		p.parse();
		p.run(context);
	}
}
