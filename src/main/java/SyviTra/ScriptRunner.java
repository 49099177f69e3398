package SyviTra;

import java.util.Hashtable;

/**
 * A run made ready on a request: a parsed script, or an action, with the metadata, bookmark and
 * output callback it gets when run.
 */
public class ScriptRunner {
	private final EngineRequest request;
	private final ScriptParser script;
	private final ResultCallback2 action;
	private final CollectorCallback output;
	private final Hashtable metadata;
	private final ExecutionBookmark bookmark;
	private final boolean providerMode;

	private ScriptRunner(EngineRequest request, ScriptParser script, ResultCallback2 action, CollectorCallback output,
			Hashtable metadata, ExecutionBookmark bookmark, boolean providerMode) {
		this.request = request;
		this.script = script;
		this.action = action;
		this.output = output;
		this.metadata = metadata;
		this.bookmark = bookmark;
		this.providerMode = providerMode;
	}

	/**
	 * @param output the callback of the rows the script pushes, or null
	 * @param providerMode whether the run is a provider's, which adds providermode to the context's options
	 */
	public static ScriptRunner create(EngineRequest request, ScriptParser script, CollectorCallback output, Hashtable metadata,
			ExecutionBookmark bookmark, boolean providerMode) {
		return new ScriptRunner(request, script, null, output, metadata, bookmark, providerMode);
	}

	public static ScriptRunner create(EngineRequest request, ResultCallback2 action, CollectorCallback output, Hashtable metadata,
			ExecutionBookmark bookmark, boolean providerMode) {
		return new ScriptRunner(request, null, action, output, metadata, bookmark, providerMode);
	}

	public void run() throws ConfigException {
		RsbContext ctx = request.getContext();
		if (metadata != null)
			MetadataHelper.apply(ctx, metadata);
		if (bookmark != null)
			ctx.setVariable("@bookmark", bookmark.token);
		if (output != null)
			ctx.addCallback(output);
		if (providerMode && !CommonUtils.hasOption("providermode", ctx.options))
			ctx.options = ctx.options.isEmpty() ? "providermode" : ctx.options + ",providermode";
		if (script != null)
			script.run(ctx);
		else
			request.run(action);
	}
}
