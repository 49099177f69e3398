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

	/**
	 * A parameter is also the variable of that name the request's scripts read, as
	 * ObjectResolver.execute sets "query" and "queryid".
	 */
	@Override
	public void setParameter(String name, String value) {
		super.setParameter(name, value);
		context.setVariable(name, value);
	}

	@Override
	public void setParameter(String name, Object value) throws ConfigException {
		super.setParameter(name, value);
		context.setVariable(name, value);
	}

	/** Parses the script file and runs it in the request's context. */
	@Override
	public void runFile(String path) throws ConfigException {
		ScriptParser p = new ScriptParser(path);
		p.parse();
		p.run(context);
	}
}
