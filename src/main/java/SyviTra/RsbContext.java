package SyviTra;

import java.io.OutputStream;
import java.util.LinkedHashMap;

/**
 * The context of one script call: its named items (the input item is "_input"), its output
 * stream and its options, a comma-separated list of names.
 */
class RsbContext extends RequestContext {
	public String options = "";
	public OutputStream outputStream;
	/** The response body the call leaves, written out whole by ResponseWriter. */
	public byte[] body;
	public final Session session = new Session();

	/** What lasts across the calls of a session: the running operations and the declared operations by name. */
	static class Session {
		public boolean writeDefinitions = true;
		public final java.util.Stack<OperationFrame> frames = new java.util.Stack<OperationFrame>();
		public final java.util.HashMap<String, OperationSignature> writers = new java.util.HashMap<String, OperationSignature>();
	}
	private final LinkedHashMap<String, ItemQuery> items = new LinkedHashMap<String, ItemQuery>();
	private final java.util.List<CollectorCallback> callbacks = new java.util.ArrayList<CollectorCallback>();
	private final java.util.List<ContextProvider> providers = new java.util.ArrayList<ContextProvider>();
	/** The row that set tags fill in and push tags emit. */
	final java.util.Map<String, String> output = new LinkedHashMap<String, String>();

	RsbContext() {
		this(DefaultOperations.create());
	}

	/** A script run's context whose call tags run the given operations. */
	RsbContext(OperationRegistry operations) {
		super(operations);
	}

	public void addCallback(CollectorCallback callback) {
		callbacks.add(callback);
	}

	/** Stops handing pushed rows to the callback, as when one request runs many calls. */
	public void removeCallback(CollectorCallback callback) {
		callbacks.remove(callback);
	}

	void addProvider(ContextProvider provider) {
		providers.add(provider);
	}

	/** Hands a pushed row to every callback. */
	void push(ConnectionConfig row) {
		for (CollectorCallback c : callbacks)
			c.push(row);
	}

	/** A variable set on the context, else the first value a registered provider has for the name. */
	@Override
	public Object getVariable(String name) {
		Object value = super.getVariable(name);
		for (int i = 0; value == null && i < providers.size(); i++)
			value = providers.get(i).lookup(name);
		return value;
	}

	/** Creates the item of that name, replacing one that was there. */
	public ItemQuery createQuery(String name) {
		ItemQuery item = new ItemQuery(name);
		items.put(name, item);
		return item;
	}

	/** The item of that name, or null. */
	public ItemQuery getItem(String name) {
		return items.get(name);
	}

	/** The call's input item, created empty when the call has none yet. */
	public ItemQuery getInputItem() {
		ItemQuery input = getItem("_input");
		return input != null ? input : createQuery("_input");
	}
	/** The call's document item (the feed's own attributes), created empty when the call has none yet. */
	public ItemQuery getDocument() {
		ItemQuery doc = getItem("_document");
		return doc != null ? doc : createQuery("_document");
	}
}
