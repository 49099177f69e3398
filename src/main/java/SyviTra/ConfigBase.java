package SyviTra;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

/**
 * A configuration that connects to a URL. connectWith reads "name=value;..." properties, each
 * checked and stored by resolveOption, then connect opens a connection node; the subclass makes
 * the nodes and holds their lists. Status changes and events come to onStatus and onEvent, which a
 * subclass hands on.
 */
public abstract class ConfigBase<C, S, R> {
	protected final Object owner;
	protected final Object listener;
	protected final int kind;
	private String url;
	private final Map<String, String> options = new LinkedHashMap<>();

	protected ConfigBase(Object owner, Object listener, int kind) {
		this.owner = owner;
		this.listener = listener;
		this.kind = kind;
	}

	protected abstract C createConnection();

	protected abstract S createStatement();

	protected abstract R createResult();

	protected abstract Vector getConnections();

	protected abstract Vector getStatements();

	protected abstract Vector getResults();

	public void setUrl(String url) {
		this.url = url;
	}

	/** The stored value of a property, or null. */
	private String getOption(String name) {
		return options.get(name.toLowerCase());
	}

	public void connect() throws ArgumentException {
		if (url == null || url.isEmpty()) {
			throw new ArgumentException(201, "No URL is set.");
		}
		getConnections().add(createConnection());
	}

	/**
	 * Sets each "name=value" property of the semicolon-separated list, then connects.
	 */
	public void connectWith(String properties) throws ArgumentException {
		for (String part : properties.split(";")) {
			int eq = part.indexOf('=');
			if (part.isBlank()) {
				continue;
			}
			if (eq < 1) {
				throw new ArgumentException(202, "Invalid config property \"" + part.trim() + "\".");
			}
			resolveOption(new ConfigProperty(part.substring(0, eq).trim(), part.substring(eq + 1).trim()));
		}
		connect();
	}

	/**
	 * Stores a written property and returns "", or returns the stored value of one being read.
	 */
	protected String resolveOption(ConfigProperty cp) throws ArgumentException {
		if (cp.getValue() == null) {
			return getOption(cp.getName());
		}
		options.put(cp.getName().toLowerCase(), cp.getValue());
		return "";
	}

	public void onStatus(int type, int state, boolean[] flags) {
	}

	public void onEvent(int code, String subtype, String reason, long duration, String connectionId, String sessionId, String token) {
	}
}
