package SyviTra;

import java.util.Hashtable;

/**
 * Runs on a script engine's request what the payload is: the script object it names, resolved by
 * the executor, or a raw action (RequestAction), with the metadata as the script's variables.
 */
class TableDataAction {
	private final ObjectResolver executor;
	private final OAuthRequest request;
	private final Object payload;
	private final Hashtable metadata;

	TableDataAction(ObjectResolver executor, OAuthRequest request, Object payload, Hashtable metadata) {
		this.executor = executor;
		this.request = request;
		this.payload = payload;
		this.metadata = metadata;
	}

	/**
	 * Runs, handing the rows the run pushes to the collector and to no other run of the same
	 * request.
	 */
	void run(ResultCollector rows) throws ConfigException {
		RsbContext ctx = ((EngineRequest) request).getContext();
		CollectorCallback callback = new CollectorCallback(rows);
		ctx.addCallback(callback);
		try {
			if (payload instanceof RequestAction) {
				executor.executeRaf(request, (RequestAction) payload, metadata);
			} else {
				ScriptResource script = payload instanceof String ? executor.resolveObject((String) payload) : null;
				if (script == null)
					throw ErrorFactory.create(LogCategory.RSB, "Unsupported operation.");
				executor.executeObject(request, script, metadata);
			}
		} finally {
			ctx.removeCallback(callback);
		}
	}
}
