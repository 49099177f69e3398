package SyviTra;

import java.util.Hashtable;

/**
 * A run made ready on a request: a parsed script, or an action, with the metadata, bookmark and
 * output callback it gets when run.
 */
public class ScriptRunner {
	private final EngineRequest request;
	private final ScriptParser script;
	private final RequestAction action;
	private final CollectorCallback output;
	private final Hashtable metadata;
	private final ExecutionBookmark bookmark;
	private final boolean providerMode;
	/** As a cursor: the values of the call's input item, the rows the run pushed (null until it runs) and the read position. */
	private ConnectionConfig input;
	private ResultCollector rows;
	private int position;
	private int maxRows;
	private int fetchSize;
	private int timeout;
	private ConfigException exception;

	private ScriptRunner(EngineRequest request, ScriptParser script, RequestAction action, CollectorCallback output,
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

	public static ScriptRunner create(EngineRequest request, RequestAction action, CollectorCallback output, Hashtable metadata,
			ExecutionBookmark bookmark, boolean providerMode) {
		return new ScriptRunner(request, null, action, output, metadata, bookmark, providerMode);
	}

	public void run() throws ConfigException {
		run(request);
	}

	private void run(EngineRequest request) throws ConfigException {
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

	/** A cursor over the rows the script text pushes, run on the request with the input's values as its input item. */
	public static ScriptRunner forQuery(EngineRequest request, String script, ConnectionConfig input, Hashtable metadata,
			ExecutionBookmark bookmark, boolean providerMode) throws ConfigException {
		ScriptParser parser = new ScriptParser(null);
		parser.load(null, "query.rsb", script, null, null);
		ScriptRunner cursor = create(request, parser, null, metadata, bookmark, providerMode);
		cursor.input = input;
		return cursor;
	}

	/** A cursor over the rows the action pushes, run on the request with the input's values as its input item. */
	public static ScriptRunner forCallback(EngineRequest request, RequestAction action, ConnectionConfig input,
			Hashtable metadata, ExecutionBookmark bookmark, boolean providerMode) {
		ScriptRunner cursor = create(request, action, null, metadata, bookmark, providerMode);
		cursor.input = input;
		return cursor;
	}

	/** Runs on the request; the rows it pushes become the cursor's rows, read from the first. */
	public void execute(OAuthRequest request) throws ConfigException {
		EngineRequest engineRequest = (EngineRequest) request;
		RsbContext ctx = engineRequest.getContext();
		if (input != null)
			for (String name : input.getNames())
				ctx.getInputItem().put(name, input.get(name));
		rows = new ResultCollector();
		position = 0;
		ctx.addCallback(new CollectorCallback(rows));
		run(engineRequest);
	}

	/** Whether a row is left; a start position of 0 or more moves the read position there first. The first read runs the cursor on its own request. */
	public boolean hasMore(int startPosition) throws ConfigException {
		if (exception != null)
			throw exception;
		if (rows == null)
			execute(request);
		if (startPosition >= 0)
			position = startPosition;
		return position < rowCount();
	}

	/** The rows that can be read: all that were pushed, or the first maxRows when it is above 0. */
	private int rowCount() {
		int count = rows.getResults().size();
		return maxRows > 0 ? Math.min(count, maxRows) : count;
	}

	/** The row at the read position, which then moves on; null when none is left. */
	public ConnectionConfig nextRow() throws ConfigException {
		return hasMore(-1) ? rows.getResults().get(position++) : null;
	}

	public ConnectionConfig firstRow() throws ConfigException {
		int at = position;
		boolean any = hasMore(0);
		position = at;
		return any ? rows.getResults().get(0) : null;
	}

	public ConnectionConfig lastRow() throws ConfigException {
		hasMore(-1);
		return rowCount() > 0 ? rows.getResults().get(rowCount() - 1) : null;
	}

	/** A failure that every later read throws, until a null one clears it. */
	public void setException(ConfigException e) {
		exception = e;
	}

	/** Whether the cursor has run and every row has been read. */
	public boolean isClosed() {
		return rows != null && position >= rowCount();
	}

	public int getMaxRows() {
		return maxRows;
	}

	public void setMaxRows(int maxRows) {
		this.maxRows = maxRows;
	}

	public int getFetchSize() {
		return fetchSize;
	}

	public void setFetchSize(int fetchSize) {
		this.fetchSize = fetchSize;
	}

	public int getTimeout() {
		return timeout;
	}

	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}
}
